/*
 * Takes the typed password for a reversal status query and sends it off the UI thread. The
 * password is put into the REVSTAT payload left in payloadBuffer, and sendCommand starts a
 * SendTask with the command APPCASH. SendTask resolves the device's msisdn from a stored property
 * or by registering, and fills <type/> with the command. It then posts the request through
 * SoapService and shows a progress dialog while it runs. For a REVSTAT query of type CASH APPCASH,
 * a French-language reply containing "transaction invalide" is resent with type CASH. Otherwise
 * the reply is saved to history and the History screen opens.
 */
package com.tordatra.etisalat.forms;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LoadingDialog;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.LongParser;
import com.tordatra.common.SmsTool;
import com.tordatra.common.SoapService;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class RappelVerifyPasswordActivity
        extends PasswordActivity {

    /**
     * Stops with a toast once the current date passes a fixed cutoff, and stops silently when
     * SmsTool reports the SIM not ready. If the cutoff cannot be parsed, sending goes ahead.
     */
    private void sendCommand(String commandType, String... params) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date currentDate = new Date();
        Date expiryDate;
        try {
            expiryDate = dateFormat.parse("2026-12-31");
            if (currentDate.after(expiryDate)) {
                showToast("Please update your copy.");
                return;
            }
        } catch (ParseException e) {
            // ignore
        }
        if (!SmsTool.isSimReady(this)) {
            return;
        }
        if (prefs != null) {
            String confirmMessage;
            if (prefs.getString("medium", "SMS").equals("SMS")) {
                confirmMessage = getResources().getString(R.string.confirmsendsms);
            } else {
                confirmMessage = getResources().getString(R.string.confirmsenddata);
            }
        }

        SendTask task = new SendTask(this, commandType);
        task.execute(params);
    }

    @Override
    public void submitPassword() {
        // Passwords shorter than 4 characters are ignored without feedback.
        if (password.length() < 4) {
            return;
        }
        int length = password.length();
        String payload = payloadBuffer.toString();
        String header = payload.replace("<password/>",
                this.password.toString());
        // Only <password/> is replaced here; <type/> stays for SendTask, which fills it with the
        // command passed below.
        String paramTwo = payloadBuffer.toString().replace("<password/>", this.password.toString());
        sendCommand("APPCASH", paramTwo);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onKey(int key, int[] keycode) {
        switch (key) {
            // Code 10 acts as Enter and calls sendRequest with the password filled in; -5 deletes
            // one character; any other code is appended as a character.
            case 10:
                if (this.password.length() >= 4) {
                    sendRequest(payloadBuffer.toString().replace("<password/>",
                            this.password.toString()));
                }
                break;
            case -5:
                if (this.password.length() > 0) {
                    this.password.deleteCharAt(this.password.length() - 1);

                    // After a deletion the new length indexes the dot just vacated: for example,
                    // length 3 drops to 2 and dot 2 turns off.
                    this.passwordDots[this.password.length()].
                            setImageResource(R.drawable.passwordoff);
                }
                break;
            default:
                if (this.password.length() < 8) {
                    // The dot at the current length lights before the append; the 8-character cap
                    // means passwordDots must hold at least 8 entries.
                    this.passwordDots[this.password.length()].
                            setImageResource(R.drawable.passwordon);
                    this.password.append((char) key);
                }
                break;
        }
        this.refreshKeyboard();
    }

    /**
     * Runs the send in the background; the owning activity is passed in and finished once a reply
     * is handled.
     */
    private static class SendTask
            extends AsyncTask<String, Integer, String> {
        private Activity activity;

        private Context context;

        private LoadingDialog progressDialog;

        private String command;

        public SendTask(Activity activity, String command) {
            this.activity = activity;
            // The application context is used for resources, the database and system services.
            this.context = activity.getApplicationContext();
            progressDialog = new LoadingDialog(activity);
            progressDialog.setCancelable(false);
            this.command = command;
        }

        /**
         * The msisdn comes from the argument, then from stored property 1, and only then from
         * registration. Registration sends REGIS with the device id and keeps the reply text
         * before the first ':'. A reply such as "ERROR: x" gives "ERROR", which parses to 0 and is
         * saved to history instead of being stored. The recursive call passes a non-empty msisdn,
         * so it does not register again.
         */
        private String sendPayload(String payload, String msisdn) {
            String topPackage = ((ActivityManager)
                    this.context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getPackageName();
            String token;

            try {
                LocalDatabase.createTables(context);
                token = LocalDatabase.getDeviceId(context);
                if (msisdn == null || msisdn.length() == 0) {

                    msisdn = LocalDatabase.getProperty(this.context, 1, "");

                }
                if (EncodingUtils.isEmpty(msisdn)) {
                    SmsTool.sendSmsWithFlags(this.activity, "REGIS " + token, null, SmsTool.FLAG_WAIT_FOR_RESULT);

                    msisdn = sendPayload("REGIS " + token, "XXXXXXXXXX").split("\\:")[0];
                    if (LongParser.parseLongOrDefault(msisdn, 0L) == 0L) {

                        LocalDatabase.addHistory(this.context, msisdn);
                        this.activity.startActivity(new Intent(this.context, HistoryActivity.class));
                        return msisdn;
                    }
                    LocalDatabase.saveProperty(this.context, 1, msisdn);
                }
                // For example, with command APPCASH "REVSTAT 7 CASH <type/> ..." becomes "REVSTAT
                // 7 CASH APPCASH ...", which matches the CASH APPCASH branch below.
                String data = payload.replace("<type/>", command);
                HashMap<String, Object> five_map = new LinkedHashMap<>();
                five_map.put("msisdn", msisdn);
                five_map.put("message", data);
                five_map.put("token", token);
                // sendsms is "false" only for messages containing "REQC F" or "CVFY CANAL", so
                // REVSTAT queries go with "true".
                boolean sendSms = !(data.contains("REQC F") || data.contains("CVFY CANAL"));
                five_map.put("sendsms", sendSms ? "true" : "false");

                // token is reused here to hold the server's reply text.
                token = (String) SoapService.sendEulaOtpRequest(context, five_map);
                if (msisdn != "XXXXXXXXXX" && data.contains("REVSTAT")) {
                    if (data.contains("CASH APPCASH")) {
                        if (getLanguagePreference().equals("F") &
                                token.contains("transaction invalide")) {
                            // The retry passes the original payload with <type/> set to CASH,
                            // producing "CASH CASH", so the nested call takes the history branch.
                            sendPayload(payload.replace("<type/>", "CASH"), msisdn);
                        } else {
                            LocalDatabase.addHistory(context, token);
                            activity.startActivity(new
                                    Intent(context, HistoryActivity.class));
                        }
                    } else if (data.contains("CASH CASH")) {
                        LocalDatabase.addHistory(context, token);
                        activity.startActivity(new
                                Intent(context, HistoryActivity.class));
                    }
                }
                // Reached after every reply, including after a nested retry, so the password
                // screen closes once sending ends without an exception.
                activity.finish();
                return token;
            } catch (Exception ex) {
                // Any exception returns the sendexception text, which onPostExecute recognizes and
                // shows as a toast.
                return context.getResources().getString(R.string.sendexception);
            } finally {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

        }

        @Override
        protected String doInBackground(String... strings) {
            String payload = strings[0];
            // Property 108 is a one-shot flag: when it is "1" it is reset to "0" and the payload
            // is sent whatever medium is set.
            String code = LocalDatabase.getProperty(context, 108, "0");
            if (code.equals("1")) {
                LocalDatabase.saveProperty(context, 108, "0");
                String result = sendPayload(payload, null);
                return result;
            }
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
            }

            String medium = preferences.getString("medium", "SMS");

            // With medium GPRS nothing is sent and null is returned, so onPostExecute only closes
            // the dialog.
            if (medium.equals("GPRS"))

            {
                return null;
            }
            return sendPayload(payload, null);

        }

        protected String getLanguagePreference()

        {
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(this.context);

            }
            // Falls back to the languagedefault resource when no language preference is saved.
            return preferences.getString("language", this.context
                    .getResources().getString(R.string.languagedefault));
        }

        @Override
        protected void onPostExecute(String message) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Only the exception text is shown here; normal replies have already gone to history
            // in sendPayload.
            if (context.getResources().getString(R.string.sendexception).equals(message)) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(message);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPreExecute() {
            // Runs before doInBackground, so the dialog is visible while the request is sent.
            progressDialog.setTitle(context.getResources().getString(R.string.smsprogress));
            progressDialog.show();
            FontUtils.applyFonts(context, progressDialog.findViewById(android.R.id.message).getRootView());
            super.onPreExecute();
        }

        /**
         * Shared by every SendTask and loaded on first use from the default shared preferences.
         */
        public static SharedPreferences preferences;

        public static String[] cachedStrings;
    }
}
