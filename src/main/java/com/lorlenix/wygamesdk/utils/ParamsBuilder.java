/*
 * Produces parameter maps for requests. base() gives the shared app and device fields,
 * buildRoleInfoParams adds login and role fields to them, and GsonHelper also starts from base().
 */
package com.lorlenix.wygamesdk.utils;

import com.lorlenix.wygamesdk.bean.cp.RoleInfo;
import com.lorlenix.wygamesdk.config.ApiConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成表单请求参数
 */
public class ParamsBuilder {
    private static final ParamsBuilder instance = new ParamsBuilder();

    public static ParamsBuilder getInstance() {
        return instance;
    }

    /**
     * 每个请求都带的应用id和设备信息
     */
    public Map<String, String> base() {
        // A new HashMap is created on each call, so callers may add or overwrite keys without
        // affecting other requests.
        Map<String, String> params = new HashMap<>();
        params.put("app_id", ApiConfig.appId);
        params.put("imei", DeviceInfo.loadOrCreateImei(true, true));
        params.put("model", DeviceInfo.getDeviceModel());
        params.put("os_version", DeviceInfo.getOsVersion());
        return params;
    }

    public Map<String, String> buildRoleInfoParams(RoleInfo roleInfo) {
        Map<String, String> params = base();
        // uid and token are read from ApiConfig when this runs, not cached.
        params.put("uid", ApiConfig.uid);
        params.put("token", ApiConfig.token);
        params.put("role_id", roleInfo.getRoleId());
        params.put("role_name", roleInfo.getRoleName());
        params.put("role_lev", roleInfo.getRoleLev());
        params.put("server_id", roleInfo.getServerId());
        params.put("server_name", roleInfo.getServerName());
        return params;
    }
}
