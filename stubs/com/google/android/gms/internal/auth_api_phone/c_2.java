package com.google.android.gms.internal.auth_api_phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the SMS Retriever client of Play services under its shrunk name (the code's
 * new c_2(ctx).d() is SmsRetriever.getClient(ctx).startSmsRetriever()). Starting always succeeds;
 * no SMS is ever delivered by it (a run broadcasts SMS_RETRIEVED itself).
 */
public class c_2 {

    public c_2(Context context) {
    }

    public Task<Void> d() {
        return new Task<>(null, null);
    }
}
