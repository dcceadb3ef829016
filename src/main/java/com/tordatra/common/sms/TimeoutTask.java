/*
 * Runs 30 seconds after the last part is sent unless cleanup cancels it first. It wakes a waiting
 * sender, ends the session and reports through isEnabled.
 */
package com.tordatra.common.sms;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {

    final SentStatusReceiver outer;

    TimeoutTask(SentStatusReceiver outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        synchronized (outer.lock) {
            outer.lock.notify();
        }
        outer.session.cleanup(outer.activity);
        if (outer.callback == null || !outer.callback.isEnabled()) {
            outer.listener.isEnabled();
        }
    }
}
