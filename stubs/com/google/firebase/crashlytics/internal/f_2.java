package com.google.firebase.crashlytics.internal;

import android.util.Log;

/**
 * Stand-in for Crashlytics' internal logger under its shrunk name: f() is the shared logger,
 * k(message) a debug log line.
 */
public class f_2 {

    private static final f_2 INSTANCE = new f_2();

    public static f_2 f() {
        return INSTANCE;
    }

    public void k(String message) {
        Log.d("FirebaseCrashlytics", message);
    }
}
