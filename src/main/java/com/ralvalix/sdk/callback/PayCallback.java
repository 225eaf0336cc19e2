/*
 * Payment outcome, with a message for success or for failure.
 */
package com.ralvalix.sdk.callback;

public interface PayCallback {
    void onPaySuccess(String msg);

    void onPayFailed(String msg);
}
