package com.google.firebase.crashlytics;

/**
 * Stand-in for Crashlytics' start-up hook under its shrunk name (App.onCreate calls i_2.d().h()).
 * There is no crash reporting to start here, so h() does nothing.
 */
public class i_2 {

    private static final i_2 INSTANCE = new i_2();

    public static i_2 d() {
        return INSTANCE;
    }

    public void h() {
    }
}
