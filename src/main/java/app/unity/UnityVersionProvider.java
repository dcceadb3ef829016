/*
 * Supplies a version string read from a named string resource and caches it in static fields
 * shared by every instance. getVersion simply delegates to the synchronized static resolver with
 * the stored context.
 */
package app.unity;

import android.content.Context;

import com.google.firebase.crashlytics.internal.Logger;
import com.google.firebase.crashlytics.internal.common.CommonUtils;

public class UnityVersionProvider implements VersionProvider {
    private static final String UNITY_VERSION_RESOURCE = "com.google.firebase.crashlytics.unity_version";
    private final Context context;
    /**
     * Static cache shared across all instances and contexts; both fields are written only under
     * the class lock in resolveUnityVersion.
     */
    private static String unityVersion = null;
    private static boolean resolved = false;

    public UnityVersionProvider(Context context) {
        this.context = context;
    }

    public static synchronized String resolveUnityVersion(Context context) {
        if (resolved) {
            return unityVersion;
        }
        int resId = CommonUtils.getResourcesIdentifier(context, UNITY_VERSION_RESOURCE, "string");
        // An id of 0 means the resource was not found, so resolved stays false and later calls
        // look it up again, returning null until it exists.
        if (resId != 0) {
            unityVersion = context.getResources().getString(resId);
            resolved = true;
            Logger.getLogger().v("Unity Editor version is: " + unityVersion);
        }
        return unityVersion;
    }

    @Override
    public String getVersion() {
        return resolveUnityVersion(this.context);
    }
}
