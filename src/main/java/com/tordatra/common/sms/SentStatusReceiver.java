/*
 * Handles the sent-status broadcasts of one multipart send, sharing its lock, part counter and
 * session with SmsSender. Each OK result counts down. The last one retitles or closes the dialog,
 * reports through callback or the default listener, stops listening for sent status and arms a
 * 30-second TimeoutTask. Any other result code, or an exception, wakes a waiting sender, tears the
 * session down and reports the smsfailure message.
 */
package com.tordatra.common.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.concurrent.atomic.AtomicInteger;

class SentStatusReceiver extends BroadcastReceiver {

	final SmsSender.SendMode mode;
	final SmsSender.SmsSession session;
	final Activity activity;
	final Object lock;
	final SmsSupport callback;
	final SmsSupport listener;
	final AtomicInteger remaining;
	final String title;
	
	SentStatusReceiver(Object lock, AtomicInteger remaining, SmsSender.SendMode mode, SmsSender.SmsSession session, Activity activity, String title, SmsSupport callback, SmsSupport listener) {
		this.lock = lock;
		this.remaining = remaining;
		this.mode = mode;
		this.session = session;
		this.activity = activity;
		this.title = title;
		this.callback = callback;
		this.listener = listener;
	}
	
	@Override
	public void onReceive(Context _context, Intent _intent) {
		// Same lock object the sender may be waiting on; notify is only legal while holding it.
		synchronized (lock) {
			try {
				switch (getResultCode()) {
					case Activity.RESULT_OK:
						// Example with 3 parts: the count goes 2, 1, 0, and only the third OK
						// broadcast runs this block.
						if (remaining.decrementAndGet() <= 0) {
							if (mode == SmsSender.SendMode.WAIT_SEND) {
								session.dismissProgress(activity);
							}
							else {
								session.setDialogTitle(activity, title);
							}
							// A callback returning true suppresses the default listener's toast.
							if (callback == null || !callback.isRunning()) {
								listener.isRunning();
							}
							session.unregisterSentReceiver(activity);
							// Starts the response timeout only after all parts are sent; cleanup
							// cancels this timer if a response or failure arrives first.
							session.timer.schedule(new TimeoutTask(this), 30000L);
						}
						break;
					default:
						lock.notify();
						session.cleanup(activity);
						if (callback == null || !callback.hasPermission(activity.getString(R.string.smsfailure))) {
							listener.hasPermission(activity.getString(R.string.smsfailure));
						}
						break;
				}
			}
			catch (Exception ex) {
				lock.notify();
				session.cleanup(activity);
				if (callback == null || !callback.hasPermission(activity.getString(R.string.smsfailure))) {
					listener.hasPermission(activity.getString(R.string.smsfailure));
				}
			}
		}
	}
}
