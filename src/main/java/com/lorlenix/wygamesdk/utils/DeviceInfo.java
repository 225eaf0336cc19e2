/*
 * Static helpers that read hardware identifiers, display metrics, build properties, installed
 * packages and Wi-Fi details through AppContext, and that keep a fallback device identifier in
 * ConfigStore, optionally mirrored in SpCache. The IMEI path on Android Q and later runs through
 * the OAID: initOaidSdk stores the provider's string via WyApplication.setOaid, getVaid parses the
 * VAID out of it, and getImei returns that parsed value. getImei can therefore only return a
 * non-empty VAID after the OAID callback has stored a string. reportOpenCloseApp sends an
 * open/close event through RetrofitUtils when a base URL is configured.
 */
package com.lorlenix.wygamesdk.utils;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lorlenix.wygamesdk.config.ApiConfig;
import com.lorlenix.wygamesdk.app.WyApplication;
import com.lorlenix.wygamesdk.bean.result.ResultOpenCloseApp.ResultOpenCloseAppBody;
import com.lorlenix.wygamesdk.utils.oaid.OaidCallback;
import com.lorlenix.wygamesdk.utils.oaid.OaidHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * Android手机设备相关信息
 */
public class DeviceInfo {

    /**
     * IMEI（Android 10 及以上返回 VAID）
     * 需要权限：READ_PHONE_STATE
     */

    @SuppressLint("HardwareIds")
    public static String getImei() {

        String imei = null;
        TelephonyManager telephonyManager = (TelephonyManager) AppContext.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // From Q onward getDeviceId is not called at all; the VAID is returned instead, but only
        // when the telephony service exists, otherwise the result stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            String vaid = getVaid();
            if (telephonyManager != null) {
                imei = vaid;
            }
        } else {
            if (telephonyManager != null) {
                imei = telephonyManager.getDeviceId();
            }
        }
        return imei;
    }

    /**
     * 获取由26位字母和0-9组成的指定长度的随机字符串
     */
    public static String generateRandomString(int num) {
        char[] chars = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i','j','k','l', 'm','n','o','p','q','r','s', 't',
                        'u', 'v', 'w', 'x', 'y', 'z','0','1','2','3','4','5','6','7','8','9'};
        StringBuffer buffer = new StringBuffer("");
        Random rand = new Random();
        for(int i = 0; i < num; i++){
            // nextInt(50) yields 0 to 49, while chars holds 36 entries; draws of 36 to 49 are
            // rejected and i-- retries the same position, so the result always has exactly num
            // characters (e.g. a draw of 40 is thrown away). num of zero or less gives an empty
            // string.
            int code = Math.abs(rand.nextInt(50));
            if(code >=0 && code < chars.length){
                buffer.append(chars[code]);
            }else{
                i--;
            }
        }
        return buffer.toString();
    }

    /**
     * 获取设备的imei的唯一标识
     * @param isEnableSaveInExternal 是否开启被动保存在外存中
     * @param isBeInitiativeReadFromExternal 是否开启主动读取外存sp中的值
     * @return 返回imei号
     */
    public static String loadOrCreateImei(boolean isEnableSaveInExternal, boolean isBeInitiativeReadFromExternal) {
        boolean isAvailable = SpCache.isAvailable();

        String uuid ="";

        // SpCache is consulted only when it is available and the caller asks for it; an empty
        // value or "0" there falls back to ConfigStore, and a usable ConfigStore value is copied
        // back into SpCache.
        if (isAvailable && isBeInitiativeReadFromExternal) {
            uuid = SpCache.read("wysdkdataimei.xml");
            if ((TextUtils.isEmpty(uuid) || uuid.equals("0")) ) {
                uuid = ConfigStore.getInstance().getString(AppContext.getString(AppContext.getResId("user_info_imei", "string")));
                if (!TextUtils.isEmpty(uuid) && !uuid.equals("0")) {
                    SpCache.save("wysdkdataimei.xml", uuid);
                }
            }
        } else {
            // Without external reading, ConfigStore is the only source.
            uuid = ConfigStore.getInstance().getString(AppContext.getString(AppContext.getResId("user_info_imei", "string")));
        }

        boolean isExecuteSave = false;
        // Any stored value of ten characters or fewer is regenerated, so a ConfigStore value of
        // "0" (length 1) is replaced by "*" plus a 36-character UUID, giving 37 characters.
        if (TextUtils.isEmpty(uuid) || uuid.length() <= 10) {
            isExecuteSave = true;
            UUID randomUuid = UUID.randomUUID();
            uuid = "*" + randomUuid.toString();

            if (TextUtils.isEmpty(randomUuid.toString())) {
                uuid = "*" + generateRandomString(36);
                if (TextUtils.isEmpty(uuid)) {
                    isExecuteSave = false;
                }
            }

            // A generated id is always written to ConfigStore, and also to SpCache when SpCache is
            // available and external saving is enabled; an existing id longer than ten characters
            // is returned without any write.
            if (isExecuteSave) {
                if (isAvailable && isEnableSaveInExternal) {
                    ConfigStore.getInstance().putString(AppContext.getString(AppContext.getResId("user_info_imei", "string")), uuid);
                    SpCache.save("wysdkdataimei.xml", uuid);
                } else {
                    ConfigStore.getInstance().putString(AppContext.getString(AppContext.getResId("user_info_imei", "string")), uuid);
                }

            }

        }

        return uuid;
    }

    public static void reportOpenCloseApp(String is_open, String event_id) {
        // The call is skipped only when both the built-in URL and the stored "BaseUrlOpenCloseApp"
        // value are empty.
        if (TextUtils.isEmpty(ApiConfig.BASE_URL_OPEN_CLOSE_APP) && TextUtils.isEmpty(ConfigStore.getInstance().getString("BaseUrlOpenCloseApp"))) {
            return;
        }

        // The raw Observer receives each emitted value in onNext, which casts it to ResponseBody
        // before parsing.
        RetrofitUtils.getInstance().openCloseApp(GsonHelper.getInstance().createOpenCloseAppBody(is_open, event_id), new Observer() {
            //解析返回的数据（此处返回的是JSON数据）
            protected void handleBody(ResponseBody body) {
                try {
                    String returnString = ResponseBodyUtils.readString(body);
                    ResultOpenCloseAppBody resultOpenCloseAppBody = JsonUtils.fromJson(returnString, ResultOpenCloseAppBody.class);
                    // Only a response that parses to null shows the network-error toast.
                    if (resultOpenCloseAppBody != null) {
                        if (resultOpenCloseAppBody.getStatus().equals("ok")) {

                        }
                    } else {
                        ToastUtils.show(AppContext.getString(AppContext.getResId("wy_net_work_error", "string")));
                    }

                } catch (Exception e) {
                    // Read and parse failures, including a null status from getStatus, end here
                    // and are only printed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Object value) {
                handleBody((ResponseBody) value);
            }

            // Request failures are dropped without any toast or retry.
            @Override
            public void onError(Throwable e) {
                //发生异常时回调
            }


            @Override
            public void onComplete() {

            }
        });
    }

    public static boolean initOaidSdk(final Context context) {
        // Returns whatever OaidHelper.init returns; the OAID string is stored only when onResult
        // is called.
        return OaidHelper.getInstance().init(context, new OaidCallback() {
            @Override
            public void onResult(final String idSupplierId) {
                WyApplication.setOaid(idSupplierId);
            }
        });


    }

    /**
     * 获取VAID的值
     */
    @SuppressLint("HardwareIds")
    public static String getVaid() {
        String vaid = "";
        String oaid = WyApplication.getOaid();

        if (!TextUtils.isEmpty(oaid)) {
            // The OAID string is split on ':' and each segment containing "VAID" has its last five
            // characters dropped and is trimmed; a later match overwrites an earlier one. For
            // example, a segment "xyz VAID" (8 characters) yields "xyz". A matching segment must
            // be at least five characters long.
            String[]  oaidList = oaid.split(":");
            if (oaidList != null && oaidList.length > 0) {
                for (int i = 0; i < oaidList.length; i++) {
                    if (oaidList[i].contains("VAID")) {
                        vaid = oaidList[i].substring(0, oaidList[i].length() - 5).trim();
                    }
                }
            }
        }

        return vaid;
    }


    /**
     * Android ID
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        TelephonyManager tm = (TelephonyManager) AppContext.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        // The ANDROID_ID key is read through Settings.System; the value is returned only when the
        // telephony service is present, otherwise null.
        String AndroidID = Settings.System.getString(
                AppContext.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return tm != null ? AndroidID : null;
    }

    /**
     * 屏幕宽度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenWidth() {

        WindowManager wm = (WindowManager) AppContext.getContext()
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics displaymetrics = new DisplayMetrics();

        // Fills the metrics of the default display, so the width reflects the current orientation.
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;

    }


    /**
     * 屏幕高度
     */
    @SuppressWarnings("deprecation")
    public static int getScreenHeight() {

        WindowManager wm = (WindowManager) AppContext.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;

    }

    /**
     * 屏幕密度
     */
    public static float getScreenDensity() {
        // Taken from the application resources rather than a display query.
        return AppContext.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * 设备型号
     */
    public static String getDeviceModel() {
        String mobilephoneDeviceModel = "";
        try {
            // The model is URL-encoded for use in a request, so a model such as "Pixel 7" becomes
            // "Pixel+7"; if encoding fails the result is an empty string.
            mobilephoneDeviceModel = URLEncoder.encode(Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return mobilephoneDeviceModel;
    }

    /**
     * Android系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static List getInstalledApps() {

        PackageManager pm = AppContext.getContext().getPackageManager();
        // Flag 0 asks for basic package info only.
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        List appList = new ArrayList();
        for (int i = 0; i < packages.size(); i++) {
            Map app = new HashMap();
            PackageInfo packageInfo = packages.get(i);
            // Packages flagged as system apps are skipped; each other package becomes a map with
            // name, bundle_id and version, and version can be null when the package declares no
            // versionName.
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }

            app.put("name",pm.getApplicationLabel(packageInfo.applicationInfo).toString());
            app.put("bundle_id",packageInfo.packageName);
            app.put("version",packageInfo.versionName);

            appList.add(app);

        }


        return appList;

    }

    //获取设备厂商，如Xiaomi
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }


    public static String getProductName() {
        return Build.PRODUCT;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getBuildId() {
        return Build.ID;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceName() {
        String deviceName = "";
        try {
            // SystemProperties is reached by reflection because it is hidden from the public SDK.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");

            Method get = systemProperties.getDeclaredMethod("get", String.class);
            get.setAccessible(true);

            deviceName =(String) get.invoke(null,"persist.sys.device_name");
            // An empty or null property falls back to the Bluetooth adapter name; on a device
            // without Bluetooth the adapter is null, and the resulting exception is caught below,
            // leaving the name empty.
            if (deviceName == null || deviceName.equals("")) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                deviceName = bluetoothAdapter.getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Normalizes a null from either source so callers always get a string.
        if (deviceName == null) {
            deviceName = "";
        }
        return deviceName;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId() {
        String IMEI = null;
        TelephonyManager tm = (TelephonyManager) AppContext.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (tm != null) {
            try {
                // A SecurityException, thrown when the permission is not held, is caught, and the
                // method then returns null.
                IMEI = tm.getDeviceId();
            } catch (SecurityException e) {     // Android 10 起普通应用无权读取
                e.printStackTrace();
            }
        }
        return IMEI;
    }

    /**
     * 为双卡手机获取IMEI的信息
     */
    public static Map getImeiList() {
        Map<String, String> info = new HashMap<>();
        TelephonyManager telephonyManager = (TelephonyManager)AppContext.getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            // The two-argument get returns the supplied default "" when a property is missing.
            Method get = clazz.getMethod("get", String.class, String.class);
            String property = (String) get.invoke(null, "ril.gsm.imei", "");
            String meid = (String) get.invoke(null, "ril.cdma.meid", "");

            // meid is stored first, so it is present even when a later IMEI lookup throws.
            info.put("meid", meid);

            if (!TextUtils.isEmpty(property)) {
                // The property can list several IMEIs separated by commas; the first two are used,
                // and a single entry takes the second slot from getDeviceId(1).
                String[] imeis = property.split(",");

                if (imeis != null && imeis.length > 0) {
                    info.put("imei1",imeis[0]);
                    if (imeis.length > 1) {
                        info.put("imei2",imeis[1]);
                    } else {
                        info.put("imei2",telephonyManager.getDeviceId(1));
                    }
                } else {
                    info.put("imei1",telephonyManager.getDeviceId(0));
                    info.put("imei2",telephonyManager.getDeviceId(1));
                }
            } else {
                // Without the property, both slots come from TelephonyManager; if either call
                // throws SecurityException, the map is returned with whatever was already put.
                info.put("imei1",telephonyManager.getDeviceId(0));//imei1
                info.put("imei2",telephonyManager.getDeviceId(1));//imei2
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (SecurityException e) {     // Android 10 起普通应用无权读取
            e.printStackTrace();
        }
        return info;
    }

    public static String getWifiSsid() {
        String wifiSsid = null;
        WifiManager wifiMgr = (WifiManager) AppContext.getContext().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        int wifiState = wifiMgr.getWifiState();
        WifiInfo info = wifiMgr.getConnectionInfo();
        // The SSID is returned as WifiInfo reports it, which Android wraps in double quotes for a
        // UTF-8 name.
        if (info != null) wifiSsid = info.getSSID();

        return wifiSsid;
    }

    public static String getStoredDeviceId() {
        // SpCache is read first and ConfigStore second; an empty result from both becomes "", so
        // the method never returns null.
        String result = SpCache.read("wysdkdatadeviceid.xml");
        if (TextUtils.isEmpty(result)) {
            result = ConfigStore.getInstance().getString("DEFAULT_FILENAME_DEVICE_ID");
            if (TextUtils.isEmpty(result)) {
                result = "";
            }

        }

        return result;
    }

}
