/*
 * Response body carrying a single status string, read-only.
 */
package com.lorlenix.wygamesdk.bean.result.ResultOpenCloseApp;

public class ResultOpenCloseAppBody {
    private String status;

    public String getStatus() {
        return status;
    }
}
