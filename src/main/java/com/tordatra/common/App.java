/*
 * Application subclass that runs one static call chain once, right after the base startup.
 */
package com.tordatra.common;

import android.app.Application;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        com.google.firebase.crashlytics.i_2.d().h();
    }
}
