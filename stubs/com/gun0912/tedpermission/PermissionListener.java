/*
 * Stand-in for TedPermission 2.x (com.gun0912.tedpermission): the listener that
 * TedPermission.Builder.check() calls with the outcome.
 */
package com.gun0912.tedpermission;

import java.util.ArrayList;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
