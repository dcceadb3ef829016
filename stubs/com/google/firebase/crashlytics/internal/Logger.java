package com.google.firebase.crashlytics.internal;

import android.util.Log;

/**
 * Stand-in for Crashlytics' internal logger: getLogger() is the shared logger, v(message) writes
 * a debug log line.
 */
public class Logger {

    private static final Logger INSTANCE = new Logger();

    public static Logger getLogger() {
        return INSTANCE;
    }

    public void v(String message) {
        Log.d("FirebaseCrashlytics", message);
    }
}
