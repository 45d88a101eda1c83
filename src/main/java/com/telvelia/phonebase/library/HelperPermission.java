package com.telvelia.phonebase.library;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. Besides permission names, a list may hold the two special grants the
 * system gives on its own settings screens: WRITE_SETTINGS and
 * Settings.ACTION_MANAGE_OVERLAY_PERMISSION (display over other apps).
 */
public class HelperPermission {
    private static final String TAG = "HelperPermission";

    /**
     * Asks for every permission of the list that is not granted yet, under requestCode; the
     * answer arrives in the activity's onRequestPermissionsResult. A special grant that is missing
     * opens its settings screen instead.
     *
     * @return true only when every permission of the list is already granted, so the caller can
     * go ahead at once
     */
    public static boolean requests(Activity activity, String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        String settingsAction = null;
        for (String permission : permissions) {
            if (isGranted(activity, permission)) {
                continue;
            }
            if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                // Only the first missing special grant is opened; the next call asks for the other.
                if (settingsAction == null) {
                    settingsAction = Settings.ACTION_MANAGE_WRITE_SETTINGS;
                }
            } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(permission)) {
                if (settingsAction == null) {
                    settingsAction = Settings.ACTION_MANAGE_OVERLAY_PERMISSION;
                }
            } else {
                missing.add(permission);
            }
        }

        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
        if (settingsAction != null) {
            try {
                activity.startActivity(new Intent(settingsAction,
                        Uri.parse("package:" + activity.getPackageName())));
            } catch (Exception e) {
                // A device without that settings screen leaves the grant missing.
                Log.e(TAG, "settings " + settingsAction, e);
            }
        }
        return missing.isEmpty() && settingsAction == null;
    }

    /**
     * True when the user refused the permission before without "don't ask again", that is, when
     * the app should explain why it needs it before asking again.
     */
    public static boolean shouldShowPermission(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean isGranted(Activity activity, String permission) {
        // Before Android 6 every permission of the manifest is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (Manifest.permission.WRITE_SETTINGS.equals(permission)) {
            return Settings.System.canWrite(activity);
        }
        if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(permission)) {
            return Settings.canDrawOverlays(activity);
        }
        // From Android 11 on, WRITE_EXTERNAL_STORAGE grants nothing more and is never granted, so
        // asking for it would stop every photo and file action of the app.
        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return true;
        }
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
