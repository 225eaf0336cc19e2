/*
 * Reports whether real-name information loaded, together with its info text.
 */
package com.ralvalix.sdk.callback;

public interface RealNameMsgCallback {
    void onLoadRealNameMsg(boolean success, String info);
}
