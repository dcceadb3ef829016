/*
 * Receives the Google Play services SMS Retriever broadcast and re-sends its result inside the app
 * as a broadcast with action MAIN_ACTION_NAME, limited to the app's own package. Success carries
 * the message text and status "0"; a timeout carries only status "1". Listeners register with the
 * filter from buildIntentFilter.
 */
package com.tordatra.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class MySMSBroadcastReceiver extends BroadcastReceiver {

    public static final String MAIN_ACTION_NAME = "SmsMessage.intent.MAIN";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(action)) {
            AppLogger.writeLogToFile(context, "onReceive", "TRUE", false);
            Bundle extras = intent.getExtras();
            // The status code picks the branch; codes other than success and timeout send nothing.
            Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
            String msg, status_all; Intent intentFA;
            switch(status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    msg = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                    intentFA = new Intent(MAIN_ACTION_NAME).setPackage(context.getPackageName()).putExtra("message", msg);
                    status_all = "0";
                    // setPackage keeps the relayed message within this app.
                    context.sendBroadcast(intentFA.putExtra("status", status_all));
                    break;
                case CommonStatusCodes.TIMEOUT:
                    intentFA = new Intent(MAIN_ACTION_NAME).setPackage(context.getPackageName());
                    status_all = "1";
                    context.sendBroadcast(intentFA.putExtra("status", status_all));
                    break;
            }
        }
    }

    /**
     * Matches only the relayed action, not the Play services broadcast.
     */
    public static IntentFilter buildIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MAIN_ACTION_NAME);
        return intentFilter;
    }
}
