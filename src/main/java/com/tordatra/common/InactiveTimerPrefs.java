package com.tordatra.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores an inactivity timer in a named SharedPreferences file as millisecond longs: the time
 * left, a temporary time left and an end time. Setters only stage values in one shared editor, and
 * nothing is written until saveChanges commits them. A missing time left reads as three minutes.
 */
public class InactiveTimerPrefs {

    public static final String timerLeftKey = "mTimerLeftInMillis";
    public static final String endTimeKey = "mEndTime";
    public static final String groupKey = "group";
    private static final String tempTimerLeftKey = "mTempTimerLeftInMillis";
    /**
     * 3 * 60000 ms is 180000 ms, three minutes.
     */
    private static final long defaultTimerMillis = 3 * 60000;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Context context;
    private int timerState = 0;
    private String defaultTimerName = "default-timer";
    private String inactiveTimerName = "inactive-timer";

    @SuppressLint("CommitPrefEdits")
    public InactiveTimerPrefs(Context context) {
        if (context != null) {
            this.context = context;
            // Mode 0 is Context.MODE_PRIVATE.
            prefs = context.getSharedPreferences(inactiveTimerName, 0);
            editor = prefs.edit();
        }
    }

    /**
     * commit writes synchronously and returns whether the write succeeded.
     */
    public boolean saveChanges() {
        return editor.commit();
    }

    public long getEndTime() {
        return prefs.getLong(endTimeKey, 0);
    }

    public long getTempTimerLeft() {
        return prefs.getLong(tempTimerLeftKey, 0);
    }

    public long getTimerLeft() {
        return prefs.getLong(timerLeftKey, defaultTimerMillis);
    }

    public boolean isActive() {
        boolean active = getEndTime() - System.currentTimeMillis() > 0;
        // True when no end time is stored (reads 0) or the end time is still ahead; an end time
        // 1000 ms after now gives a positive difference and true.
        return getEndTime() == 0 || getEndTime() == 0 || active;
    }

    public void setEndTime(long endTime) {
        editor.putLong(endTimeKey, endTime);
    }

    public void setTempTimerLeft(long tempTimerLeft) {
        editor.putLong(tempTimerLeftKey, tempTimerLeft);
    }

    public void setTimerLeft(long timerLeft) {
        editor.putLong(timerLeftKey, timerLeft);
    }
}
