/*
 * Login action entry holding type and force strings, read-only.
 */
package com.lorlenix.wygamesdk.bean.result.ResultLogin;

public class ResulLoginActions {
    private String type;
    private String force;

    public String getType() {
        return type;
    }

    public String getForce() {
        return force;
    }
}
