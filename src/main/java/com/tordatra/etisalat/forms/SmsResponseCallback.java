/*
 * Receives the SMS reply for CashPowerRegisterActivity while keeping the mode and the numbers of
 * the request that caused it. The matches2 method passes the raw text to MeterResponseRunnable on
 * the UI thread and returns true. The other four SmsSupport methods return false.
 */
package com.tordatra.etisalat.forms;

import com.tordatra.common.sms.SmsSupport;

class SmsResponseCallback implements SmsSupport {
    final CashPowerRegisterActivity activity;
    final boolean isRegistration;
    final String meterNumber, newMeterNumber;

    SmsResponseCallback(CashPowerRegisterActivity activity, boolean isRegistration, String meterNumber, String newMeterNumber) {
        this.activity = activity;
        this.isRegistration = isRegistration;
        this.meterNumber = meterNumber;
        this.newMeterNumber = newMeterNumber;
    }

    @Override
    public boolean matches2(String from, final String text) {

        // The runnable changes views and starts activities, so it is posted to the activity's UI
        // thread.
        activity.runOnUiThread(new MeterResponseRunnable(this, text));
        return true;
    }

    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean hasPermission(final String permission) {
        return false;
    }
}
