/*
 * Single-method listener with a no-argument onExit, which CustomDialog invokes when exit is
 * confirmed.
 */
package com.lorlenix.wygamesdk.result;

public interface OnExitListener {
    void onExit();
}
