/*
 * Sends one message text through the SOAP service from an AsyncTask while a progress dialog the
 * user cannot cancel is shown. onPreExecute shows the dialog. doInBackground checks a one-shot
 * database flag and the "medium" preference to decide whether to send. sendMessage does the work
 * and returns either the service reply or a localized error text. When no msisdn is stored,
 * sendMessage first sends a REGIS SMS and calls itself with the fixed msisdn XXXXXXXXXX to learn
 * the number, which it then stores as database property 1. The preferences and the split reply are
 * static, so every instance shares them.
 */
package com.tordatra.common.soap;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.tordatra.common.AppLogger;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.LongParser;
import com.tordatra.common.ProductList;
import com.tordatra.common.SmsTool;
import com.tordatra.common.SoapService;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

import java.util.LinkedHashMap;

public class SmsSendTask extends AsyncTask<String, Integer, String> {
	public Context context;
	public Activity activity;
	// The progress dialog
	public ProgressDialog progressDialog;
	ProductList helper;
	// result callback
	SendCallback callback;
	// shared preferences holding the medium and the language
	public static SharedPreferences preferences;
	/**
	 * Parts of the last reply split on ':'. sendMessage writes it except in its XXXXXXXXXX call,
	 * and because it is static every send overwrites it.
	 */
	public static String[] responseParts;
	/**
	 * The application context is kept for resources and system services, and the activity for
	 * dialogs, starting HistoryActivity and finish().
	 */
	public SmsSendTask(Activity activity) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
	}

	@Override
	protected String doInBackground(String... args) {
		// Only the first argument is read; it is the message text.
		final String smsText = args[0];
		// Property 108 works as a one-shot switch: when it is "1" it is reset to "0" and the
		// message is sent without consulting the medium preference.
		if (LocalDatabase.getProperty(context, 108, "0").equals("1")) {
			LocalDatabase.saveProperty(context, 108, "0");
			return sendMessage(smsText,null);
		}
		// Loaded lazily into the static field that getLanguage also uses.
		if (preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String medium = preferences.getString("medium", "SMS");
		// send as SMS
		if (!medium.equals("GPRS")) {
			return sendMessage(smsText,null);
		}
		return null;
	}

	/**
	 * Returns the service reply, a non-numeric REGIS reply, or the sendexception text when
	 * anything throws; a null or empty msisdn is replaced by the stored property 1.
	 */
	private String sendMessage(String messageText, String msisdn) {

		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getPackageName();
		try {
			LocalDatabase.checkDeviceIdentity(context);
			String deviceId = LocalDatabase.getDeviceId(context);

			if (msisdn == null || msisdn.length() == 0)
				msisdn = LocalDatabase.getProperty(context, 1, "");

			// An msisdn that is still empty here means registration must run first.
			boolean msisdnRequest = EncodingUtils.isEmpty(msisdn);
			if (msisdnRequest) {

				// Prepare and compose the request to get msisdn

				SmsTool.sendSmsWithFlags(activity, "REGIS " + deviceId, null, SmsTool.FLAG_WAIT_FOR_RESULT);

				// Start the dummy operation to check the returned msisdn
				msisdn = sendMessage("REGIS " + deviceId, "XXXXXXXXXX");
				// Keeps the text before the first ':'; a reply "12345:OK" gives "12345".
				msisdn = msisdn.split("\\:")[0];
				// no number returned: save the reply as a history item and show the history
				long nmsisdn = LongParser.parseLongOrDefault(msisdn, 0L);
				// Text that does not parse as a long gives 0, so an error reply is saved to
				// history and returned, and the message itself is never sent.
				if (nmsisdn == 0) {
					LocalDatabase.addHistory(context, msisdn);
					Intent intent = new Intent(context, HistoryActivity.class);
					activity.startActivity(intent);
					return msisdn;
				}
				// Stored so later sends skip registration.
				LocalDatabase.saveProperty(context, 1, msisdn);
			}

			AppLogger.writeLogToFile(context, "jacob", messageText, false);
			LinkedHashMap<String, Object> mparams = new LinkedHashMap<String, Object>();
			mparams.put("msisdn", msisdn);
			mparams.put("message", messageText);
			mparams.put("token", deviceId);
			// The service is told not to send an SMS for messages containing "REQC F" or "CVFY
			// CANAL"; all other messages pass "true".
			String sendSMSFlag = "true";
			if (messageText.contains("REQC F") || messageText.contains("CVFY CANAL")) {
				sendSMSFlag = "false";
			}
			mparams.put("sendsms", sendSMSFlag);

			// The result is cast to String, so any other type ends in the catch below.
			String responseString = (String) SoapService.sendEulaOtpRequest(context, mparams);

			// The recursive call passes this same interned literal, so it skips this block and
			// hands its raw reply back to the caller.
			if (msisdn != "XXXXXXXXXX") {
				responseParts = responseString.split("\\:");
				int length = responseParts.length;
				// Only replies that contain at least one ':' are logged.
				if (!(responseParts.length == 1)) {
					AppLogger.writeLogToFile(context, "Response", responseString, false);
					new Thread(new Runnable() {

						@Override
						public void run() {
						}
					});

				}
			}
			// Runs on each path that reaches it, including inside the recursive call, before the
			// outer send has finished.
			activity.finish();
			
			
			
			return responseString;
		} catch (Exception e) {
			// Any exception, including a null reply, yields the localized sendexception text
			// instead of propagating.
			String message = context.getResources().getString(R.string.sendexception);

			return message;
		} finally {

			// Runs on every exit, so the recursive call already dismisses the dialog before the
			// outer send completes.
			if (progressDialog.isShowing()) progressDialog.dismiss();
		}
	}

	/**
	 * Reads the "language" preference, defaulting to the languagedefault resource.
	 */
	protected String getLanguage() {
		if (preferences == null)
			preferences = PreferenceManager.getDefaultSharedPreferences(context);
		return preferences.getString("language", context.getResources().getString(R.string.languagedefault));
	}

	@Override
	protected void onPostExecute(final String result) {
		super.onPostExecute(result);
		// Dismisses again for runs where sendMessage never ran, such as the GPRS case that returns
		// null.
		if (progressDialog.isShowing()) progressDialog.dismiss();

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	public void setCallback(SendCallback callback) {
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		progressDialog.setTitle(context.getResources().getString(R.string.smsprogress));
		progressDialog.show();
		// Fonts are applied after show(), once the dialog's message view exists, and the whole
		// root view of that view is restyled.
		FontUtils.applyFonts(context, progressDialog.findViewById(android.R.id.message).getRootView());
		super.onPreExecute();
	}

}
