/*
 * Login outcome: a token on success, a message on refusal or error.
 */
package com.ralvalix.sdk.callback;

public interface LoginCallback {
    void onLoginSuccess(String token);

    void onLoginFailed(String msg);

    void onLoginError(String msg);
}
