package com.tordatra.common.sms;

import android.content.IntentFilter;

/**
 * The reply broadcast SmsSender waits for: an Intent with ACTION_REPLY whose extras "sender"
 * and "message" hold the reply.
 */
public class SmsReceiver {

    public static final String ACTION_REPLY = "com.tordatra.common.sms.REPLY";

    public static IntentFilter createFilter() {
        return new IntentFilter(ACTION_REPLY);
    }
}
