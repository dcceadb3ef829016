/*
 * Runs the start-up licence agreement check and the SMS one-time-code check of a phone number for
 * an Android activity. showEulaIfNeeded shows the agreement text from an asset when the stored
 * accepted version differs from the app version name, and proceedToEula decides whether to open
 * the agreement screen. onRequestOtp leads to sendOtpRequestSms, which starts the SMS Retriever,
 * registers a receiver, arms a 15-second fallback timer and opens the SMS app with an encrypted
 * request. Each path that captures the six-digit code (the retriever broadcast, the SmsSupport
 * callback, the status receiver or a typed code) builds the same "EULA OTP" message and passes it
 * to dialogHelper.requestSmsCode. The timer, progress dialog, current dialog and msisdn fields are
 * shared by all these callbacks, so each path cancels the timer before acting on a reply.
 */
package com.tordatra.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.tordatra.common.sms.InboxScheduler;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.etisalat.ecash.tg.EulaActivity;
import com.tordatra.etisalat.ecash.tg.MainActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.VerifyUserActivity;
import com.tordatra.handler.MessageRouter;
import com.tordatra.handler.RegistrationHandler;
import com.tordatra.utils.dialogs.DialogFactory;
import com.tordatra.utils.dialogs.helper.VerifyDialogHelper;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Gets message, flow and verify callbacks from the VerifyDialogHelper it builds in its
 * constructor; each of its overridden callbacks moves its dialog and activity work onto the UI
 * thread with runOnUiThread.
 */
public class EulaOtpController
        implements VerifyDialogHelper.DialogCallbacks.MessageCallback,
                   VerifyDialogHelper.DialogCallbacks.FlowListener,
                   VerifyDialogHelper.DialogCallbacks.VerifyListener {

    /**
     * Input to CipherUtil.decryptToString; the string it yields is the fallback SMS recipient, so
     * these bytes must stay in step with that routine.
     */
    private static final byte[] KEY_BYTES = {
        (byte) 0xF7, (byte) 0xC9, (byte) 0x36, (byte) 0x71,
        (byte) 0x96, (byte) 0x3E, (byte) 0x2E, (byte) 0xCE,
        (byte) 0x6E, (byte) 0x52, (byte) 0x46, (byte) 0xB2,
        (byte) 0xBA, (byte) 0x8D, (byte) 0x5F, (byte) 0xAF
    };

    /**
     * Recovered once when the class loads, and used as the smsto recipient only when the
     * "gatewaysms" preference is empty.
     */
    private static final String SMS_SENDER_ADDRESS = CipherUtil.decryptToString(KEY_BYTES);

    /**
     * Asset read by readEulaText; if it cannot be opened, the agreement dialog gets an empty text.
     */
    private static final String EULA_ASSET_PATH = "eula/eula_03302023";
    /**
     * Delay for both timers: 15000 ms, so the fallback fires 15 seconds after it is armed unless a
     * reply cancels it first.
     */
    private static final long   TIMEOUT_MS      = 15000L;

    /**
     * Set by createProgressDialog at the end of the constructor; most paths call it without a null
     * check, so that creation must stay in the constructor.
     */
    LoadingDialog  progressDialog = null;
    /**
     * Holds the most recent dialog shown (agreement, error or code entry); each one replaces the
     * last, so the button handlers dismiss whichever is current.
     */
    Dialog         dialog         = null;
    private Activity activity;
    /**
     * Replaced by sendOtpRequestSms; every reply path cancels it and sets it to null, so the null
     * checks keep a second reply from touching a cancelled timer.
     */
    Timer timeoutTimer = new Timer();
    /**
     * Tracks whether smsRetrievedReceiver is registered, so unregisterSmsReceiver never calls
     * unregisterReceiver on a receiver that is not registered, which Android rejects with an
     * IllegalArgumentException.
     */
    private boolean smsReceiverRegistered = false;
    VerifyDialogHelper dialogHelper;

    /**
     * Empty until sendOtpRequestSms builds it from the typed number; it is then passed to
     * requestSmsCode and to VerifyUserActivity.
     */
    String msisdn = "";

    /**
     * Static, so it lasts for the whole process; showEulaIfNeeded sets it as soon as the agreement
     * dialog is shown, and every later call in the process then returns true at once.
     */
    public static boolean eulaAccepted = false;

    /**
     * Passes itself to the helper for all three callback roles, with an anonymous SmsSupport. It
     * then applies the saved language before any string is looked up, and creates the progress
     * dialog last; the SmsSupport code only reads that dialog later.
     */
    public EulaOtpController(Activity activity) {
        this.activity = activity;

        dialogHelper = new VerifyDialogHelper(
                activity,
                this,
                this,
                this,
                new SmsSupport() {
                    // Both report true without checking anything.
                    @Override public boolean isReady()   { return true; }
                    @Override public boolean isRunning() { return true; }

                    // Cancels the fallback timer first, so it cannot also open VerifyUserActivity,
                    // then parses the body on the UI thread; it returns true whatever the body
                    // holds.
                    @Override
                    public boolean matches2(String sender, String body) {
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer.purge();
                            timeoutTimer = null;
                        }
                        activity.runOnUiThread(() -> handleSmsOtp(body, activity));
                        return true;
                    }

                    // Stops the fallback timer, shows the given deny message and returns false.
                    @Override
                    public boolean hasPermission(String denyMessage) {
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer.purge();
                            timeoutTimer = null;
                        }
                        activity.runOnUiThread(() -> showToast(activity, denyMessage));
                        return false;
                    }

                    // Stops the fallback timer, shows the unable_to_send_sms toast and returns
                    // false.
                    @Override
                    public boolean isEnabled() {
                        if (timeoutTimer != null) {
                            timeoutTimer.cancel();
                            timeoutTimer.purge();
                            timeoutTimer = null;
                        }
                        activity.runOnUiThread(() -> showSmsUnavailableToast(activity));
                        return false;
                    }

                    // The pattern needs exactly six digits inside parentheses preceded by a space.
                    // For "Code (123456) ok", group 2 is "Code (", group 3 is "123456" and group 4
                    // is ") ok". Because "." does not match a line break, a body that spans
                    // several lines fails matches().
                    private void handleSmsOtp(String smsBody, Activity host) {
                        Matcher matcher = Pattern.compile(
                                "^(?<success>(?<string1>.*)(?<= \\()(?<otp>\\d{6})(?=\\))(?<string2>.*))$")
                                .matcher(smsBody);
                        if (matcher.matches()) {
                            // Logs the body without the code; the example gives "Code () ok".
                            Log.d("SMS", String.format(Locale.getDefault(), "%s%s",
                                    matcher.group(Integer.parseInt("2")),
                                    matcher.group(Integer.parseInt("4"))));
                            String otp         = matcher.group(3);
                            // Every path here registers RegistrationHandler with MessageRouter
                            // right before it calls requestSmsCode.
                            MessageRouter.register(RegistrationHandler.class);
                            String deviceId    = LocalDatabase.getDeviceId(host);
                            // Builds "EULA OTP <code> <device id> ANDROID <app version name>", the
                            // same format the other capture paths use.
                            String sms_message = "EULA OTP " + otp + " " + deviceId + " ANDROID "
                                               + host.getResources().getString(R.string.app_version_name);
                            // The progress dialog stays on "sending" until a later callback
                            // dismisses it.
                            progressDialog.showWithTitle(host.getResources().getString(R.string.sending));
                            dialogHelper.requestSmsCode(false, msisdn, sms_message, deviceId);
                        } else {
                            // No six-digit code in the body, so the user goes to manual
                            // verification with the number; CLEAR_TOP and NEW_TASK start it from
                            // outside the usual back stack.
                            host.startActivity(new Intent(host, VerifyUserActivity.class)
                                    .putExtra("MSISDN", msisdn)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    }

                    private static void showToast(Activity host, String message) {
                        Toast.makeText(host, message, Toast.LENGTH_SHORT).show();
                    }

                    private static void showSmsUnavailableToast(Activity host) {
                        Toast.makeText(host, host.getResources().getString(R.string.unable_to_send_sms), Toast.LENGTH_SHORT).show();
                    }
                });

        // Applies the saved "language_code" (default "fr") to the activity's resources, so later
        // getString calls return that locale's text.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity);
        String langcode = settings.getString("language_code", "fr");
        Resources res = activity.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = new android.content.res.Configuration(res.getConfiguration());
        conf.locale = new Locale(langcode);
        res.updateConfiguration(conf, dm);

        // Must run before any callback fires, since those callbacks call progressDialog methods
        // directly.
        createProgressDialog(activity);
    }

    /**
     * Schedules a one-shot task 15 seconds ahead on the Timer's own background thread. If no
     * caller cancels it first, the task dismisses the progress dialog and opens VerifyUserActivity
     * with the current msisdn.
     */
    private Timer createTimeoutTimer() {
        Timer timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            public void run() {
                progressDialog.dismiss();
                activity.startActivity(new Intent(activity, VerifyUserActivity.class)
                                    .putExtra("MSISDN", msisdn)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }, TIMEOUT_MS);

        return timeoutTimer;
    }

    /**
     * Reads the asset line by line and appends '\n' after each line, so line breaks are kept and
     * the last line always ends with one. An IOException yields "", and the finally block closes
     * the reader on both paths.
     */
    private static String readEulaText(Activity host) {
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(host.getAssets().open(EULA_ASSET_PATH)));
            StringBuilder sb   = new StringBuilder();
            String        line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        } catch (IOException e) {
            return "";
        } finally {
            closeQuietly(br);
        }
    }

    private static void terminateApp() { System.exit(0); }

    /**
     * Ends the process with status 0; the Refuse and Cancel buttons use it.
     */
    static void exitApp() { System.exit(0); }

    /**
     * Skips null and swallows close failures, so cleanup cannot override the result the caller
     * already has.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try { c.close(); } catch (IOException ignored) {}
        }
    }

    /**
     * Success and failure listeners for starting the SMS Retriever only log; the flow goes on
     * either way.
     */
    private static void onSmsRetrieverSuccess(Void aVoid) {
        Log.d("SMS_RETRIEVER", "enabled");
    }

    private static void onSmsRetrieverFailure(Exception e) {
        Log.e("SMS_RETRIEVER", "failed, please check logs for more.");
        e.printStackTrace();
    }

    /**
     * "Try again" closes the progress and error dialogs and leaves the activity where it was, so
     * the user can start a new request.
     */
    private void onTryAgainClicked(DialogInterface ignored, int which) {
        progressDialog.dismiss();
        dialog.dismiss();
        dialog.cancel();
    }

    /**
     * "Exit" on the two-button dialog also clears the progress dialog, then ends the process with
     * status -1.
     */
    private void onExitClicked(DialogInterface ignored, int which) {
        progressDialog.dismiss();
        dialog.dismiss();
        System.exit(-1);
    }

    /**
     * Used by the single-button dialog; it ends the process with status -1 without touching the
     * progress dialog.
     */
    private void onExitOnlyClicked(DialogInterface ignored, int which) {
        dialog.dismiss();
        System.exit(-1);
    }

    /**
     * Only three exact texts are treated as retryable: "OTP invalide", "INVALID OTP" and the
     * datarequestfailedeula string, which SoapService returns when an "EULA OTP" request fails.
     * These get Try again and Exit; any other message offers only Exit.
     */
    private void showErrorDialog(String message) {
        if (message.equals("OTP invalide") || message.equals("INVALID OTP") ||
            message.equals(activity.getString(R.string.datarequestfailedeula).toString())) {
            dialog = DialogFactory.createTwoOptionDialog(activity,
                    activity.getString(R.string.notify),
                    message,
                    new dialogactions.DialogButtonOption(activity.getString(R.string.tryagain),
                            (dialog, which) -> onTryAgainClicked(dialog, which)),
                    new dialogactions.DialogButtonOption(activity.getString(R.string.exit),
                            (dialog, which) -> onExitClicked(dialog, which)),
                    R.style.MoovAlertDialogStyle
            );
        } else {
            dialog = DialogFactory.createSimpleDialog(activity,
                    activity.getString(R.string.notify),
                    message,
                    new dialogactions.DialogButtonOption(activity.getString(R.string.exit),
                            (dialog, which) -> onExitOnlyClicked(dialog, which)),
                    R.style.MoovAlertDialogStyle
            );
        }
        dialog.show();
    }

    /**
     * After 15 seconds it dismisses the progress dialog, then on the UI thread shows a dialog for
     * typing the code. Valid sends it in the same "EULA OTP" format as the automatic paths; Cancel
     * ends the app.
     */
    Timer createOtpTimeoutTimer() {
        Timer timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            public void run() {
                progressDialog.dismiss();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog = DialogFactory.createOtpDialog(activity,
                                activity.getResources().getString(R.string.otp_message),
                                new dialogactions.DialogAction(
                                        activity.getString(R.string.validbutton),
                                        new View.OnClickListener(){
                                        @Override
                                        public void onClick(View v) {
                                            MessageRouter.register(RegistrationHandler.class);
                                            String baseString      = "EULA OTP ";
                                            String securityHeaders = " ANDROID ";
                                            // Reads the same static DialogFactory.inputField that
                                            // sendOtpRequestSms reads the phone number from; here
                                            // it should hold the code typed into this dialog.
                                            String confirmationOTP = EditTextUtils.getTrimmedText(DialogFactory.inputField);
                                            String deviceId = LocalDatabase.getDeviceId(activity);

                                            // Empty input shows the otp_invalid toast and leaves
                                            // the dialog open for another try.
                                            if (!EncodingUtils.isEmpty(confirmationOTP)) {
                                                String sms_message = baseString + confirmationOTP + " " + deviceId + securityHeaders
                                                        + activity.getResources().getString(R.string.app_version_name);
                                                // Hides the keyboard before the progress dialog
                                                // covers the screen.
                                                FontUtils.hideSoftInput(activity, v);
                                                progressDialog.showWithTitle(activity.getResources().getString(R.string.sending));
                                                dialogHelper.requestSmsCode(false, msisdn, sms_message, deviceId);
                                            } else {
                                                Toast.makeText(activity, activity.getResources().getString(R.string.otp_invalid), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }),
                                new dialogactions.DialogAction(
                                        activity.getString(R.string.cancel),
                                        new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            exitApp();
                                        }
                                    })
                        );
                        dialog.show();
                    }
                });
            }
        }, TIMEOUT_MS);

        return timeoutTimer;
    }

    /**
     * Always schedules the inbox check and the device identity check first. If isAppUpdated is
     * true, the agreement screen opens only when hasNetworkConnection is true (first install), and
     * this activity then finishes. If the app was updated but this is not a first install, nothing
     * more happens. If the app was not updated, control goes to proceedWith.
     */
    public void proceedToEula(final MainActivity activity) {
        InboxScheduler.scheduleInboxCheck(this.activity);
        LocalDatabase.checkDeviceIdentity(this.activity);
        if (isAppUpdated()) {
            if (hasNetworkConnection()) {
                this.activity.startActivity(new Intent(this.activity, EulaActivity.class));
                this.activity.finish();
            }
        } else {
            // Hands MainActivity an action whose positive branch returns true and whose negative
            // branch returns false.
            activity.proceedWith(new actions.ResponseAction() {
                @Override
                public boolean onPositive() { return true; }

                @Override
                public boolean onNegative() { return false; }
            });
        }
    }

    /**
     * Returns true when the static flag is set or stored property 9 equals the app version name.
     * Otherwise it shows the agreement dialog, sets the flag and returns false. With nothing
     * stored, property 9 reads as "0", so the dialog appears. It installs the crash handler on
     * every call, before any of these checks.
     */
    public boolean showEulaIfNeeded() {
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter("/mnt/sdcard/"));

        if (eulaAccepted) {
            return true;
        }

        String eulaaccepted = LocalDatabase.getProperty(activity, 9, "0");
        if (!eulaaccepted.equals(activity.getResources().getString(R.string.app_version_name))) {
            dialog = DialogFactory.createEulaDialog(activity,
                    readEulaText(activity),
                    new dialogactions.DialogAction(activity.getString(R.string.eula_accept),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Accept closes the dialog and restarts MainActivity in place
                                    // of this activity.
                                    dialog.dismiss();
                                    activity.startActivity(new Intent(activity, MainActivity.class));
                                    activity.finish();
                                }
                            }),
                    new dialogactions.DialogAction(activity.getString(R.string.eula_refuse),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    exitApp();
                                }
                            }));

            dialog.show();
            // The flag is set when the dialog appears, not when Accept is pressed.
            eulaAccepted = true;
        } else {
            return true;
        }

        return false;
    }

    /**
     * Dismisses dialog when one exists and verification succeeds.
     */
    @Override
    public void onVerifySuccess() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Removes the retriever receiver before this activity finishes, so it is not left
                // registered once the activity is gone.
                unregisterSmsReceiver();
                activity.startActivity(new Intent(activity, MainActivity.class));
                activity.finish();
            }
        });
    }

    @Override
    public void onRequestOtp(final Activity activity) {
        // The parameter hides the field: sendOtpRequestSms uses the parameter for the gateway
        // lookup and to start the SMS app, and the field for receiver work.
        this.activity.runOnUiThread(() -> sendOtpRequestSms(activity));
    }

    @Override
    public void onRequestValidateFailed(final String errorMessage) {
        // Logs to file, then only dismisses the progress dialog and shows a long toast; the
        // current dialog stays open so the user can retry.
        AppLogger.writeLogToFile(this.activity, "onRequestValidateFailed", errorMessage, false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(activity,
                        errorMessage,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onVerifyMsisdnFailed(final String errorMessage) {
        // Handled the same way as a failed request validation: logged, progress dismissed, toast
        // shown, current dialog kept.
        AppLogger.writeLogToFile(this.activity, "onVerifyMsisdnFailed", errorMessage, false);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Toast.makeText(activity,
                        errorMessage,
                        Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onVerifyFailed(final String errorMessage) {
        // Unlike the other failures, this one goes through showErrorDialog, which picks
        // retry-or-exit buttons from the exact message text.
        AppLogger.writeLogToFile(this.activity, "onVerifyFailed", errorMessage, false);
        activity.runOnUiThread(() -> showErrorDialog(errorMessage));
    }

    /**
     * The order matters: it resets the fallback timer, starts the retriever, re-registers the
     * receiver, builds the number, then opens the SMS app with the encrypted request.
     */
    private void sendOtpRequestSms(Activity activity) {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        // Any earlier timer is cancelled above, so only one 15-second fallback is running, counted
        // from this request.
        timeoutTimer = createTimeoutTimer();
        startSmsRetriever();
        // Unregistering first means repeated requests leave exactly one registration.
        unregisterSmsReceiver();
        // Only senders holding the Play services SEND permission can deliver to this receiver, the
        // usual SMS Retriever setup.
        this.activity.registerReceiver(smsRetrievedReceiver,
                new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED"),
                "com.google.android.gms.auth.api.phone.permission.SEND",
                null);
        smsReceiverRegistered = true;

        // Adds "228" before the trimmed input, so " 12345678 " becomes "22812345678".
        msisdn = "228" + DialogFactory.inputField.getText().toString().trim();
        String body        = "EULA GETOTP ANDROID " + msisdn;
        // The readable body, for example "EULA GETOTP ANDROID 22812345678", is encrypted by
        // CryptoHelper before it goes into sms_body.
        String effectiveSms = CryptoHelper.encrypt(this.activity, body);
        Intent smsIntent    = new Intent(Intent.ACTION_SENDTO);
        // setFlags replaces any existing flags, and addFlags then adds one more.
        smsIntent.setFlags(268435456);
        smsIntent.addFlags(4194304);
        // The recipient is the "gatewaysms" preference if it is set, otherwise the decrypted
        // fallback address.
        smsIntent.setData(Uri.parse("smsto:" + SoapService.gateway(activity, "gatewaysms", SMS_SENDER_ADDRESS)));
        smsIntent.putExtra("sms_body", effectiveSms);
        // Opens the messaging app with the message filled in; the fallback timer is already
        // counting while the user sends it.
        activity.startActivity(smsIntent);
    }

    /**
     * Not cancelable, so the back button cannot remove it while a request is running.
     */
    void createProgressDialog(final Context context) {
        this.progressDialog = new LoadingDialog(context);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setTitle("Loading");
    }

    /**
     * Asks Play services to watch for the incoming code SMS; a match arrives as an SMS_RETRIEVED
     * broadcast to smsRetrievedReceiver.
     */
    private void startSmsRetriever() {
        SmsRetrieverClient client =
                SmsRetriever.getClient(activity);
        Task<Void> task = client.startSmsRetriever();
        task.addOnSuccessListener(result -> onSmsRetrieverSuccess(result));
        task.addOnFailureListener(e -> onSmsRetrieverFailure(e));
    }

    /**
     * Uses the flag so that repeated calls, from onVerifySuccess and from new requests, are
     * harmless.
     */
    private void unregisterSmsReceiver() {
        if (smsReceiverRegistered) {
            this.activity.unregisterReceiver(smsRetrievedReceiver);
            smsReceiverRegistered = false;
        }
    }

    /**
     * On the UI thread it cancels the timer and dismisses the progress dialog for any broadcast.
     * Only when the "status" extra parses to 0 does it take the text between the first "(" and the
     * first ")" of "message" as the code, for example "Code (123456)" gives "123456", and send it
     * on.
     */
    final BroadcastReceiver otpStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (timeoutTimer != null) {
                        timeoutTimer.cancel();
                        timeoutTimer.purge();
                        timeoutTimer = null;
                    }
                    progressDialog.dismiss();
                    Bundle extras = intent.getExtras();
                    if (extras != null && extras.containsKey("status")
                            && Integer.parseInt(extras.getString("status")) == 0) {
                        String message = extras.getString("message");
                        // The OTP is the text between the parentheses
                        String otp = message.substring(message.indexOf("(") + 1, message.indexOf(")"));
                        MessageRouter.register(RegistrationHandler.class);
                        String deviceId = LocalDatabase.getDeviceId(activity);
                        String sms_message = "EULA OTP " + otp + " " + deviceId + " ANDROID "
                                + activity.getResources().getString(R.string.app_version_name);
                        progressDialog.showWithTitle(activity.getResources().getString(R.string.sending));
                        dialogHelper.requestSmsCode(false, msisdn, sms_message, deviceId);
                    }
                }
            });
        }
    };

    /**
     * Handles the Play services SMS_RETRIEVED broadcast and ignores any other action; on a
     * successful retrieval it applies the same six-digit pattern as handleSmsOtp.
     */
    private final BroadcastReceiver smsRetrievedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!intent.getAction().equals("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")) {
                return;
            }

            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            // Brings this task back in front of the messaging app opened for sending; this needs
            // the REORDER_TASKS permission.
            am.moveTaskToFront(activity.getTaskId(), 0, null);
            if (timeoutTimer != null) {
                timeoutTimer.cancel();
                timeoutTimer.purge();
                timeoutTimer = null;
            }

            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");
            // Status codes other than SUCCESS and TIMEOUT do nothing, and the progress dialog
            // stays up.
            switch(status.getStatusCode()){

                case CommonStatusCodes.SUCCESS:
                    // Get the combined SMS message.
                    String smsMsg = (String) extras.get("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");

                    // Extract the OTP from the message
                    Pattern p = Pattern.compile("^(?<success>(?<string1>.*)(?<= \\()(?<otp>\\d{6})(?=\\))(?<string2>.*))$");
                    Matcher m = p.matcher(smsMsg);


                    if(m.matches()) {
                        Log.d("SMS", String.format(Locale.getDefault(),"%s%s", m.group(Integer.parseInt("2")), m.group(Integer.parseInt("4"))));
                        String otp = m.group(3);

                        MessageRouter.register(RegistrationHandler.class);
                        String baseString = "EULA OTP ";
                        String deviceId = LocalDatabase.getDeviceId(activity);
                        String securityHeaders = " ANDROID ";
                        String sms_message;
                        sms_message = baseString + otp + " " + deviceId + securityHeaders + activity.getResources().getString(R.string.app_version_name);
                        progressDialog.showWithTitle(activity.getResources().getString(R.string.sending));
                        dialogHelper.requestSmsCode(false, msisdn, sms_message, deviceId);
                    } else {
                        // A message without the six-digit code sends the user to manual
                        // verification with the current number.
                        activity.startActivity(new Intent(activity, VerifyUserActivity.class)
                                .putExtra("MSISDN", msisdn)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    // On TIMEOUT it only dismisses the progress dialog; the timer is already
                    // cancelled above, so no fallback screen opens.
                    progressDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Checks no network state: it returns true only when AppSessionManager reports a first
     * install, and in that case first saves "0" to property 200.
     */
    public boolean hasNetworkConnection() {
        boolean hasConnection = false;
        if (AppSessionManager.getInstance(activity).isFirstInstall()) {
            hasConnection = true;
            LocalDatabase.saveProperty(activity, 200, "0");
        }
        return hasConnection;
    }

    /**
     * Returns false only when property 7 equals the app version code and property 9 equals the app
     * version name. Otherwise it saves "0" to property 200 and returns true; with nothing stored,
     * both read "0", so the result is true.
     */
    public boolean isAppUpdated() {
        String eulaAccepted = LocalDatabase.getProperty(activity, 7, "0");
        String eulaName     = LocalDatabase.getProperty(activity, 9, "0");
        if (eulaAccepted.equals(activity.getResources().getString(R.string.app_version_code)) &&
            eulaName.equals(activity.getResources().getString(R.string.app_version_name))) {
            return false;
        }
        LocalDatabase.saveProperty(activity, 200, "0");
        return true;
    }
}
