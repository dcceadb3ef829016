/*
 * Interface fields are implicitly public static final, so the two action and extra strings and the
 * int are compile-time constants.
 */
package app.plus;

import app.marker.KeepMarker;
import androidx.annotation.NonNull;

@KeepMarker
public interface PlusConstants {
    @NonNull
    @KeepMarker
    String ACTION_MANAGE_APPS = "com.google.android.gms.plus.action.MANAGE_APPS";

    @NonNull
    @KeepMarker
    String EXTRA_PRESELECTED_FILTER = "com.google.android.gms.extras.PRESELECTED_FILTER";

    @KeepMarker
    int FILTER_TYPE = 2;
}
