package androidx.core.app;

import android.app.Activity;

/** Stand-in for androidx.core's ActivityCompat (an AAR, not on a Maven class path): the platform call. */
public class ActivityCompat {

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
