/*
 * Builds request payloads on top of ParamsBuilder.base(). Login and open/close reports become JSON
 * RequestBody objects serialized with JsonUtils.GSON. buildParams instead returns the plain map
 * for form-encoded payment calls. uid and token are read from ApiConfig at call time, so whatever
 * values are current at that moment are sent.
 */
package com.lorlenix.wygamesdk.utils;

import com.lorlenix.wygamesdk.bean.cp.PaymentInfo;
import com.lorlenix.wygamesdk.config.ApiConfig;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 生成请求体（JSON）和支付参数
 */
public class GsonHelper {
    private static final GsonHelper instance = new GsonHelper();

    public static GsonHelper getInstance() {
        return instance;
    }

    private RequestBody toBody(Map<String, String> params) {
        // The map becomes a flat JSON object of string fields, sent with a UTF-8 JSON content
        // type.
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JsonUtils.GSON.toJson(params));
    }

    public RequestBody buildLoginBody(String account, String pwd, String loginType, String extra) {
        Map<String, String> params = ParamsBuilder.getInstance().base();
        params.put("account", account);
        params.put("pwd", pwd);
        params.put("login_type", loginType);
        params.put("extra", extra);
        params.put("token", ApiConfig.token);
        return toBody(params);
    }

    public RequestBody createOpenCloseAppBody(String isOpen, String eventId) {
        Map<String, String> params = ParamsBuilder.getInstance().base();
        params.put("is_open", isOpen);
        params.put("event_id", eventId);
        params.put("uid", ApiConfig.uid);
        return toBody(params);
    }

    /**
     * Returns the map rather than a body, so the caller can add fields or pass it to a
     * form-encoded request. No key added here overlaps the four base fields.
     */
    public Map<String, String> buildParams(String payType, PaymentInfo info) {
        Map<String, String> params = ParamsBuilder.getInstance().base();
        params.put("pay_type", payType);
        params.put("uid", ApiConfig.uid);
        params.put("token", ApiConfig.token);
        params.put("cp_order_id", info.getCpOrderId());
        params.put("money", info.getMoney());
        params.put("product_name", info.getProductName());
        params.put("server_id", info.getServerId());
        params.put("role_id", info.getRoleId());
        params.put("role_name", info.getRoleName());
        params.put("ext", info.getExt());
        return params;
    }
}
