// Stand-in for the WeChat OpenSDK API: no WeChat app is installed.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /**
     * The OpenSDK's sendReq takes any BaseReq.
     */
    boolean sendReq(SendAuth.Req req);
}
