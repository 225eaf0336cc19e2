/*
 * An Application subclass that, at process start, sets up AppContext and starts the OAID lookup.
 * It keeps the OAID in a static field that stays empty until setOaid is called.
 */
package com.lorlenix.wygamesdk.app;

import android.app.Application;

import com.lorlenix.wygamesdk.utils.AppContext;
import com.lorlenix.wygamesdk.utils.DeviceInfo;

public class WyApplication extends Application {
    private static String oaid = "";

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.init(this);
        DeviceInfo.initOaidSdk(this);
    }

    public static String getOaid() {
        return oaid;
    }

    public static void setOaid(String ids) {
        oaid = ids;
    }
}
