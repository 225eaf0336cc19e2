/*
 * Immutable uid and token pair handed to the game's login callback on success.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * 登录成功后交给游戏的信息
 */
public class LoginInfo {
    private final String uid;
    private final String token;

    public LoginInfo(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
