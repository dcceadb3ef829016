/*
 * Sends one text request on a background thread and turns the reply into history entries or
 * dialogs. onPreExecute shows a progress dialog, doInBackground decides from property 108 and the
 * "medium" preference whether to send, and sendRequest does the work. sendRequest finds the sender
 * number, registering the device first when none is stored, then posts msisdn, message, token and
 * a sendsms flag through SoapService. It routes the colon-separated reply to history,
 * ConfirmDialog, BackgroundDialog or ResponseRouter, and on its normal path finishes the calling
 * activity. prefs and responseParts are static, so every instance shares them.
 */
package com.tordatra.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tordatra.common.services.BackgroundDialog;
import com.tordatra.common.services.ConfirmDialog;
import com.tordatra.common.services.ResponseRouter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public class RequestTask extends AsyncTask<String, Integer, String> {

    /**
     * Last reply split on colons; it is re-split with a limit in some branches, so its length
     * depends on the branch taken.
     */
    static public String[] responseParts;
    /**
     * Created lazily by whichever of doInBackground or getLanguage needs it first, then reused by
     * every instance.
     */
    static public SharedPreferences prefs;
    /**
     * Activity used to start every follow-up screen; it is finished after a normal send.
     */
    private Activity caller;
    private Context context;
    /**
     * Non-cancelable, so the user cannot dismiss it while the request is running.
     */
    private ProgressDialog pdialog;

    public RequestTask(Activity c) {
        caller = c;
        context = caller.getApplicationContext();
        pdialog = new ProgressDialog(caller);
        pdialog.setCancelable(false);
    }


    /**
     * Only the first argument is read. When property 108 is "1" it is reset to "0" before sending,
     * so the next task goes back to the preference check. Returns null when nothing is sent, which
     * onPostExecute relies on.
     */
    @Override
    protected String doInBackground(String... requests) {
        String message = requests[0];
        String msgMedia = LocalDatabase.getProperty(context, 108, "0");
        String response = null;

        if (msgMedia.equals("1")) {
            LocalDatabase.saveProperty(context, 108, "0");
            response = sendRequest(message, null);
        } else {
            // Get medium from preferences; only non-GPRS media send the request
            if (prefs == null) {
                prefs = PreferenceManager.getDefaultSharedPreferences(context);
            }
            String medium = prefs.getString("medium", "SMS");
            if (!medium.equals("GPRS")) {
                response = sendRequest(message, null);
            }
        }

        return response;
    }


    /**
     * Reads the "language" preference and falls back to the languagedefault resource when it is
     * unset.
     */
    protected String getLanguage() {
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
        return prefs.getString("language", context.getResources().getString(R.string.languagedefault));
    }


    /**
     * msisdn is null for normal sends. The registration step calls this method recursively with
     * the literal "XXXXXXXXXX", which is non-empty, so that call skips registration. It is the
     * same literal tested at the routing check, so that call also skips the reply routing.
     */
    private String sendRequest(String newmessage, String msisdn) {
        String message = newmessage;
        String response = null;

        // Package of the top activity in the most recent task; later compared with
        // app_package_name so the star-separated handling runs only while this app is in front.
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfo = am
                .getRunningTasks(1);
        String p_name = taskInfo.get(0).topActivity.getPackageName();

        /* Use msisdn if it arrived as parameter, else the stored one */
        String requestedNumber = msisdn;

        try {
            LocalDatabase.checkDeviceIdentity(context);
            String token = LocalDatabase.getDeviceId(context);
            // A null or empty msisdn falls back to stored property 1, which is "" when nothing has
            // been saved.
            if (requestedNumber == null || requestedNumber.length() == 0) {
                requestedNumber = LocalDatabase.getProperty(context,
                        1, "");
            }

            // No number known yet, so the device is registered. "REGIS <token>" goes out by SMS
            // with the wait flag, and the same text is then sent through the recursive call.
            if (EncodingUtils.isEmpty(requestedNumber)) {

                SmsTool.sendSmsWithFlags(caller, "REGIS " + token, null, SmsTool.FLAG_WAIT_FOR_RESULT);

                // Register the device; the reply starts with the msisdn
                String messageSend = "REGIS " + token;
                String deliveredMsisdn = "XXXXXXXXXX";

                String msisdnFromRes = sendRequest(messageSend, deliveredMsisdn);
                String msisdnArr[];

                // The number is taken from the first colon field; for a reply "12345:OK" it is
                // "12345".
                msisdnArr = msisdnFromRes.split("\\:");

                requestedNumber = msisdnArr[0];

                // A first field that does not parse to a nonzero long counts as failure. That
                // field goes to history and the method returns before finish(), leaving the caller
                // open.
                if (LongParser.parseLongOrDefault(requestedNumber, 0) == 0) {
                    // Put this message in the history
                    LocalDatabase.addHistory(context, requestedNumber);
                    // Go to History to show message
                    Intent intent = new Intent(context,
                            HistoryActivity.class);
                    caller.startActivity(intent);
                    return requestedNumber;
                }
                else {
                    // Save number locally to use next time
                    LocalDatabase.saveProperty(context, 1,
                            requestedNumber);


                }
            }

            AppLogger.writeLogToFile(context, "INFODETAILS", "1: " + token
                    + "2: " + requestedNumber + " PLAIN " + "3: "
                    + newmessage + "4: " + message, false);


            AppLogger.writeLogToFile(context, "REQUESTRESPONSE", message, false);

            // sendsms is "false" only for messages containing "REQC F" or "CVFY CANAL"; it is
            // "true" for everything else.
            final boolean sendMessageSMS = !(message.contains("REQC F") || message
                    .contains("CVFY CANAL"));

            // LinkedHashMap keeps the parameters in insertion order: msisdn, message, token,
            // sendsms.
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("msisdn", requestedNumber);
            params.put("message", message);
            params.put("token", token);
            params.put("sendsms", sendMessageSMS == true ? "true" : "false");
            response = (String) SoapService.sendEulaOtpRequest(context, params);

            AppLogger.writeLogToFile(context, "REQUESTRESPONSE", response, false);

            if (requestedNumber != "XXXXXXXXXX") {

                // More than one colon field sends the whole response to history, unless it asks for
                // a confirmation (MROR, or SEND/QURY in field 2); those and a single field go
                // through the routing below.
                responseParts = response.split("\\:");
                AppLogger.writeLogToFile(context, "messages length", String.valueOf(responseParts.length), false);
                // Example: "A:B:C" has three fields, no MROR and "C" in field 2, so it goes to
                // history. "OK" or "X:Y:SEND:..." fall through to the routing.
                if (responseParts.length != 1 && !responseParts[0].contains("MROR")
                        && !(responseParts.length > 2 && responseParts[2].matches("SEND|QURY"))) {
                    LocalDatabase.addHistory(context, response);

                    Intent history = new Intent(context, HistoryActivity.class);
                    caller.startActivity(history);
                } else {

                    try {
                        // Re-split with limit 7 so colons after the sixth field stay inside it.
                        // For "MROR:x:Ana:500:ref:..." field 2 "Ana" is the first name, field 3
                        // "500" the amount and field 4 "ref" the external data. Returning "" skips
                        // finish(), but the finally still dismisses the dialog.
                        if (responseParts.length > 1 && responseParts[0].contains("MROR")) {
                            final int amountIndex = 3;
                            final int firstNameIndex = 2;
                            final int externalDataIndex = 4;
                            final int messageLimit = 7;
                            responseParts = response.split("\\:", messageLimit);

                            String messageValue = context.getString(R.string.confirmmror)
                                    .replace("<amount>", responseParts[amountIndex])
                                    .replace("<firstname>", responseParts[firstNameIndex])
                                    .replace("<externaldata>", responseParts[externalDataIndex])
                                    .replace("<currency>", context.getString(R.string.currency));

                            Intent intent = new Intent(context,
                                    ConfirmDialog.class);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, messageValue);
                            intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK) | (Intent.FLAG_ACTIVITY_SINGLE_TOP));

                            caller.startActivity(intent);
                            return "";
                        } else if (response.contains("RESP") || response.contains("CANAL")) {
                            // With limit 5, field 4 keeps every later colon, so "RESP:a:SEND:b:Hi:
                            // there" shows "Hi: there". QURY uses limit 6 and field 5 the same
                            // way.
                            if (responseParts.length > 1 && responseParts[2].equals("SEND")) {
                                int messageLimit = 5;
                                responseParts = response.split("\\:",
                                        messageLimit);

                                Intent intent = new Intent(context, ConfirmDialog.class);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, responseParts[4]);
                                intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK) | (Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                caller.startActivity(intent);
                            } else if (responseParts.length > 1 && responseParts[2].equals("QURY")) {
                                int messageLimit = 6;
                                responseParts = response.split("\\:",
                                        messageLimit);

                                Intent intent = new Intent(context, ConfirmDialog.class);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, responseParts[5]);
                                intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK) | (Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                caller.startActivity(intent);


                            }
                        } else {
                            LocalDatabase.addHistory(context, response);

                            Intent history = new Intent(context,
                                    HistoryActivity.class);
                            caller.startActivity(history);
                        }
                        // A second pass over the same reply, split on '*' instead of ':', so it
                        // can start another activity after the colon routing. contains() here
                        // needs a field exactly equal to "RESP" or "CANAL". Example:
                        // "0*x*RESP*Done" shows "Done" in BackgroundDialog, while a first field
                        // other than "0" goes to ResponseRouter.
                        List<String> params_list = Arrays.asList(response.split("\\*"));
                        if (context.getString(R.string.app_package_name).equals(p_name)) {
                            if (params_list.size() > 0 && params_list.contains("RESP")) {
                                if (pdialog != null) {
                                    pdialog.dismiss();
                                }
                                if (params_list.get(0).equals("0")) {
                                    String messageValue = params_list.get(3);

                                    Intent intent = new Intent(context, BackgroundDialog.class);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, messageValue);
                                    intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK) | (Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                    caller.startActivity(intent);
                                } else {
                                    ResponseRouter.handleResponse(context, response);
                                }
                            } else if (params_list.size() > 0 && params_list.contains("CANAL")) {
                                if (pdialog != null) {
                                    pdialog.dismiss();
                                }
                                if (params_list.get(0).equals("0")) {
                                    String messageValue = params_list.get(3);

                                    Intent intent = new Intent(context, BackgroundDialog.class);
                                    intent.setType("text/plain");
                                    intent.putExtra(Intent.EXTRA_TEXT, messageValue);
                                    intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK) | (Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                    caller.startActivity(intent);
                                } else {
                                    ResponseRouter.handleResponse(context, response);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Log.d("REQUESTRESPONSECANAL", ex.toString());
                        AppLogger.writeLogToFile(context, "Exception", ex.toString(), false);
                        LocalDatabase.addHistory(context, response);

                        Intent history = new Intent(context,
                                HistoryActivity.class);
                        caller.startActivity(history);
                    }
                }
            }

            caller.finish();
            return response;
        } catch (Exception ex) {
            Log.d("REQUESTRESPONSE", ex.toString());
            AppLogger.writeLogToFile(context, "Exception", ex.toString(), false);
            String errorText = context.getResources().getString(R.string.sendexception);
            LocalDatabase.addHistory(context, errorText);

            Intent history = new Intent(context,
                    HistoryActivity.class);
            caller.startActivity(history);
            return errorText;
        } finally {
            pdialog.isShowing();
            pdialog.dismiss();
        }
    }


    /**
     * result is the reply, an error text, a failed registration field, "" after an MROR
     * confirmation, or null when doInBackground sent nothing.
     */
    @Override
    protected void onPostExecute(String result) {

        super.onPostExecute(result);
        // With medium "GPRS" sendRequest never ran, so its finally did not dismiss the dialog.
        if (result == null) pdialog.dismiss();
    }


    /**
     * Only delegates; nothing in this class calls publishProgress.
     */
    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
    }


    /**
     * Runs on the UI thread before doInBackground. Fonts are applied after show(), once the
     * dialog's message view exists to look up.
     */
    @Override
    protected void onPreExecute() {
        pdialog.setTitle(context.getResources().getString(R.string.smsprogress));
        pdialog.show();

        FontUtils.applyFonts(context, pdialog.findViewById(android.R.id.message).getRootView());

        super.onPreExecute();
    }
}
