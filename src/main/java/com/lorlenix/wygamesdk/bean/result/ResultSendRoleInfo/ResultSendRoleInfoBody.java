/*
 * Role report response body holding status and errmsg strings, both read-only.
 */
package com.lorlenix.wygamesdk.bean.result.ResultSendRoleInfo;

public class ResultSendRoleInfoBody {
    private String status;
    private String errmsg;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }
}
