/*
 * Receives one result per asked permission, keyed by permission name.
 */
package com.ralvalix.permission;

import java.util.Map;

public interface PermissionCallback {
    /** 每个申请的权限及其结果 */
    void onResult(Map<String, PermissionResult> results);
}
