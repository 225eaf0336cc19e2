/*
 * Plain holder for the login part of the init skin configuration, grouping separate settings for
 * guest, register and weixin login; the accessors only read and write the three fields, and none
 * of them checks for null.
 */
package com.lorlenix.wygamesdk.bean.result.ResultInit.ResultInitConfigAdaptionSkin;

public class ResultInitSkinLogin {
    private ResultInitSkinLoginGuest guest;
    private ResultInitSkinLoginRegister register;
    private ResultInitSkinLoginWx weixin;

    public ResultInitSkinLoginGuest getGuest() {
        return guest;
    }

    public void setGuest(ResultInitSkinLoginGuest guest) {
        this.guest = guest;
    }

    public ResultInitSkinLoginRegister getRegister() {
        return register;
    }

    public void setRegister(ResultInitSkinLoginRegister register) {
        this.register = register;
    }

    public ResultInitSkinLoginWx getWeixin() {
        return weixin;
    }

    public void setWeixin(ResultInitSkinLoginWx weixin) {
        this.weixin = weixin;
    }
}
