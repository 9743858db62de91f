/*
 * Stand-in for XXPermissions' permission names: the special permissions the app asks for.
 */
package com.hjq.permissions;

public final class Permission {

    public static final String SYSTEM_ALERT_WINDOW = "android.permission.SYSTEM_ALERT_WINDOW";
    public static final String REQUEST_INSTALL_PACKAGES = "android.permission.REQUEST_INSTALL_PACKAGES";

    private Permission() {
    }
}
