/*
 * User record from a login response, with id and token getters.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

public class ResultLoginUser {
    private String id;
    private String token;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }
}
