/*
 * Requests Android runtime permissions from an Activity. checkAndRequestPermissions runs only on
 * API 23 (M) and later: it checks PERMISSIONS in order and, at the first one not granted, asks for
 * the whole array at once with request code 1, then stops. requestPermissions asks for a
 * caller-chosen list with the same code 1, so results from both arrive in the Activity's
 * onRequestPermissionsResult under that code.
 */
package com.tordatra.common;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Checks and requests the permissions the app needs.
 */

public class PermissionHelper {
    /**
     * LIMIT is 7 while PERMISSIONS has 12 entries; getPermissionCount returns 12 from the array,
     * not LIMIT.
     */
    public static final int LIMIT = 7;
    public static final String[] PERMISSIONS = {
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.NFC,
            android.Manifest.permission.VIBRATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_APN_SETTINGS,
            android.Manifest.permission.REORDER_TASKS
    };

    public static void requestPermissions(Activity activity, String[] permissionList) {
        ActivityCompat.requestPermissions(activity, permissionList, 1);
    }

    public static void checkAndRequestPermissions(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, PERMISSIONS, 1);
                    return;
                }
            }
        }
    }

    public static int getPermissionCount() {
        return PERMISSIONS.length;
    }
}
