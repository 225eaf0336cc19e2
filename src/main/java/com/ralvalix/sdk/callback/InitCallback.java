/*
 * Receives the outcome of SDK initialisation, each case with a message.
 */
package com.ralvalix.sdk.callback;

public interface InitCallback {
    void onInitSuccess(String msg);

    void onInitFailed(String msg);

    void onInitError(String msg);
}
