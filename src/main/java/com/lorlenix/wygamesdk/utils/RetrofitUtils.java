/*
 * Wraps a Retrofit interface of SDK endpoints in a singleton. Each public method builds the
 * Observable for one endpoint and hands it to subscribe, which runs the request on the io
 * scheduler and delivers results to the Observer on the main thread. Most endpoints return the raw
 * ResponseBody for callers to parse, while alipayInit is converted with JsonUtils.GSON. The
 * singleton is rebuilt whenever the configured base URL changes.
 */
package com.lorlenix.wygamesdk.utils;

import android.text.TextUtils;

import com.lorlenix.wygamesdk.bean.result.ResultAlipayInitBody;
import com.lorlenix.wygamesdk.bean.result.ResultContent;
import com.lorlenix.wygamesdk.config.ApiConfig;

import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 网络请求，结果在主线程回调
 */
public class RetrofitUtils {
    private static RetrofitUtils instance;
    private final String baseUrl;
    private final Api api;

    /**
     * Relative paths such as sdk/init resolve against the base URL, which Retrofit requires to end
     * in a slash. Form endpoints encode the map as fields, while login and openCloseApp send a
     * prebuilt RequestBody.
     */
    interface Api {
        @FormUrlEncoded
        @POST("sdk/init")
        Observable<ResponseBody> init(@FieldMap Map<String, String> params);

        @POST("sdk/login")
        Observable<ResponseBody> login(@Body RequestBody body);

        @FormUrlEncoded
        @POST("sdk/change_pwd")
        Observable<ResponseBody> changePwd(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("sdk/send_code")
        Observable<ResponseBody> sendPhoneCode(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("sdk/bind_phone")
        Observable<ResponseBody> bindPhone(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("sdk/real_name")
        Observable<ResponseBody> realName(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("sdk/role")
        Observable<ResponseBody> sendRoleInfo(@FieldMap Map<String, String> params);

        @POST
        Observable<ResponseBody> openCloseApp(@Url String url, @Body RequestBody body);

        @FormUrlEncoded
        @POST("sdk/alipay_init")
        Observable<ResultContent<ResultAlipayInitBody>> alipayInit(@FieldMap Map<String, String> params);
    }

    private RetrofitUtils(String baseUrl) {
        this.baseUrl = baseUrl;
        // The converter uses JsonUtils.GSON, so typed responses such as alipayInit's go through
        // the same Gson setup as JsonUtils.fromJson.
        api = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.GSON))
                .build()
                .create(Api.class);
    }

    /**
     * 接口地址可由系统属性 wygamesdk.base.url 指定
     */
    public static synchronized RetrofitUtils getInstance() {
        // The system property is read on each call and overrides ApiConfig.BASE_URL. If it differs
        // from the URL the cached instance was built with, a new instance replaces it, so a change
        // takes effect on the next call.
        String url = System.getProperty("wygamesdk.base.url", ApiConfig.BASE_URL);
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new RetrofitUtils(url);
        }
        return instance;
    }

    private static <T> void subscribe(Observable<T> observable, Observer<T> observer) {
        // Network failures reach the Observer's onError. For these ResponseBody streams, a non-2xx
        // status also arrives there as an HttpException. The Observer gets its Disposable through
        // onSubscribe, and nothing here keeps it.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void init(Map<String, String> params, Observer<ResponseBody> observer) {
        subscribe(api.init(params), observer);
    }

    public void login(RequestBody body, String loginType, Observer<ResponseBody> observer) {
        subscribe(api.login(body), observer);
    }

    public void changePwd(Map<String, String> params, Observer<ResponseBody> observer) {
        subscribe(api.changePwd(params), observer);
    }

    public void sendPhoneCode(Map<String, String> params, Observer<ResponseBody> observer) {
        subscribe(api.sendPhoneCode(params), observer);
    }

    public void bindPhone(Map<String, String> params, Observer<ResponseBody> observer) {
        subscribe(api.bindPhone(params), observer);
    }

    public void realName(Map<String, String> params, Observer<ResponseBody> observer) {
        subscribe(api.realName(params), observer);
    }

    public void sendRoleInfo(Map<String, String> params, Observer<ResponseBody> observer) {
        subscribe(api.sendRoleInfo(params), observer);
    }

    /**
     * 打开/关闭应用上报，地址取自初始化结果
     */
    public void openCloseApp(RequestBody body, Observer<ResponseBody> observer) {
        // A non-empty ApiConfig.BASE_URL_OPEN_CLOSE_APP wins. Otherwise the value saved under
        // BaseUrlOpenCloseApp in ConfigStore is used, which is "" if nothing was ever saved.
        String url = !TextUtils.isEmpty(ApiConfig.BASE_URL_OPEN_CLOSE_APP) ? ApiConfig.BASE_URL_OPEN_CLOSE_APP
                : ConfigStore.getInstance().getString("BaseUrlOpenCloseApp");
        subscribe(api.openCloseApp(url, body), observer);
    }

    public void alipayInit(Map<String, String> params, Observer<ResultContent<ResultAlipayInitBody>> observer) {
        subscribe(api.alipayInit(params), observer);
    }
}
