/*
 * Whether one requested permission was granted or denied.
 */
package com.ralvalix.permission;

public enum PermissionResult {
    GRANTED,
    DENIED
}
