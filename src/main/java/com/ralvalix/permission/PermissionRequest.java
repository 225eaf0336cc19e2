/*
 * Builds a runtime permission request for an activity and matches the platform's answer back to
 * the caller. request stores the callback in a static slot and asks the activity; the static
 * onRequestPermissionsResult, fed by the activity, turns grant codes into PermissionResult values
 * and fires that callback once.
 */
package com.ralvalix.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 运行时权限申请。结果由游戏 Activity 的 onRequestPermissionsResult 转给
 * SDKEntry.onRequestPermissionsResult，再到这里交给回调。
 */
public class PermissionRequest {
    private static final int REQUEST_CODE = 0x5952;
    /**
     * Only one callback waits at a time; a second request before the answer replaces the first
     * callback, which then never fires.
     */
    private static PermissionCallback pending;

    private final Activity activity;
    private String[] permissions = new String[0];

    private PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequest with(Activity activity) {
        return new PermissionRequest(activity);
    }

    public PermissionRequest permissions(String[] permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request(PermissionCallback callback) {
        pending = callback;
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Map<String, PermissionResult> results = new HashMap<>();
        // Stops at the shorter array, so arrays of unequal length never throw; extra entries are
        // dropped.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            results.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED ? PermissionResult.GRANTED : PermissionResult.DENIED);
        }
        // Clearing pending before the call means a repeated or stray answer with the same code is
        // ignored.
        PermissionCallback callback = pending;
        pending = null;
        callback.onResult(results);
    }
}
