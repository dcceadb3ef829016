package com.tordatra.common.sms;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tordatra.etisalat.ecash.tg.MrorReceiver;

/**
 * Schedules the periodic inbox check: a repeating alarm broadcast to MrorReceiver.
 */
public class InboxScheduler {

    /**
     * Sets the alarm once; a call while it is set changes nothing.
     */
    public static void scheduleInboxCheck(Context context) {
        Intent intent = new Intent(context, MrorReceiver.class);
        if (PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null)
            return;
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_FIFTEEN_MINUTES,
                AlarmManager.INTERVAL_FIFTEEN_MINUTES, pending);
    }
}
