/*
 * Reports whether every permission in a numbered group is granted, returning PackageManager's
 * GRANTED or DENIED constant.
 */
package com.ralvalix.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionChecker {
    // 组 2：读取手机状态和存储，即 initSdk 申请的两项
    private static final String[] PHONE_STORAGE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 组内权限都已授予时返回 PERMISSION_GRANTED，否则 PERMISSION_DENIED */
    public static int checkPermission(Activity activity, int group) {
        // Only group 2 has members; any other number gets an empty list and so reports GRANTED.
        String[] permissions = group == 2 ? PHONE_STORAGE : new String[0];
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first permission that is missing.
                return PackageManager.PERMISSION_DENIED;
            }
        }
        return PackageManager.PERMISSION_GRANTED;
    }
}
