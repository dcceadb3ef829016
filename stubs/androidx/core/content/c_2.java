package androidx.core.content;

import android.content.Context;

/** Stand-in for androidx.core's ContextCompat under its shrunk name: a(ctx, p) = checkSelfPermission. */
public class c_2 {

    public static int a(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
