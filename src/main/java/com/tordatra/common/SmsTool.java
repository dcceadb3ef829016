/*
 * Sends text SMS to a service number and handles SMS replies from a fixed list of senders. On
 * sending, the message is logged and encrypted, then split into parts. Two broadcast receivers
 * count each part's sent and delivered reports. They drive a progress dialog, callbacks or toasts,
 * and whether the calling activity finishes. On receiving, the broadcast entry point groups PDUs
 * by sender and stores the first qualifying reply under property 1. It routes the other replies by
 * their colon-separated fields to ConfirmDialog, BackgroundDialog or ResponseRouter. The two paths
 * share static state: the progress dialog, the part counters, the activity context and
 * RequestTask.responseParts.
 */
package com.tordatra.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.tordatra.common.services.BackgroundDialog;
import com.tordatra.common.services.ConfirmDialog;
import com.tordatra.common.services.ResponseRouter;
import com.tordatra.etisalat.ecash.tg.EtisalateCashActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.MemorisationActivity;
import com.tordatra.etisalat.forms.ReabonnementChangementDeFormuleActivity;
import com.tordatra.etisalat.forms.ReabonnementIdentiqueActivity;
import com.tordatra.etisalat.menu.CanalActivity;
import com.tordatra.etisalat.menu.CanalMemoActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves two roles: its static methods send messages, and an instance registered for SMS_RECEIVED
 * broadcasts handles incoming replies in onReceive.
 */
public class SmsTool extends BroadcastReceiver {

	/**
	 * The action string of the system broadcast for incoming SMS; onReceive ignores any other
	 * action.
	 */
	private static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
	/**
	 * Loaded lazily in onReceive from the default shared preferences; its "medium" value decides
	 * whether SMS replies are processed.
	 */
	protected static SharedPreferences preferences;
	/**
	 * The last progress dialog created by a send; the send receivers dismiss it, and onReceive can
	 * also dismiss it when a RESP or CANAL reply arrives.
	 */
	private static ProgressDialog progressDialog;

	/**
	 * Flag values are distinct powers of two, so callers combine them with | and each is tested by
	 * masking.
	 */
	public static final int FLAG_SHOW_PROGRESS = 1;
	public static final int FLAG_CONFIRM_AFTER_SEND = 2;
	public static final int FLAG_FINISH_ON_SENT = 4;
	public static final int FLAG_FINISH_ON_DELIVERED = 8;
	public static final int FLAG_WAIT_FOR_RESULT = 16;
	public static final int FLAG_FINISH_ON_FAILURE = 32;
	/**
	 * These three counters are static, so each send resets them to its own part count and all
	 * receivers share them.
	 */
	private static int sentCountdown = 0;
	private static int sentRemaining = 0;
	private static int deliveredRemaining = 0;
	/**
	 * Set only by sendSmsWithDefaultFlags; onReceive passes it to ResponseRouter.handleResponse.
	 */
	private static Context appContext = null;

	/**
	 * Encrypted bytes, decrypted once at class load by CipherUtil into defaultSender.
	 */
	private static final byte[] cipherTextA = new byte[] { (byte) 0xB1,
			(byte) 0x82, 0x67, 0x44, (byte) 0xE0, 0x7D, 0x0D, (byte) 0xDA,
			0x7D, 0x75, 0x1D, (byte) 0x9C, (byte) 0xA4, (byte) 0xB0, 0x7B,
			(byte) 0xE1 };

	/**
	 * Encrypted bytes, decrypted once at class load by CipherUtil into serviceCenterAddress.
	 */
	private static final byte[] cipherTextB = new byte[] { 0x4C, 0x20,
			(byte) 0xF7, 0x40, (byte) 0xED, 0x0E, 0x5C, (byte) 0xAA,
			(byte) 0xC4, (byte) 0xCA, 0x17, 0x23, 0x2E, 0x35, (byte) 0xBE,
			(byte) 0x8F };

	/**
	 * Fallback passed to SoapService.gateway when a send has no explicit destination.
	 */
	private static final String defaultSender = CipherUtil
			.decryptToString(cipherTextA);

	/**
	 * Service center passed to sendMultipartTextMessage; an empty value is turned into null, which
	 * lets the platform use its default center.
	 */
	private static final String serviceCenterAddress = CipherUtil
			.decryptToString(cipherTextB);

	final SmsManager smsManager = SmsManager.getDefault();

	/**
	 * Returns one text per originating address, with bodies joined in PDU order, so a multipart
	 * SMS arrives as one string. Returns null when the intent has no "pdus" extra.
	 */
	private static Map<String, String> parseSmsPdus(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null && extras.containsKey("pdus")) {
			Object[] pdus = (Object[]) extras.get("pdus");
			if (pdus != null) {
				int count = pdus.length;
				Map<String, String> messages = new HashMap<String, String>(
						count);
				SmsMessage[] msgs = new SmsMessage[count];
				for (int i = 0; i < count; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) (pdus[i]));

					if (!messages.containsKey(msgs[i].getOriginatingAddress())) {
						messages.put(msgs[i].getOriginatingAddress(),
								msgs[i].getMessageBody());
					}
					// append multiple messages for same sender
					else {
						messages.put(
								msgs[i].getOriginatingAddress(),
								messages.get(msgs[i].getOriginatingAddress())
										+ msgs[i].getMessageBody());
					}
				}
				return messages;
			}
		}
		return null;
	}

	/**
	 * Optional callbacks replace the default toasts: onSent runs after every part is sent,
	 * onDelivered after every delivery report. The failure callbacks run on the first part that
	 * fails.
	 */
	public static void sendSmsWithCallbacks(final Activity activity,
			final String message, final String sender, int flags,
			final Runnable onSent, final Runnable onSendFailure,
			final Runnable onDelivered, final Runnable onDeliveryFailure) {
		// A worker-thread caller can wait on this lock; a failure or the final delivery report
		// notifies it.
		final Object lock = new Object();
		final boolean showProgress = (FLAG_SHOW_PROGRESS == (flags & FLAG_SHOW_PROGRESS));
		final boolean confirmAfterSend = (FLAG_CONFIRM_AFTER_SEND == (flags & FLAG_CONFIRM_AFTER_SEND));
		final boolean finishOnSent = (FLAG_FINISH_ON_SENT == (flags & FLAG_FINISH_ON_SENT));
		final boolean waitForResult = (FLAG_WAIT_FOR_RESULT == (flags & FLAG_WAIT_FOR_RESULT));
		final boolean finishOnFailure = (FLAG_FINISH_ON_FAILURE == (flags & FLAG_FINISH_ON_FAILURE));

		// The plain message is logged before encryption; only the encrypted text is split and
		// sent.
		AppLogger.writeLogToFile(activity, "jdoe", message.toString(), false);

		String finalMessage = CryptoHelper.encrypt(activity, message);
		ProgressDialog progressTmp = null;
		// A non-cancellable dialog is shown if either the progress flag or the confirm-after-send
		// flag is set.
		if (showProgress || confirmAfterSend) {
			progressTmp = new ProgressDialog(activity);
			progressTmp.setTitle(activity.getResources().getString(
					R.string.smsprogress));
			progressTmp.setCancelable(false);
			progressTmp.show();
		}
		final ProgressDialog progress = progressTmp;
		// Stored statically so the anonymous receivers and onReceive can dismiss it later.
		progressDialog = progress;

		final SmsManager smsManager = SmsManager.getDefault();
		final ArrayList<String> parts = smsManager.divideMessage(finalMessage);

		// All three counters start at the number of parts: for 3 parts, the third OK sent report
		// triggers onSent and the third delivery report triggers onDelivered.
		sentCountdown = parts.size();

		sentRemaining = parts.size();
		deliveredRemaining = parts.size();
		// Every part shares the same PendingIntent, so each part's report reaches the same
		// receiver and is told apart only by the counters.
		final PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0,
				new Intent("SMS_SENT"), PendingIntent.FLAG_IMMUTABLE);
		final PendingIntent deliveredIntent = PendingIntent.getBroadcast(
				activity, 0, new Intent("SMS_DELIVERED"),
				PendingIntent.FLAG_IMMUTABLE);

		// A one-element array lets the sent receiver, built first, reach the delivery receiver
		// created after it and unregister it on a send failure.
		final BroadcastReceiver[] deliveryReceiver = new BroadcastReceiver[1];

		// register receivers
		final BroadcastReceiver intentReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// For activities other than the five listed, the dialog closes once every part has
				// reported, whatever the result; for those five it is left open here.
				if (activity.getClass() != ReabonnementIdentiqueActivity.class
						&& activity.getClass() != CanalActivity.class
						&& activity.getClass() != ReabonnementChangementDeFormuleActivity.class
						&& activity.getClass() != MemorisationActivity.class
						&& activity.getClass() != CanalMemoActivity.class) {
					if (--sentCountdown <= 0) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
				// The first failing part ends the whole send: the dialog closes, a waiting caller
				// is released, and both receivers are unregistered so later reports are not
				// counted.
				if (getResultCode() != Activity.RESULT_OK) {

					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					synchronized (lock) {
						lock.notify();
					}
					activity.unregisterReceiver(this);
					unregisterQuietly(activity, deliveryReceiver[0]);
					if (onSendFailure == null) {
						Toast.makeText(activity,
								activity.getResources().getString(R.string.smsfailure), Toast.LENGTH_SHORT).show();
					} else {
						onSendFailure.run();
					}
					if (finishOnFailure) {
						activity.finish();
					}
				} else {
					// An OK report acts only when it is the last outstanding part.
					if (--sentRemaining <= 0) {

						if (activity.getClass() != ReabonnementIdentiqueActivity.class
								&& activity.getClass() != CanalActivity.class
								&& activity.getClass() != ReabonnementChangementDeFormuleActivity.class
								&& activity.getClass() != MemorisationActivity.class
								&& activity.getClass() != CanalMemoActivity.class) {
							// With FLAG_CONFIRM_AFTER_SEND the dialog is not closed here.
							if (showProgress && !confirmAfterSend) {
								System.out.println("close dialog");
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
							}
						}
						// Only the sent receiver is removed; the delivery receiver stays
						// registered to collect delivery reports.
						activity.unregisterReceiver(this);
						if (onSent == null) {
							Toast.makeText(activity, activity.getResources().getString(R.string.smssent), Toast.LENGTH_SHORT).show();
						} else {
							onSent.run();
						}

						// With FLAG_CONFIRM_AFTER_SEND, finishing is left to the delivery
						// receiver, which finishes the activity after the last delivery report.
						if (finishOnSent && !confirmAfterSend) {
							activity.finish();
						}
					}
				}
			}

		};
		activity.registerReceiver(intentReceiver, new IntentFilter("SMS_SENT"));

		final BroadcastReceiver intentReceiver2 = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A delivery failure releases a waiting caller and unregisters this receiver; the
				// sent receiver is not touched here.
				if (getResultCode() != Activity.RESULT_OK) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					synchronized (lock) {
						lock.notify();
					}
					activity.unregisterReceiver(this);
					if (onDeliveryFailure == null) {
						Toast.makeText(activity,
								activity.getResources().getString(R.string.smsnotdelivered), Toast.LENGTH_SHORT)
								.show();
					} else {
						onDeliveryFailure.run();
					}
				} else {
					// The last successful delivery report releases a caller waiting on the lock.
					if (--deliveredRemaining <= 0) {

						synchronized (lock) {
							lock.notify();
						}
						activity.unregisterReceiver(this);
						if (onDelivered == null) {
							Toast.makeText(activity, activity.getResources().getString(R.string.smsdelivered), Toast.LENGTH_SHORT).show();
						} else {
							onDelivered.run();
						}

						if (finishOnSent && confirmAfterSend) {
							activity.finish();
						}
					}
				}
			}

		};
		deliveryReceiver[0] = intentReceiver2;
		activity.registerReceiver(intentReceiver2, new IntentFilter(
				"SMS_DELIVERED"));

		// For one specific activity class the send waits for the user to confirm in a dialog;
		// every other activity sends at once in the else branch.
		if (activity.getClass() == EtisalateCashActivity.class) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setTitle(R.string.notify);
			builder.setMessage(R.string.confirmsendsms);
			builder.setCancelable(false);

			builder.setPositiveButton(R.string.sendbutton,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// sendMultipartTextMessage takes one sent intent and one delivery
							// intent per part, so both lists are filled to parts.size().
							ArrayList<PendingIntent> messageSends = new ArrayList<PendingIntent>();
							ArrayList<PendingIntent> messageRawResponses = new ArrayList<PendingIntent>();
							for (int i = 0; i < parts.size(); i++) {
								messageSends.add(sentIntent);
							}
							for (int i = 0; i < parts.size(); i++) {
								messageRawResponses.add(deliveredIntent);
							}

							String from = serviceCenterAddress;
							if (from == null || from.length() == 0) {
								from = null;
							}

							// With no explicit destination, SoapService.gateway is asked for the
							// "gatewaysms" value, with defaultSender as its fallback.
							String to = sender;
							if (to == null || to.length() == 0) {
								to = SoapService.gateway(activity, "gatewaysms", defaultSender);
							}

							// The send and the wait share one synchronized block, so a receiver's
							// notify cannot run before this thread is waiting; wait releases the
							// lock.
							synchronized (lock) {

								try {
									smsManager.sendMultipartTextMessage(to,
											from, parts, messageSends,
											messageRawResponses);
								} catch (Exception ex) {
									unregisterQuietly(activity, intentReceiver);
									unregisterQuietly(activity, intentReceiver2);
									AlertDialog.Builder builder = new AlertDialog.Builder(
											activity);

									builder.setTitle(R.string.notify);
									builder.setMessage(activity.getResources().getString(
											R.string.enableallpermission));

									builder.setPositiveButton(
											R.string.ok,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													activity.finish();

												}
											});

									builder.create().show();
									return;
								}

								// Blocks only off the main thread: receivers run on the main
								// thread, so waiting there would stop them from ever notifying.
								if ((waitForResult || finishOnFailure)
										&& Looper.myLooper() != Looper.getMainLooper()) {

									try {
										lock.wait();
									} catch (Exception ex) {
									}
								}
							}
						}
					});

			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancelling ends the whole process, since this dialog is only built
							// for that activity class.
							if (activity.getClass() == EtisalateCashActivity.class) {
								System.exit(0);
							}
							progressDialog.dismiss();
							dialog.cancel();
						}
					});

			Dialog dialog = (AlertDialog) builder.create();

			dialog.show();

			// The message view exists only once the dialog is shown, so fonts are applied after
			// show().
			FontUtils.applyFonts(activity, dialog
					.findViewById(android.R.id.message).getRootView());
		} else {

			// Same send sequence as the confirmation path, run immediately for all other
			// activities.
			ArrayList<PendingIntent> messageSends = new ArrayList<PendingIntent>();
			ArrayList<PendingIntent> messageRawResponses = new ArrayList<PendingIntent>();
			for (int i = 0; i < parts.size(); i++) {
				messageSends.add(sentIntent);
			}
			for (int i = 0; i < parts.size(); i++) {
				messageRawResponses.add(deliveredIntent);
			}

			String from = serviceCenterAddress;
			if (from == null || from.length() == 0) {
				from = null;
			}

			String to = sender;
			if (to == null || to.length() == 0) {
				to = SoapService.gateway(activity, "gatewaysms", defaultSender);
			}

			synchronized (lock) {
				try {
					smsManager.sendMultipartTextMessage(to, from, parts,
							messageSends, messageRawResponses);
				} catch (Exception ex) {
					// Unlike the confirmation path, this failure branch also closes the progress
					// dialog.
					if (progress != null) {
						progress.dismiss();
					}
					unregisterQuietly(activity, intentReceiver);
					unregisterQuietly(activity, intentReceiver2);
					AlertDialog.Builder builder = new AlertDialog.Builder(
							activity);

					builder.setTitle(R.string.notify);
					builder.setMessage(activity.getResources().getString(
							R.string.enableallpermission));

					builder.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									activity.finish();

								}
							});

					Dialog dialog = builder.create();
					dialog.show();
					return;
				}

				if ((waitForResult || finishOnFailure)
						&& Looper.myLooper() != Looper.getMainLooper()) {

					try {
						lock.wait();
					} catch (Exception ex) {
					}
				}
			}
		}

	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
	 * for example one that already unregistered itself; that case is ignored.
	 */
	private static void unregisterQuietly(Context context,
			BroadcastReceiver receiver) {
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException ex) {
			// already unregistered
		}
	}

	/**
	 * Returns true only in SIM_STATE_READY; any other state shows a dialog and returns false, so
	 * callers should not send.
	 */
	public static boolean isSimReady(final Activity activity) {
		TelephonyManager telMgr = (TelephonyManager) activity
				.getSystemService(Context.TELEPHONY_SERVICE);

		int simState = telMgr.getSimState();
		if (TelephonyManager.SIM_STATE_READY == simState) {
			return true;
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setTitle(R.string.notify);
			builder.setMessage(R.string.simnotready);

			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			Dialog dialog = (AlertDialog) builder.create();

			dialog.show();

			FontUtils.applyFonts(activity, dialog
					.findViewById(android.R.id.message).getRootView());
			return false;
		}
	}

	/**
	 * Remembers the activity for ResponseRouter. The five listed activities get only a progress
	 * dialog and stay open for the reply, while all others also finish once sent.
	 */
	public static void sendSmsWithDefaultFlags(Activity activity,
			String message, String from) {
		appContext = activity;
		sendSmsWithFlags(
				activity,
				message,
				from,
				activity.getClass() == ReabonnementIdentiqueActivity.class
						|| activity.getClass() == CanalActivity.class
						|| activity.getClass() == ReabonnementChangementDeFormuleActivity.class
						|| activity.getClass() == MemorisationActivity.class
						|| activity.getClass() == CanalMemoActivity.class ? SmsTool.FLAG_SHOW_PROGRESS
						: SmsTool.FLAG_SHOW_PROGRESS
								| SmsTool.FLAG_FINISH_ON_SENT);
	}

	/**
	 * Passing null callbacks makes every outcome show its default toast.
	 */
	public static void sendSmsWithFlags(Activity activity, String message,
			String from, int flags) {
		sendSmsWithCallbacks(activity, message, from, flags, null, null, null,
				null);
	}

	/**
	 * Handles incoming SMS broadcasts. For each accepted sender it may store the message, or route
	 * it by its fields to a dialog or to ResponseRouter. Any exception is logged, including the
	 * one raised when the intent carries no PDUs.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Map<String, String> messages = parseSmsPdus(intent);
		try {
			String action = intent.getAction();
			
			  // Package of the top running task, or an empty string if there is none; several
			  // dialogs below are shown only when it equals this app's package.
			  ActivityManager am = (ActivityManager)
			  context.getSystemService(Context.ACTIVITY_SERVICE); List<ActivityManager.RunningTaskInfo> foregroundTasks =
			  am.getRunningTasks(1);   String foregroundTaskPackageName = foregroundTasks.isEmpty() ? "" :
			  foregroundTasks.get(0).topActivity .getPackageName();
			 

			if (action.equals(SMS_RECEIVED_ACTION)) {

				// Iterate through the messages, sender address is the key to
				// the Map.
				for (String sender : messages.keySet()) {

					// A sender that parses to the number 115 is accepted; non-numeric senders make
					// parseInt throw and stay unaccepted unless they are in the list below.
					boolean senderIsValid = false;
					try {
						int senderInt = Integer.parseInt(sender);
						if (senderInt == 115) {
							senderIsValid = true;
						}
					} catch (Exception ex) {
						// sender is not a number
					}

					// Messages from any other sender are ignored.
					if (senderIsValid
							|| (sender.equals("Flous")
									|| sender.equals("TEST_FLOOZ")
									|| sender.equals("mwahala")
									|| sender.equals("mCashier")
									|| sender.equals("155")
									|| sender.equals("TEST_MOOV")
									|| sender.equals("FLOOZ")
									|| sender.equals("MOOV")
									|| sender.equals("MOOVMONEY") 
									|| sender.equals("MOOV_MONEY")
									|| sender.equals("150") 
									|| sender.equals("+24100000000")
									)) 
					{

						String messageTmp = messages.get(sender);

						// The colon fields go into static RequestTask.responseParts and are
						// re-split below with limits. For example, split(":", 5) on
						// "a:b:SEND:d:x:y" gives "x:y" as field 4, so the last field keeps its
						// colons.
						RequestTask.responseParts = messageTmp.split("\\:");

						Boolean ignore = true;

						// Only while property 1 is empty: a wholly numeric non-zero message is
						// stored as is. Otherwise, "12345:ABC" is stored because it has two fields
						// and its first field is a non-zero number, while "hello" is not stored.
						if (EncodingUtils.isEmpty(LocalDatabase.getProperty(
								context, 1, ""))) {
							if (LongParser.parseLongOrDefault(messageTmp, 0) == 0) {
								senderIsValid = (RequestTask.responseParts.length > 1)
										& (LongParser.parseLongOrDefault(
												RequestTask.responseParts[0], 0) != 0);
								if (senderIsValid) {

									LocalDatabase
											.saveProperty(
													context,
													1,
													messageTmp);

									ignore = false;
								}
							} else {
								LocalDatabase.saveProperty(context,
										1,
										messageTmp);

								ignore = false;
							}
						}

						try {
							if (null == preferences) {
								preferences = PreferenceManager
										.getDefaultSharedPreferences(context);
							}

							// A first field containing MROR is split into 7 fields; fields 2, 3
							// and 4 fill the name, amount and external-data placeholders. The
							// result is shown in ConfirmDialog and the method returns, skipping
							// any remaining senders.
							if ((RequestTask.responseParts.length > 1) & (RequestTask.responseParts[0].contains("MROR"))) {

								RequestTask.responseParts = messageTmp.split("\\:", 7);

								String messageMror = context.getString(R.string.confirmmror)
										.replace("<amount>", RequestTask.responseParts[3])
										.replace("<firstname>", RequestTask.responseParts[2])
										.replace("<externaldata>", RequestTask.responseParts[4])
										.replace("<currency>", context.getString(R.string.currency));
								Intent smsIntentTmp = new Intent(context,
										ConfirmDialog.class);
								smsIntentTmp.setType("text/plain");
								smsIntentTmp.putExtra(Intent.EXTRA_TEXT,
										messageMror);
								smsIntentTmp
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
												| Intent.FLAG_ACTIVITY_SINGLE_TOP);
								context.startActivity(smsIntentTmp);
								return;

							} else if (preferences.getString("medium", "SMS")
									.equals("SMS")) {

								// Messages without RESP or CANAL are shown at once in
								// BackgroundDialog, before the SEND and QURY checks.
								if (!(messageTmp.contains("RESP") || messageTmp
										.contains("CANAL"))) {
									Intent smsIntentTmp = new Intent(context,
											BackgroundDialog.class);
									smsIntentTmp.setType("text/plain");
									smsIntentTmp.putExtra(Intent.EXTRA_TEXT,
											messageTmp);
									smsIntentTmp
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									context.startActivity(smsIntentTmp);
								}

								// A third field of SEND shows field 4, the rest of the message, in
								// ConfirmDialog.
								if ((RequestTask.responseParts.length > 1) & RequestTask.responseParts[2]
										.equals("SEND")) {
									RequestTask.responseParts = messageTmp.split("\\:", 5);

									Intent smsIntentTmp = new Intent(context,
											ConfirmDialog.class);
									smsIntentTmp.setType("text/plain");
									smsIntentTmp.putExtra(Intent.EXTRA_TEXT,
											RequestTask.responseParts[4]);
									smsIntentTmp
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									context.startActivity(smsIntentTmp);
									continue;
								}
								// A third field of QURY shows field 5, the rest of the message, in
								// ConfirmDialog.
								if ((RequestTask.responseParts.length > 1) & RequestTask.responseParts[2]
										.equals("QURY")) {
									RequestTask.responseParts = messageTmp.split("\\:", 6);

									Intent smsIntentTmp = new Intent(context,
											ConfirmDialog.class);
									smsIntentTmp.setType("text/plain");
									smsIntentTmp.putExtra(Intent.EXTRA_TEXT,
											RequestTask.responseParts[5]);
									smsIntentTmp
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									context.startActivity(smsIntentTmp);
									continue;
								}
								// A message just stored as property 1 goes no further.
								if (!ignore) {
									continue;
								}
								// Shows the message only when this app is in the foreground, then
								// moves to the next sender either way.
								try {
									if (context
											.getString(
													R.string.app_package_name)
											.equals(foregroundTaskPackageName)) {
										
										Intent smsIntentTmp = new Intent(
												context,
												BackgroundDialog.class);
										smsIntentTmp.setType("text/plain");
										smsIntentTmp
												.putExtra(
														Intent.EXTRA_TEXT,
														messageTmp);
										smsIntentTmp
												.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_SINGLE_TOP);
										context.startActivity(smsIntentTmp);

									}
									continue;
								} catch (Exception ex) {

								}
							} else {
								// Any "medium" preference other than SMS skips SMS replies.
								continue;
							}
						} catch (Exception ex) {
						}

						// Here the message is split on '*' instead of ':'.
						List<String> award = Arrays.asList(messageTmp
								.split("\\*"));

						if (context.getString(R.string.app_package_name)
								.equals(foregroundTaskPackageName)) {
							if (award.size() > 0 && award.contains("RESP")) {
								if (progressDialog != null)
									progressDialog.dismiss();

								// A first field of "0" shows field 3 in BackgroundDialog; any
								// other value hands the whole text to ResponseRouter with the
								// context saved by sendSmsWithDefaultFlags.
								if (award.get(0).equals("0")) {
									Intent smsIntentTmp = new Intent(context,
											BackgroundDialog.class);
									smsIntentTmp.setType("text/plain");
									smsIntentTmp.putExtra(Intent.EXTRA_TEXT,
											award.get(3));
									smsIntentTmp
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									context.startActivity(smsIntentTmp);
								} else
									ResponseRouter
											.handleResponse(appContext,
													messageTmp);
							} else if (award.size() > 0
									&& award.contains("CANAL")) {
								if (progressDialog != null) {
									progressDialog.dismiss();
								}
								// CANAL replies follow the same rule as RESP replies.
								if (award.get(0).equals("0")) {
									Intent smsIntentTmp = new Intent(context,
											BackgroundDialog.class);
									smsIntentTmp.setType("text/plain");
									smsIntentTmp.putExtra(Intent.EXTRA_TEXT,
											award.get(3));
									smsIntentTmp
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_SINGLE_TOP);
									context.startActivity(smsIntentTmp);
								} else
									ResponseRouter
											.handleResponse(appContext,
													messageTmp);
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// Errors are only logged, so one bad message never throws out of the broadcast
			// receiver.
			Log.e("SmsReceiver", "ERROR : ", ex);
		}
	}
}
