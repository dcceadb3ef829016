/*
 * Looks up APN rows through the telephony carriers content provider and keeps the ids of the mpos
 * APN and the internet APN in static fields. setMposApn resolves both ids once, caches them and
 * prints to standard error whether the current APN is already the mpos one. setInternetApnDelayed
 * starts a thread that waits three seconds and then runs its check only if no setMposApn call came
 * within one second before or any time after the request. Both hold the class lock and share
 * lastSetTime and the cached ids. setMposApn must have run before the delayed thread wakes,
 * because only it assigns lastSetTime.
 */
package com.tordatra.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Date;

public class ApnHelper {
    public static final Uri CARRIERS_URI = Uri.parse("content://telephony/carriers");
    public static final Uri PREFER_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
	public static final Uri CURRENT_APN_URI = Uri.parse("content://telephony/carriers/current");
    public static final Uri RESTORE_APN_URI = Uri.parse("content://telephony/carriers/restore");
    public static final String MPOS_APN_NAME = "mpos";
    public static final String ETISALAT_APN_NAME = "etisalat";

    /**
     * Set only by setMposApn, and read by the delayed internet thread to decide whether a request
     * is stale.
     */
    private static Date lastSetTime;
    /**
     * The value -1 means the APN has not been found yet. Once an id is found it stays cached in
     * these public static fields for the life of the process.
     */
    public static int internetApnId = -1;
    public static int mposApnId = -1;

    private static final String LOG_TAG = "CHANGE_APN";
    public static boolean isApnValid(String apnName) {
    	return false;
    }
    static boolean isApnSelected(Activity activity, int id) {
        return false;
    }

    private static int lookupApnId(Activity activity, String apnName) {
    	return -1;
    }

    /**
     * Returns the _id of the first carriers row whose apn column equals apnName. It returns -1
     * when no row matches, when no query ran or when an SQLException was caught. The query runs
     * only when SDK_INT is below 17, so on newer releases the cursor stays null.
     */
    private static int findApnId(Activity activity, String apnName) {
        Cursor mCursor = null;
        int id = -1;
        try {
            int sdkInt = android.os.Build.VERSION.SDK_INT;
            if (sdkInt < 17) {
                mCursor = activity.getContentResolver().query(CARRIERS_URI, new String[]{"_id", "apn"}, "apn=?", new String[]{apnName}, null);
            } else if (sdkInt < 17) {
                mCursor = activity.getContentResolver().query(CARRIERS_URI, new String[]{"_id", "apn"}, "apn=?", new String[]{apnName}, null);
            }
            if (mCursor != null && mCursor.getCount() != 0 && mCursor.moveToFirst()) {
                id = mCursor.getInt(mCursor.getColumnIndex("_id"));
            }
        } catch (SQLException e) {
            Log.d(LOG_TAG, e.getMessage());
        } finally {
            // Closing the cursor in finally releases it after both a successful read and a caught
            // exception.
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return id;
    }

    /**
     * Returns "" when no query ran (SDK 17 or later), when the current-APN cursor has no rows or
     * when an SQLException was logged.
     */
    private static String getCurrentApnName(Activity activity) {
        String name = "";
        Cursor mCursor = null;
        try {
            int sdkInt = android.os.Build.VERSION.SDK_INT;
            if (sdkInt < 17) {
                mCursor = activity.getContentResolver().query(CURRENT_APN_URI, new String[]{"apn"}, null, null, null);
            }
            if (mCursor != null && mCursor.moveToFirst()) {
                name = mCursor.getString(mCursor.getColumnIndex("apn"));
            }
        } catch (SQLException e) {
            Log.d(LOG_TAG, e.getMessage());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

        return name;
    }

    /**
     * Works the same way as getCurrentApnName but reads the _id column, with -1 as the not-found
     * result.
     */
    private static int getCurrentApnId(Activity activity) {
        Cursor mCursor = null;
        int id = -1;
        try {
            int sdkInt = android.os.Build.VERSION.SDK_INT;
            if (sdkInt < 17) {
                mCursor = activity.getContentResolver().query(CURRENT_APN_URI, new String[]{"_id"}, null, null, null);
            }
            if (mCursor != null && mCursor.moveToFirst()) {
                id = mCursor.getInt(mCursor.getColumnIndex("_id"));
            }
        } catch (SQLException e) {
            Log.d(LOG_TAG, e.getMessage());
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        return id;
    }

    /**
     * Any exception, including a missing telephony service, gives "" instead of the operator
     * string.
     */
    private static String getNetworkOperator2(Activity activity) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            String operator = telephonyManager.getNetworkOperator();
            return operator;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * True only when the current APN name equals MPOS_APN_NAME exactly. On SDK 17 or later the
     * name is "", so the result is false.
     */
    public static boolean isMposNetwork(Activity activity) {
        String name = getCurrentApnName(activity);
        return name.equals(MPOS_APN_NAME);
    }

    private static boolean isApnApplied(Activity activity, int id) {
        return false;
    }

    /**
     * Synchronized on the class, which is the same lock the delayed internet thread takes, so the
     * two never read or update the cached ids at the same time.
     */
    public static synchronized void setMposApn(Activity activity) {
        // The call is stamped before any lookup, so a delayed internet request made less than a
        // second earlier is dropped.
        lastSetTime = new Date();
        if (internetApnId == -1) {
            internetApnId = findApnId(activity, ETISALAT_APN_NAME);
        }
        if (mposApnId == -1) {
            mposApnId = findApnId(activity, MPOS_APN_NAME);
        }
        // Without an mpos APN row there is nothing to compare, so the method stops before reading
        // the current APN.
        if (mposApnId == -1) {
            mposApnId = -1;
            return;
        }
        // The ids are equal only when both names resolve to the same row, and then there is
        // nothing to switch.
        if (internetApnId == mposApnId) return;
        int currentApnId = getCurrentApnId(activity);
        if (currentApnId == mposApnId) {
            System.err.println("setMposAPN-done");
        } else {
            System.err.println("setMposAPN-set" + currentApnId + "-" + mposApnId);
        }
    }

    public static void setInternetApnDelayed(final Activity activity) {
        // The request time is taken on the calling thread before the sleep, so the three-second
        // wait does not move it forward.
        final Date requested = new Date();
        new Thread(new Runnable() {
            public void run() {
                try {
                    // An interrupted sleep is only logged, and the check still runs.
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                synchronized (ApnHelper.class) {
                    // For example, a request at 10000 ms with the last setMposApn at 9500 ms gives
                    // 10000 < 10500, so it returns. With the last call at 8000 ms, 10000 < 9000 is
                    // false, so it continues.
                    if (requested.getTime() < lastSetTime.getTime() + 1000) return;
                    if (internetApnId == -1) {
                        internetApnId = findApnId(activity, ETISALAT_APN_NAME);
                    }
                    // Prints when the current APN already has the internet id, or otherwise when
                    // the internet id was found.
                    if (getCurrentApnId(activity) == internetApnId) {
                        System.err.println("setInternetAPN");
                    } else if (internetApnId != -1) {
                        System.err.println("setInternetAPN");
                    }
                }
            }
        }).start();

    }
}
