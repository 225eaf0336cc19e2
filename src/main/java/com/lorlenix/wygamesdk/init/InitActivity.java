/*
 * Sends the SDK init request from an activity that sets no layout, and reports the result through
 * SdkCore.initCallback, which must be set before this activity starts. onCreate sends the app id
 * and secret stored in ConfigStore. A reply whose status is "ok" is copied into ApiConfig and
 * ConfigStore by saveConfig, sets initFlag and reports success; any other outcome reports a
 * failure message. The activity finishes after either result, so it lasts for one request only.
 */
package com.lorlenix.wygamesdk.init;

import android.app.Activity;
import android.os.Bundle;

import com.lorlenix.wygamesdk.common.SdkCore;
import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.ConfigStore;
import com.lorlenix.wygamesdk.utils.ParamsBuilder;
import com.lorlenix.wygamesdk.utils.ResponseBodyUtils;
import com.lorlenix.wygamesdk.utils.RetrofitUtils;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * 初始化：把保存的应用id和密钥发给服务端，保存返回的配置
 */
public class InitActivity extends Activity {
    public static boolean floatBallVisible = false;
    /**
     * Set only after a successful init; nothing shown here sets it back to false.
     */
    public static boolean initFlag = false;
    public static boolean sharkShowEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Map<String, String> params = ParamsBuilder.getInstance().base();
        params.put("app_id", ConfigStore.getInstance().getString("WY_APP_ID"));
        params.put("app_secret", ConfigStore.getInstance().getString("WY_APP_SECRET"));
        RetrofitUtils.getInstance().init(params, new Observer<ResponseBody>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(ResponseBody body) {
                // error ends up null only on success. Otherwise it holds the server's errmsg, or
                // the network error text when reading or parsing the reply fails.
                String error;
                try {
                    JSONObject result = new JSONObject(ResponseBodyUtils.readString(body));
                    // optString gives empty text for a missing errmsg, so a reply that is not ok
                    // and has no errmsg still reaches onFail, with empty text.
                    error = result.optString("errmsg");
                    if ("ok".equals(result.optString("status"))) {
                        // A missing data object makes getJSONObject throw, and the catch turns the
                        // reply into a network error. If saveConfig throws partway, the ApiConfig
                        // fields it already set keep their new values.
                        saveConfig(result.getJSONObject("data"));
                        error = null;
                    }
                } catch (Exception e) {
                    error = AppContext.getString(AppContext.getResId("wy_net_work_error", "string"));
                }
                if (error == null) {
                    initFlag = true;
                    SdkCore.initCallback.onSuccess("ok");
                } else {
                    SdkCore.initCallback.onFail(error);
                }
                finish();
            }

            @Override
            public void onError(Throwable e) {
                // A request that fails to arrive reports the same message as a reply that cannot
                // be read.
                SdkCore.initCallback.onFail(AppContext.getString(AppContext.getResId("wy_net_work_error", "string")));
                finish();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Copies the init data into ApiConfig; keys that are missing become empty strings through
     * optString. The float H5 URL and the open/close URL are also written to ConfigStore, and
     * SdkCore.testMode is true only when environment is exactly "test".
     */
    private static void saveConfig(JSONObject data) {
        ApiConfig.floatH5Url = data.optString("float_h5_url");
        ApiConfig.h5GameUrl = data.optString("h5_game_url");
        ApiConfig.packageId = data.optString("package_id");
        ApiConfig.campaignId = data.optString("campaign_id");
        ApiConfig.environment = data.optString("environment");
        ApiConfig.floatBallDisabled = "0".equals(data.optString("float_ball"));
        ApiConfig.servicePhone = data.optString("service_phone");
        ApiConfig.BASE_URL_OPEN_CLOSE_APP = data.optString("open_close_url");
        ConfigStore.getInstance().putString("sFloatH5Url", ApiConfig.floatH5Url);
        ConfigStore.getInstance().putString("BaseUrlOpenCloseApp", ApiConfig.BASE_URL_OPEN_CLOSE_APP);
        SdkCore.testMode = "test".equals(ApiConfig.environment);

        // Each channel object is read for qr_url, label, pay_type and pay_url.
        JSONObject pay = channel(data, "wechat");
        ApiConfig.wechatQrUrl = pay.optString("qr_url");
        ApiConfig.wechatLabel = pay.optString("label");
        ApiConfig.wechatPayType = pay.optString("pay_type");
        ApiConfig.wechatPayUrl = pay.optString("pay_url");
        pay = channel(data, "alipay");
        ApiConfig.alipayQrUrl = pay.optString("qr_url");
        ApiConfig.alipayLabel = pay.optString("label");
        ApiConfig.alipayPayType = pay.optString("pay_type");
        ApiConfig.alipayPayUrl = pay.optString("pay_url");
        pay = channel(data, "currency");
        ApiConfig.currencyQrUrl = pay.optString("qr_url");
        ApiConfig.currencyLabel = pay.optString("label");
        ApiConfig.currencyPayType = pay.optString("pay_type");
        ApiConfig.currencyPayUrl = pay.optString("pay_url");
        pay = channel(data, "other");
        ApiConfig.otherPayQrUrl = pay.optString("qr_url");
        ApiConfig.otherPayLabel = pay.optString("label");
        ApiConfig.otherPayType = pay.optString("pay_type");
        ApiConfig.otherPayUrl = pay.optString("pay_url");
    }

    /**
     * Returns an empty object when the channel is missing or is not an object, so the four
     * optString reads give empty strings instead of throwing.
     */
    private static JSONObject channel(JSONObject data, String name) {
        JSONObject channel = data.optJSONObject(name);
        return channel != null ? channel : new JSONObject();
    }
}
