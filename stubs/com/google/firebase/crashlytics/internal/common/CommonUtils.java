package com.google.firebase.crashlytics.internal.common;

import android.content.Context;

/**
 * Stand-in for Crashlytics' internal common utilities: getResourcesIdentifier(ctx, name, type)
 * is the id of the app's resource of that name and type, 0 when there is none.
 */
public class CommonUtils {

    public static int getResourcesIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
