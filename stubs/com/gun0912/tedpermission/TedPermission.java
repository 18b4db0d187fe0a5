// Stand-in for TedPermission (this API is not served): checks permissions as the host grants them, no system prompt.
package com.gun0912.tedpermission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {

    private TedPermission() {
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        private PermissionListener listener;
        private String deniedTitle;
        private String deniedMessage;
        private String gotoSettingButtonText;
        private String[] permissions = new String[0];

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        // Kept for the real API's shape; there is no rationale prompt here.
        public Builder setRationaleTitle(int rationaleTitle) {
            return this;
        }

        public Builder setDeniedTitle(String deniedTitle) {
            this.deniedTitle = deniedTitle;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setGotoSettingButtonText(String gotoSettingButtonText) {
            this.gotoSettingButtonText = gotoSettingButtonText;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        // All granted: onPermissionGranted(). Otherwise the denied dialog, shown on the main thread after the
        // caller's turn, as the real library's own screen is; closing it reports onPermissionDenied(denied).
        public void check() {
            List<String> denied = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permission);
                }
            }
            if (denied.isEmpty()) {
                if (listener != null) {
                    listener.onPermissionGranted();
                }
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(context)
                    .setTitle(deniedTitle)
                    .setMessage(deniedMessage)
                    .setPositiveButton(gotoSettingButtonText, (dialog, which) -> {
                        // The settings button also dismisses the dialog, so onPermissionDenied
                        // fires at once with the old list. The real library checks again when the
                        // user returns from settings, and can then report a grant.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", context.getPackageName(), null));
                        context.startActivity(intent);
                    })
                    .setNegativeButton("Close", null)
                    .setOnDismissListener(dialog -> {
                        if (listener != null) {
                            listener.onPermissionDenied(denied);
                        }
                    })
                    .show());
        }
    }
}
