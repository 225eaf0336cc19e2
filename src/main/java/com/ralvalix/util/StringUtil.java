/*
 * Assorted string helpers: reading manifest meta-data, emptiness checks, building platform request
 * URLs on top of ParamEncoder, app label and package lookups, random lowercase-alphanumeric
 * tokens, and a digits-only check. Only buildUrl depends on shared state, the Constants.baseUrl
 * prefix.
 */
package com.ralvalix.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ralvalix.constant.Constants;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class StringUtil {
    /**
     * 36 symbols; randomString picks each character uniformly from them.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    /** 应用清单里的 meta-data，没有时返回 "" */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get(key) != null) {
                // String.valueOf turns non-string values into text, e.g. an integer 123 becomes
                // "123".
                return String.valueOf(metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing key, a missing bundle and an unknown package all end here with "".
        return "";
    }

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isBlank(String s) {
        // Unlike isEmpty, whitespace-only input such as "  " counts as blank.
        return s == null || s.trim().length() == 0;
    }

    /** 平台地址 + path（以 "?" 结尾）+ 编码后的参数 */
    public static String buildUrl(String path, HashMap<String, String> params) {
        HashMap<String, String> encoded = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values stay null through encode and are then dropped by buildQuery; keys are
            // not encoded.
            encoded.put(entry.getKey(), ParamEncoder.encode(entry.getValue()));
        }
        // HashMap order is unspecified, so the order of parameters in the URL can vary.
        return Constants.baseUrl + path + ParamEncoder.buildQuery(encoded);
    }

    public static String getAppName(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    public static String getPackageName(Activity activity) {
        return activity.getPackageName();
    }

    /** 小写字母和数字组成的随机串 */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder();
        // A length of zero or less gives "".
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static boolean isAllDigits(String s) {
        // Needs at least one ASCII digit, so "" returns false.
        return s != null && s.matches("[0-9]+");
    }
}
