// Stand-in for the channel SDK's callback interface (com.yythird.base), written from SDKEntry's use of it.
package com.yythird.base;

import java.util.HashMap;

public interface ChannelSdkCallback {
    void onInitCallback(boolean isSuccess, String msg);

    void onLoginChannelCallback(String token);

    void onExiGameCallback(boolean isExit, String msg);

    void onLogOutCallback(String msg);

    void onPayFinishCallback(boolean isSuccess, String msg);

    void onPayExtParamCallback(HashMap<String, String> params, String baseUrl);

    void onSetChannelTagCallback(String channelTag);

    void onGetChannelRealNameCallback(boolean isSuccess, String reportType, String token);
}
