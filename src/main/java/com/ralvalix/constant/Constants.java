/*
 * Static global state for the SDK, initialized with empty strings and default switches. init fills
 * only the device fields and the three game codes from manifest meta-data. Platform, login and
 * switch fields keep their defaults until other code assigns them. The fields are plain public
 * statics with no synchronization.
 */
package com.ralvalix.constant;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.ralvalix.util.StringUtil;

import java.util.UUID;

/**
 * SDK 的全局状态：设备信息、游戏编码、登录信息和开关。
 */
public class Constants {
    // 设备信息
    public static String system = "";
    public static String deviceVer = "";
    public static String ifa = "";
    public static String csVer = "";
    /**
     * Stays true until init reads the actual orientation.
     */
    public static boolean isLandscape = true;

    // 游戏编码（清单 meta-data）
    public static String gameCode = "";
    public static String gcpCode = "";
    public static String spCode = "";

    // 平台与渠道
    public static String baseUrl = "";
    public static String channelName = "";
    public static boolean useChannelSdk = false;
    public static boolean sdkPay = false;

    // 登录信息
    public static String uid = "";
    public static String uname = "";
    public static String channelUid = "";
    public static String loginToken = "";
    public static String loginState = "";
    public static String realNameInfo = "";
    public static boolean realNameVerified = false;

    // 开关
    public static boolean debugMode = false;
    public static boolean firstRegister = true;
    public static boolean floatMenuEnabled = true;
    public static boolean realNameEnabled = false;
    public static boolean forceRealName = false;

    /**
     * Call once with a live Activity before reading the device or game-code fields. Orientation is
     * sampled only here, so a later rotation is not reflected.
     */
    public static void init(Activity activity) {
        system = "Android " + Build.VERSION.RELEASE;
        deviceVer = Build.MANUFACTURER + " " + Build.MODEL;
        ifa = deviceId(activity);
        try {
            // A failed package lookup leaves csVer as "".
            csVer = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            csVer = "";
        }
        isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        gameCode = StringUtil.getMetaData(activity, "yyrh_game_code");
        gcpCode = StringUtil.getMetaData(activity, "yyrh_gcp_code");
        spCode = StringUtil.getMetaData(activity, "yyrh_sp_code");
    }

    // ANDROID_ID，取不到时用保存在 yyrh 里的随机 id
    private static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!StringUtil.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("yyrh", Context.MODE_PRIVATE);
        id = sp.getString("ifa", "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the UUID is on disk before it is returned, and later
            // launches reuse it until the app data is cleared.
            sp.edit().putString("ifa", id).commit();
        }
        return id;
    }
}
