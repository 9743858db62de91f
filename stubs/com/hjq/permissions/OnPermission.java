/*
 * Stand-in for XXPermissions' callback (the XXPermissions library is not served at a fitting
 * version): told which permissions were granted, and which were denied.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Some or all permissions granted; isAll tells whether every asked permission was. */
    void hasPermission(List<String> granted, boolean isAll);

    /** Some permissions denied; quick is true when the user denied them for good. */
    void noPermission(List<String> denied, boolean quick);
}
