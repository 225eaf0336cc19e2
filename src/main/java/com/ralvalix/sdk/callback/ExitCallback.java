/*
 * Receives the outcome of an exit prompt as a single flag.
 */
package com.ralvalix.sdk.callback;

public interface ExitCallback {
    void onExit(boolean exit);
}
