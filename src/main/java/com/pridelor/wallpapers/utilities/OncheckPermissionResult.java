/*
 * Callback that reports whether a permission check ended with the permission granted.
 */
package com.pridelor.wallpapers.utilities;

public interface OncheckPermissionResult {
    void onCheckPermisiionResult(boolean isPermission);
}
