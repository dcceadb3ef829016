package com.google.android.gms.auth.api.phone;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' SmsRetrieverClient (an AAR no Maven registry serves as a jar).
 * Starting always succeeds; no SMS is ever delivered by it (a run broadcasts SMS_RETRIEVED itself).
 */
public class SmsRetrieverClient {

    public Task<Void> startSmsRetriever() {
        return new Task<>(null, null);
    }
}
