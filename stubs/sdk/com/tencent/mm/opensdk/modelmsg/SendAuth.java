// Stand-in for the WeChat OpenSDK sign-in request.
package com.tencent.mm.opensdk.modelmsg;

public final class SendAuth {

    /**
     * Lacks the BaseReq parent that the OpenSDK's Req extends.
     */
    public static class Req {
        public String scope;
        public String state;
    }
}
