/*
 * Sends an encrypted text as a multipart SMS and follows it through sent, delivered and reply
 * broadcasts. It can show a progress dialog and can block a background caller until an outcome.
 * sendSmsWithOptions builds one SmsSession and registers three receivers that share a lock and two
 * part counters. After all parts are sent, a TimeoutTask is scheduled. The first failure, reply or
 * timeout runs session.cleanup and notifies the lock. Each outcome goes to the caller's SmsSupport
 * first, and the built-in listener reports it only when that callback is null or returns false.
 */
package com.tordatra.common.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.Toast;

import com.tordatra.common.CipherUtil;
import com.tordatra.common.CryptoHelper;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.SoapService;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

public class SmsSender {

	/**
	 * HIDDEN shows no progress dialog. WAIT_SEND closes the dialog once every part is sent, and
	 * WAIT_DELIVERED once every part is delivered. WAIT_SYNC_RESPONSE also blocks a calling
	 * thread other than the UI thread until an outcome wakes it.
	 */
	public static enum SendMode {HIDDEN, WAIT_SEND, WAIT_DELIVERED, WAIT_RESPONSE, WAIT_SYNC_RESPONSE}
	
	private static final int TIMEOUT_MS = 30000;
	private static final String ACTION_SENT = "SMS_SENT";
	private static final String ACTION_DELIVERED = "SMS_DELIVERED";
	private static final byte[] DEFAULT_DESTINATION_BYTES = 
		{(byte)0xb1, (byte)0x82, 0x67, 0x44, (byte)0xe0, 0x7d, 0x0d, (byte)0xda, 0x7d, 0x75, 0x1d, (byte)0x9c, (byte)0xa4, (byte)0xb0, 0x7b, (byte)0xe1};
	private static final byte[] SERVICE_CENTER_BYTES =
		{0x4c, 0x20, (byte)0xf7, 0x40, (byte)0xed, 0x0e, 0x5c, (byte)0xaa, (byte)0xc4, (byte)0xca, 0x17, 0x23, 0x2e, 0x35, (byte)0xbe, (byte)0x8f};
	
	/**
	 * Both addresses are decoded once, at class load, by CipherUtil.
	 */
	private static final String DEFAULT_DESTINATION = CipherUtil.decryptToString(DEFAULT_DESTINATION_BYTES);
	/**
	 * An empty result makes the send pass null, so the platform's default service center is used.
	 */
	private static final String SERVICE_CENTER = CipherUtil.decryptToString(SERVICE_CENTER_BYTES);
	
	/**
	 * Per-send state shared by the three receivers, the timeout task and a waiting caller. done
	 * records that cleanup has run, so a caller arriving at the wait afterwards does not block.
	 */
	static class SmsSession {
		
		BroadcastReceiver sentReceiver;
		BroadcastReceiver deliveredReceiver;
		BroadcastReceiver smsReceiver;
		ProgressDialog progressDialog;
		Timer timer = new Timer();
		boolean done;
		
		private SmsSession() {}
		
		/**
		 * Receivers and the timer thread call this, so the dismissal is posted to the UI thread.
		 */
		public void dismissProgress(Activity activity) {
			if (progressDialog == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					try {
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					catch (Exception ex) {
						ex.printStackTrace(System.err);
					}
				}
			});
		}
		
		/**
		 * Repeatable: each unregister nulls its field and cancelTimer nulls the timer, so later
		 * calls do nothing. done is set first so that a caller reaching the wait after this point
		 * skips it.
		 */
		public void cleanup(Activity activity) {
			done = true;
			unregisterSentReceiver(activity);
			unregisterDeliveredReceiver(activity);
			unregisterSmsReceiver(activity);
			unregisterSentReceiver(activity);
			cancelTimer(activity);
			dismissProgress(activity);
		}
		
		/**
		 * An unregister error is only logged, and the field is cleared either way.
		 */
		public void unregisterDeliveredReceiver(Context context) {
			if (deliveredReceiver != null) {
				try {
					context.unregisterReceiver(deliveredReceiver);
				}
				catch (Exception ex) {
					ex.printStackTrace(System.err);
				}
				deliveredReceiver = null;
			}
		}
		
		public void unregisterSmsReceiver(Context context) {
			if (smsReceiver != null) {
				try {
					context.unregisterReceiver(smsReceiver);
				}
				catch (Exception ex) {
					ex.printStackTrace(System.err);
				}
				smsReceiver = null;
			}
		}
		
		public void unregisterSentReceiver(Context context) {
			if (sentReceiver != null) {
				try {
					context.unregisterReceiver(sentReceiver);
				}
				catch (Exception ex) {
					ex.printStackTrace(System.err);
				}
				sentReceiver = null;
			}
		}
		
		/**
		 * Timer.cancel drops any scheduled TimeoutTask; nulling the field makes repeated calls
		 * no-ops.
		 */
		public void cancelTimer(Context context) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}
		
		public void setDialogTitle(Activity activity, final String title) {
			if (progressDialog == null) {
				return;
			}
			activity.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.setTitle(title);
						}
					}
					catch (Exception ex) {
						ex.printStackTrace(System.err);
					}
				}
			});
		}
		
	}
	
	/**
	 * An empty destination makes the send address come from the gateway lookup.
	 */
	public static void sendSms(Activity activity, String content, SendMode mode, SmsSupport callback, String... titles) {
		sendSmsWithOptions(activity, content, "", mode, callback, titles);
	}
	
	public static void sendSmsWithOptions(
			final Activity activity,
			final String content,
			String destination,
			final SendMode mode,
			final SmsSupport callback,
			String... titles) {
		final Object lock = new Object();
		final SendMode receiverMode;
		final String destinationText = destination;
		// The optional titles are used in order: [0] for the initial dialog, [1] after all parts
		// are sent, [2] after all are delivered. A missing or empty entry falls back to
		// smsprogress; for example {"A", ""} gives "A", then the default twice.
		final String progressTitle = (titles != null && titles.length >= 1) && !EncodingUtils.isEmpty(titles[0]) ? titles[0] : activity.getString(R.string.smsprogress);
		final String sentTitle = (titles != null && titles.length >= 2) && !EncodingUtils.isEmpty(titles[1]) ? titles[1] : activity.getString(R.string.smsprogress);
		final String deliveredTitle = (titles != null && titles.length >= 3) && !EncodingUtils.isEmpty(titles[2]) ? titles[2] : activity.getString(R.string.smsprogress);
		
		if (activity == null) {
			return;
		}
		
		// Fallback reporter used when callback is null or returns false. Every method returns
		// false and posts its UI work to the UI thread. In non-hidden modes, matches2 stores the
		// reply in history and opens HistoryActivity; in HIDDEN mode it only toasts the reply.
		final SmsSupport listener = new SmsSupport() {
			
			@SuppressLint("ShowToast") @Override
			public boolean isEnabled() {
				activity.runOnUiThread(new Runnable() {
					
					public void run() {
						Toast.makeText(activity, R.string.sendexception, Toast.LENGTH_LONG).show();
					}
				});
				return false;
			}
			
			@Override
			public boolean hasPermission(final String msg) {
				activity.runOnUiThread(new Runnable() {
					
					@SuppressLint("ShowToast") @Override
					public void run() {
						Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
					}
				});
				return false;
			}
			
			@SuppressLint("ShowToast") @Override
			public boolean matches2(String sender, final String content) {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (mode != null && !mode.equals(SendMode.HIDDEN)) {
							LocalDatabase.addHistory(activity, content);
							activity.startActivity(new Intent(activity, HistoryActivity.class));
						}
						else {
							Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
						}
					}
				});
				return false;
			}
			
			@SuppressLint("ShowToast") @Override
			public boolean isRunning() {
				activity.runOnUiThread(new Runnable() {
					
					@SuppressLint("ShowToast") @Override
					public void run() {
						Toast.makeText(activity, R.string.smsdelivered, Toast.LENGTH_LONG).show();
					}
				});
				return false;
			}
			
			@SuppressLint("ShowToast") @Override
			public boolean isReady() {
				activity.runOnUiThread(new Runnable() {
					
					@SuppressLint("ShowToast") @Override
					public void run() {
						Toast.makeText(activity, R.string.smsdelivered, Toast.LENGTH_LONG).show();
					}
				});
				return false;
			}
		};
		
		// A null mode behaves as HIDDEN. In WAIT_RESPONSE neither sent nor delivered status closes
		// the dialog, so it stays until cleanup.
		receiverMode = (mode == null) ? SendMode.HIDDEN : mode;
		final SmsSession session = new SmsSession();
		if (!receiverMode.equals(SendMode.HIDDEN)) {
			// The dialog is created asynchronously on the UI thread; session.progressDialog is set
			// only when that runnable runs.
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					session.progressDialog = new ProgressDialog(activity);
					session.progressDialog.setCancelable(false);
					session.progressDialog.setTitle(progressTitle);
					session.progressDialog.show();
				}
			});
		}
		else {
			session.progressDialog = null;
		}
		
		SmsManager sms = SmsManager.getDefault();
		// The content is encrypted before splitting, and the part count sets both counters: one
		// sent and one delivered broadcast are expected per part.
		ArrayList<String> parts = sms.divideMessage(CryptoHelper.encrypt(activity, content));
		final AtomicInteger sentRemaining = new AtomicInteger();
		sentRemaining.set(parts.size());
		final AtomicInteger deliveredRemaining = new AtomicInteger();
		deliveredRemaining.set(parts.size());
		
		// The same PendingIntent is reused for every part, so the receivers count broadcasts
		// rather than telling parts apart.
		PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, new Intent(ACTION_SENT), PendingIntent.FLAG_IMMUTABLE);
		PendingIntent deliveredIntent = PendingIntent.getBroadcast(activity, 0, new Intent(ACTION_DELIVERED), PendingIntent.FLAG_IMMUTABLE);
		
		session.sentReceiver = new SentStatusReceiver(lock, sentRemaining, receiverMode, session, activity, sentTitle, callback, listener);
		
		// Mirrors the sent receiver without scheduling a timer. Only WAIT_DELIVERED closes the
		// dialog here; other modes just retitle it.
		session.deliveredReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context _context, Intent _intent) {
				synchronized (lock) {
					try {
						switch (getResultCode()) {
							case Activity.RESULT_OK:
								if (deliveredRemaining.decrementAndGet() <= 0) {
									if (receiverMode.equals(SendMode.WAIT_DELIVERED)) {
										session.dismissProgress(activity);
									}
									else {
										session.setDialogTitle(activity, deliveredTitle);
									}
									if (callback == null || !callback.isReady()) {
										listener.isReady();
									}
									session.unregisterDeliveredReceiver(activity);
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
		};
		
		// Any broadcast admitted by SmsReceiver.createFilter ends the session, passing its
		// "sender" and "message" extras on as the reply.
		session.smsReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context _context, Intent intent) {
				synchronized (lock) {
					lock.notify();
					session.cleanup(activity);
					if (callback == null || !callback.matches2(intent.getStringExtra("sender"), intent.getStringExtra("message"))) {
						listener.matches2(intent.getStringExtra("sender"), intent.getStringExtra("message"));
					}
				}
			}
		};
		
		// Registered before sending, so no status broadcast can arrive unheard.
		activity.registerReceiver(session.sentReceiver, new IntentFilter(ACTION_SENT));
		activity.registerReceiver(session.deliveredReceiver, new IntentFilter(ACTION_DELIVERED));
		activity.registerReceiver(session.smsReceiver, SmsReceiver.createFilter());
		
		ArrayList<PendingIntent> sentList = new ArrayList<PendingIntent>();
		ArrayList<PendingIntent> deliveredList = new ArrayList<PendingIntent>();
		for (int i = 0; i < parts.size(); i++) {
			sentList.add(sentIntent);
		}
		for (int i = 0; i < parts.size(); i++) {
			deliveredList.add(deliveredIntent);
		}
		
		String serviceCenter = SERVICE_CENTER;
		// An empty destination is replaced by SoapService.gateway(activity, "gatewaysms",
		// DEFAULT_DESTINATION). The lists hold one sent and one delivered intent per part.
		sms.sendMultipartTextMessage(
				EncodingUtils.isEmpty(destinationText) ? SoapService.gateway(activity, "gatewaysms", DEFAULT_DESTINATION) : destinationText,
				EncodingUtils.isEmpty(serviceCenter) ? null : serviceCenter,
				parts,
				sentList,
				deliveredList);
		
		// Blocks a caller off the UI thread until a response, a failure or the timeout wakes the lock
		if (receiverMode.equals(SendMode.WAIT_SYNC_RESPONSE) && Looper.myLooper() != Looper.getMainLooper()) {
			// done is checked under the lock because, if cleanup already ran, its notify has
			// already happened and a wait would never wake. An interrupt ends the wait and the
			// method returns. On the UI thread the method returns without waiting.
			synchronized (lock) {
				try {
					if (!session.done) {
						lock.wait();
					}
				}
				catch (InterruptedException e1) {
					e1.printStackTrace(System.err);
				}
			}
		}
	}
}
