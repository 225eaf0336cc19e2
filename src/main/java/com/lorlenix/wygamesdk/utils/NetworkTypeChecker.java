/*
 * Reports Wi-Fi only when an active network exists and its legacy type is TYPE_WIFI; no active
 * network gives false.
 */
package com.lorlenix.wygamesdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeChecker {

    public static boolean isWifiConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) AppContext.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && ConnectivityManager.TYPE_WIFI == info.getType();
    }

}
