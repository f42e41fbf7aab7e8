/*
 * Stand-in for TedPermission 2.x (com.gun0912.tedpermission): no rationale, request or settings
 * dialog. check() looks at the permissions the app already holds (checkSelfPermission) and calls
 * the listener: granted when it holds them all, else denied with the ones it lacks. The dialog
 * texts are taken and not shown.
 */
package com.gun0912.tedpermission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class TedPermission {

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private PermissionListener listener;
        private String[] permissions = new String[0];

        Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setRationaleMessage(CharSequence rationaleMessage) {
            return this;
        }

        public Builder setDeniedMessage(CharSequence deniedMessage) {
            return this;
        }

        public Builder setRationaleConfirmText(CharSequence confirmText) {
            return this;
        }

        public Builder setGotoSettingButtonText(CharSequence settingButtonText) {
            return this;
        }

        public Builder setDeniedCloseButtonText(CharSequence closeButtonText) {
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        /**
         * This calls the listener at once, inside check(). TedPermission instead reports later,
         * once its request dialog has been answered.
         */
        public void check() {
            ArrayList<String> denied = new ArrayList<String>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
