/*
 * Login response body: status and errmsg strings, the user record and a list of actions, all
 * read-only; any of them stays null if never set.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

import java.util.List;

public class ResultLoginBody {
    private String status;
    private String errmsg;
    private ResultLoginUser user;
    private List<ResulLoginActions> actions;

    public String getStatus() {
        return status;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public ResultLoginUser getUser() {
        return user;
    }

    public List<ResulLoginActions> getActions() {
        return actions;
    }
}
