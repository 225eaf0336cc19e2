/*
 * Single-method listener; CustomDialog calls its onLogout before WyGame.switchAccount.
 */
package com.lorlenix.wygamesdk.result;

public interface SwitchAccountListener {
    void onLogout();
}
