/*
 * Lets the user enter a phone number, checks it with a KYC inquiry, and then gets a one-time code
 * by SMS and sends it back as an "EULA OTP" command; on success it opens MainActivity. A send
 * click runs onSendClicked, then sendKycInquiry, whose result picks one of four paths: the
 * registration screen, an SMS request followed by a manual code dialog and submitOtp, an
 * invalid-number toast, or onFlowReady. onFlowReady opens the SMS app and waits up to 25 s for an
 * SMS Retriever reply in smsReceiver. msisdn, progressDialog, timeoutTimer, timedOut and paused
 * are shared by the receiver, the Timer thread and the lifecycle methods to decide when the
 * progress is closed and when the alternate-way dialog appears. VerifyDialogHelper reports back
 * through the three callback interfaces this activity implements.
 */
package com.tordatra.etisalat.ecash.tg;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tordatra.common.AppLogger;
import com.tordatra.common.CipherUtil;
import com.tordatra.common.CryptoHelper;
import com.tordatra.common.EulaOtpController;
import com.tordatra.common.FontUtils;
import com.tordatra.common.LoadingDialog;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.SoapService;
import com.tordatra.common.api.request.KYCInquiryRequest;
import com.tordatra.common.api.response.KYCInquiryResponse;
import com.tordatra.common.api.response.ResponseMessage;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.VerifyUserActivity;
import com.tordatra.etisalat.models.kyc.ExtendedDataModel;
import com.tordatra.etisalat.services.BaseApiService;
import com.tordatra.etisalat.services.CustomerService;
import com.tordatra.handler.MessageRouter;
import com.tordatra.handler.RegistrationHandler;
import com.tordatra.utils.dialogs.DialogFactory;
import com.tordatra.utils.dialogs.helper.VerifyDialogHelper;

import dialogactions.DialogAction;
import dialogactions.DialogButtonOption;

import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the three VerifyDialogHelper callback interfaces so that otpSender, built in
 * initServices, can report messages, flow completion and verification failures back to this
 * activity.
 */
public class EulaActivity
        extends Activity
        implements VerifyDialogHelper.DialogCallbacks.MessageCallback,
        VerifyDialogHelper.DialogCallbacks.FlowListener,
        VerifyDialogHelper.DialogCallbacks.VerifyListener
{
    private static final byte[] encodedSmsRecipient = new byte[] {
            (byte) 0xb1, (byte) 0x82, 0x67, 0x44, (byte) 0xe0, 0x7d, 0x0d, (byte) 0xda,
            0x7d, 0x75, 0x1d, (byte) 0x9c, (byte) 0xa4, (byte) 0xb0, 0x7b, (byte) 0xe1
    };
    /**
     * CipherUtil decrypts this once when the class is initialised. The result is used only as the
     * recipient argument passed to SoapService.gateway in onFlowReady.
     */
    private static final String smsRecipient = CipherUtil.decryptToString(encodedSmsRecipient);
    /**
     * A reply arriving more than 25 000 ms after onFlowReady is no longer received, because the
     * timer task unregisters smsReceiver when it fires.
     */
    private static final long TIMEOUT_MILLIS = 25000L;

    private EditText msisdnField;
    private ImageButton sendButton;
    /**
     * Full number including the 228 prefix, set on each send click. The KYC request, the SMS
     * commands and the VerifyUserActivity extra all read it.
     */
    private String msisdn;
    private Activity hostActivity;
    private Timer timeoutTimer;
    /**
     * Set by the Timer thread when the wait ends. It is cleared when a reply arrives or when the
     * alternate-way dialog is shown, so that dialog appears only once per timeout.
     */
    private boolean timedOut = false;
    private LoadingDialog progressDialog;
    /**
     * Holds the latest notify or error dialog; exitApp, exitAppOnClick and retryOtp dismiss
     * whatever this field holds at the moment they run.
     */
    private Dialog dialog;
    private Dialog otpDialog;
    private Dialog alternateOptionDialog;
    /**
     * Read from the Timer thread to decide whether the timeout dialog can be shown now or must
     * wait for onResume.
     */
    private boolean paused = false;
    private boolean stopped = false;
    private EulaOtpController smsHelper;
    private VerifyDialogHelper otpSender;

    /**
     * Registered in onFlowReady and unregistered by the timeout task or in onDestroy; receives the reply the SMS
     * Retriever hands back.
     */
    private final BroadcastReceiver smsReceiver = new BroadcastReceiver()
    {
        private void hideProgress()
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
        }

        private void hideProgressOnError()
        {
            if (progressDialog != null)
            {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            // Only the SMS Retriever action is handled, which is the one action onFlowReady
            // registers this receiver for.
            if (action.equals(SmsRetriever.SMS_RETRIEVED_ACTION))
            {
                runOnUiThread(this::hideProgress);
                ActivityManager activityManager = (ActivityManager) hostActivity
                        .getSystemService(Context.ACTIVITY_SERVICE);
                // Brings this app's task back in front of the SMS app that onFlowReady opened, so
                // the user returns here without switching apps.
                activityManager.moveTaskToFront(hostActivity.getTaskId(), 0, null);
                // Stopping the timer here keeps the timeout task from unregistering the receiver
                // and showing the alternate-way dialog after a reply has already arrived.
                if (timeoutTimer != null)
                {
                    timeoutTimer.cancel();
                    timeoutTimer.purge();
                    timeoutTimer = null;
                    timedOut = false;
                }
                Bundle bundle = intent.getExtras();
                // The extras carry a Status, and its code decides between parsing the message and
                // giving up on a retriever timeout.
                Status status = (Status) bundle.get(SmsRetriever.EXTRA_STATUS);
                int statusCode = status.U0();
                if (statusCode == CommonStatusCodes.SUCCESS)
                {
                    if (progressDialog != null)
                    {
                        progressDialog.showWithTitle(hostActivity.getResources().getString(R.string.sending));
                    }
                    String message = (String) bundle.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    // The OTP is the six digits in parentheses of the reply
                    Pattern pattern = Pattern.compile("^(?<success>(?<string1>.*)(?<= \\()(?<otp>\\d{6})(?=\\))(?<string2>.*))$");
                    Matcher matcher = pattern.matcher(message);
                    // The code must follow " (" exactly, so "Code(123456)" fails. Because "."
                    // skips line terminators by default, a reply that spans several lines also
                    // fails and goes to VerifyUserActivity.
                    if (matcher.matches())
                    {
                        // Groups 2 and 4 are the text around the code, so the log leaves the OTP
                        // out. For example, "Code (123456) ok" logs "Code () ok".
                        Log.d("SMS", String.format(Locale.getDefault(), "%s%s", matcher.group(2), matcher.group(4)));
                        String otpCode = matcher.group(3);
                        // Registers RegistrationHandler before sending, as submitOtp also does;
                        // submitOtp's reply handling checks MessageRouter.registeredClasses.
                        MessageRouter.register(RegistrationHandler.class);
                        String deviceId = LocalDatabase.getDeviceId(hostActivity);
                        // With OTP 123456 this builds "EULA OTP 123456 <deviceId> ANDROID
                        // <app_version_name>", the same format submitOtp builds from the typed
                        // code.
                        String code = "EULA OTP " + otpCode + " " + deviceId + " ANDROID "
                                + hostActivity.getResources().getString(R.string.app_version_name);
                        otpSender.requestSmsCode(false, msisdn, code, deviceId);
                    }
                    else
                    {
                        // A reply without a code in the expected form sends the user to
                        // VerifyUserActivity with the number instead of submitting anything.
                        hostActivity.startActivity(new Intent(hostActivity, VerifyUserActivity.class)
                                .putExtra("MSISDN", msisdn).addFlags(67108864).addFlags(268435456));
                    }
                }
                else if (statusCode == CommonStatusCodes.TIMEOUT)
                {
                    // On a retriever timeout only the progress dialog is closed; the alternate-way
                    // dialog is left to the 25 s timer.
                    runOnUiThread(this::hideProgressOnError);
                }
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, which looks up the send button and number field
        // and then builds the services.
        setContentView(R.layout.eulalayout);
        // Both flags are reset on each create, so a recreated activity starts as neither paused
        // nor stopped.
        paused = false;
        stopped = false;
        findViews();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // A timeout that fired while the activity was paused, for example with the user away in
        // the SMS app, is shown on return.
        if (timedOut)
        {
            showAlternateOptionDialog();
        }
        paused = false;
        stopped = false;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy()
    {
        // Cancelling here stops a pending timeout task from unregistering the receiver or showing
        // a dialog on a destroyed activity.
        if (timeoutTimer != null)
        {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }
        try
        {
            unregisterReceiver(smsReceiver);
        }
        catch (Exception e)
        {
            // Not registered, or already unregistered by the timeout task.
        }
        super.onDestroy();
    }

    /**
     * Runs from findViews, so hostActivity, the progress dialog, the locale and otpSender all
     * exist before the click listener is attached at the end.
     */
    private void initServices()
    {
        hostActivity = this;
        smsHelper = new EulaOtpController(hostActivity);
        createProgressDialog(hostActivity);
        applyLanguage();
        // Passes this activity for all three callback roles. The SmsSupport given here is the one
        // whose matches2 parses a code reply on otpSender's behalf.
        otpSender = new VerifyDialogHelper(hostActivity, this, this, this, new SmsSupport()
        {

            // Both refusal callbacks stop the pending timeout, so no alternate-way dialog follows
            // the toast, and then report false.
            @Override
            public boolean isEnabled()
            {
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer.purge();
                    timeoutTimer = null;
                }
                Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.unable_to_send_sms), 0).show();
                return false;
            }

            @Override
            public boolean hasPermission(String s)
            {
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                    timeoutTimer.purge();
                    timeoutTimer = null;
                }
                Toast.makeText(hostActivity, s, 0).show();
                return false;
            }

            @Override
            public boolean matches2(String s, String s1)
            {
                if (timeoutTimer != null)
                {
                    timeoutTimer.cancel();
                    timeoutTimer.purge();
                    timeoutTimer = null;
                }
                Pattern pattern = Pattern.compile("^(?<success>(?<string1>.*)(?<= \\()(?<otp>\\d{6})(?=\\))(?<string2>.*))$");
                Matcher matcher = pattern.matcher(s1);
                if (matcher.matches())
                {
                    Log.d("SMS", String.format(Locale.getDefault(), "%s%s", matcher.group(2), matcher.group(4)));
                    String otpCode = matcher.group(3);
                    MessageRouter.register(RegistrationHandler.class);
                    String deviceId = LocalDatabase.getDeviceId(hostActivity);
                    String code = "EULA OTP " + otpCode + " " + deviceId + " ANDROID "
                            + hostActivity.getResources().getString(R.string.app_version_name);
                    progressDialog.showWithTitle(hostActivity.getResources().getString(R.string.sending));
                    otpSender.requestSmsCode(false, msisdn, code, deviceId);
                }
                else
                {
                    hostActivity.startActivity(new Intent(hostActivity, VerifyUserActivity.class)
                            .putExtra("MSISDN", msisdn).addFlags(67108864).addFlags(268435456));
                }
                return true;
            }

            @Override
            public boolean isRunning()
            {
                // Both state checks answer true for this support object, unlike the SmsSupport
                // objects in requestOtp and submitOtp, which answer false.
                return true;
            }

            @Override
            public boolean isReady()
            {
                return true;
            }
        });
        setClickListeners();
    }

    private void setClickListeners()
    {
        sendButton.setOnClickListener(this::onSendClicked);
    }

    /**
     * Not cancelable, so back presses can't close it while a request is in flight; the callers
     * dismiss it themselves.
     */
    private void createProgressDialog(Context context)
    {
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(getResources().getString(R.string.sending));
    }

    private void findViews()
    {
        sendButton = findViewById(R.id.btnSend);
        msisdnField = findViewById(R.id.edtMsisdn);
        initServices();

    }

    /**
     * If " 90000000 " is typed, trimming and the 228 prefix give "22890000000". That value is
     * stored in msisdn and sent as the KYC destination.
     */
    private void onSendClicked(View view)
    {
        FontUtils.hideSoftInput(hostActivity, view);
        msisdn = "228" + msisdnField.getText().toString().trim();
        sendKycInquiry(msisdn);
    }

    /**
     * Used when the KYC result is both subscribed and othernet. It sends "EULA GETOTP ANDROID
     * <msisdn>" through SoapClient.showSmsWithFlag in WAIT_RESPONSE mode, and the reply decides
     * what the user sees next.
     */
    private void requestOtp()
    {
        String smsCommand = "EULA GETOTP ANDROID " + msisdn;
        SoapClient.showSmsWithFlag(hostActivity, smsCommand, msisdn, SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport()
        {

            public static void onClick(DialogInterface dialogInterface, int position) {
                dialogInterface.dismiss();
            }

            private static void onDismissPressed(DialogInterface dialog, int position)
            {
                dialog.dismiss();
            }

            // The reply is only checked for a six-digit code in " (...)" form; the code is not
            // taken from it, and the user types it in the dialog that showOtpDialog opens. Any
            // other reply is shown as is in a notify dialog stored in dialog.
            private void handleOtpResponse(String message)
            {
                Pattern pattern = Pattern.compile("^(?<success>(?<string1>.*)(?<= \\()(?<otp>\\d{6})(?=\\))(?<string2>.*))$");
                Matcher matcher = pattern.matcher(message);
                if (matcher.matches())
                {
                    showOtpDialog();
                }
                else
                {
                    dialog = DialogFactory.createSimpleDialog(hostActivity,
                            hostActivity.getResources().getString(R.string.notify),
                            message,
                            new DialogButtonOption(
                                    hostActivity.getResources().getString(R.string.ok),
                                    (dialogInterface, position) -> onClick(dialogInterface, position)),
                            R.style.MoovAlertDialogStyle);
                    dialog.show();
                }
            }

            // All four state checks answer false for this support object; the reply itself arrives
            // through matches2.
            @Override
            public boolean isEnabled()
            {
                return false;
            }

            @Override
            public boolean hasPermission(String s)
            {
                return false;
            }

            @Override
            public boolean matches2(String s, String s1)
            {
                // Posted to the UI thread because handleOtpResponse creates and shows dialogs.
                runOnUiThread(() -> handleOtpResponse(s1));
                return true;
            }

            @Override
            public boolean isRunning()
            {
                return false;
            }

            @Override
            public boolean isReady()
            {
                return false;
            }
        }, hostActivity.getResources().getString(R.string.smsprogress), true);
    }

    private void sendKycInquiry(String destination)
    {
        KYCInquiryRequest inquiryRequest = new KYCInquiryRequest();
        inquiryRequest.setCommandId("kycinquiry");
        // The request id is "INQ-" followed by BaseApiService.withTimestamp applied to the
        // property LocalDatabase returns for key 1 and this destination.
        inquiryRequest.setRequestId("INQ-" + BaseApiService.withTimestamp(LocalDatabase.getProperty(
                hostActivity,
                1,
                destination)));
        inquiryRequest.setDestination(destination);
        CustomerService service = new CustomerService(hostActivity);
        service.inquireKyc(inquiryRequest, new BaseApiService.Callback()
        {
            @Override
            public boolean shouldProceed()
            {
                // Shows the progress dialog and always lets the inquiry go ahead.
                if (progressDialog != null)
                {
                    progressDialog.showWithTitle(hostActivity.getResources().getString(R.string.sending));
                }
                return true;
            }

            @Override
            public void onSuccess(Object response)
            {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                ExtendedDataModel kycExtendedData = ((KYCInquiryResponse) response).getExtendedData();
                // The two flags pick one of four paths. Not subscribed but othernet opens
                // registration. Both set requests the code by an SMS reply. Neither set rejects
                // the number. Subscribed only starts the SMS-app flow in onFlowReady.
                if (!kycExtendedData.getSubscribed() && kycExtendedData.getOthernet())
                {
                    startActivity(new Intent(EulaActivity.this, RegistrationActivity.class)
                            .putExtra("MSISDN", inquiryRequest.getDestination()));
                    // Finishing removes this screen, so pressing back from registration does not
                    // return here.
                    finish();
                }
                else if (kycExtendedData.getSubscribed() && kycExtendedData.getOthernet())
                {
                    requestOtp();
                }
                else if (!kycExtendedData.getSubscribed() && !kycExtendedData.getOthernet())
                {
                    Toast.makeText(hostActivity, hostActivity.getResources().getString(R.string.invalidnumber), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    onFlowReady(hostActivity);
                }
            }

            @Override
            public void onFailure()
            {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                Toast.makeText(hostActivity, hostActivity.getResources()
                        .getString(R.string.datarequestfailed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onServerError(ResponseMessage error)
            {
                if (progressDialog != null && progressDialog.isShowing())
                {
                    progressDialog.dismiss();
                }
                Toast.makeText(hostActivity, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The retriever task listeners only log, so a failed start leaves the 25 s timer as the only
     * way the wait ends.
     */
    private static void onSmsRetrieverEnabled(Void unused)
    {
        Log.d("SMS_RETRIEVER", "enabled");
    }

    private static void onSmsRetrieverFailed(Exception sender)
    {
        Log.e("SMS_RETRIEVER", "failed, please check logs for more.");
        sender.printStackTrace();
    }

    private void dismissProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * Both exit handlers close the dialog held in dialog and end the whole process with status -1
     * through System.exit, not just this activity.
     */
    private void exitApp(DialogInterface dialogInterface, int position)
    {
        this.dialog.dismiss();
        System.exit(-1);
    }

    private void exitAppOnClick(DialogInterface dialogInterface, int position)
    {
        this.dialog.dismiss();
        System.exit(-1);
    }

    private void showErrorDialog(String errorMessage)
    {
        // The progress dialog is closed first, so the error dialog is never shown on top of it.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
        // Only the exact texts "OTP invalide" or "INVALID OTP", or the datarequestfailedeula
        // string, count as code errors. For example, "INVALID OTP" gives try-again and exit
        // buttons, while "Account blocked" gives an exit button only.
        boolean isOtpError = errorMessage.equals("OTP invalide") || errorMessage.equals("INVALID OTP")
                || errorMessage.equals(hostActivity.getString(R.string.datarequestfailedeula));
        dialog = isOtpError ? DialogFactory.createTwoOptionDialog(
                hostActivity,
                hostActivity.getString(R.string.notify),
                errorMessage,
                new DialogButtonOption(
                        hostActivity.getString(R.string.tryagain),
                        this::retryOtp),
                new DialogButtonOption(
                        hostActivity.getString(R.string.exit),
                        this::exitApp),
                R.style.MoovAlertDialogStyle)
                : DialogFactory.createSimpleDialog(
                hostActivity,
                hostActivity.getString(R.string.notify),
                errorMessage,
                new DialogButtonOption(
                        hostActivity.getString(R.string.exit),
                        this::exitAppOnClick),
                R.style.MoovAlertDialogStyle);
        dialog.show();
    }

    /**
     * Only closes the error dialog; no request is resent from here.
     */
    private void retryOtp(DialogInterface dialogInterface, int i) {
        dialog.dismiss();
        dialog.cancel();
    }

    private void dismissProgressOnMsisdnError()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    private void dismissProgressOnSuccess()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    private void dismissProgressOnTimeout()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * The yes answer of the timeout dialog opens VerifyUserActivity with the number, and this
     * activity is not finished.
     */
    private void goToVerifyUser(DialogInterface dialog, int position)
    {
        dialog.dismiss();
        startActivity(new Intent(EulaActivity.this, VerifyUserActivity.class).putExtra("MSISDN", msisdn));
    }

    /**
     * The no answer only closes the dialog, which leaves the user on this screen.
     */
    private static void dismissDialog(DialogInterface dialog, int position)
    {
        dialog.dismiss();
    }

    /**
     * Cancel in the OTP dialog ends this screen, not just the dialog.
     */
    private void cancelOtp(View v)
    {
        otpDialog.dismiss();
        finish();
    }

    // Falls back to letting the user send the OTP request through the SMS app
    @Override
    public void onFlowReady(Activity activity)
    {
        // Any earlier timer is cancelled before a new one is made, so only one timeout task can
        // fire. Pressing send again therefore restarts the 25 s count.
        if (timeoutTimer != null)
        {
            timeoutTimer.cancel();
            timeoutTimer.purge();
        }
        // The timer, the retriever and the receiver are all set up before the SMS app opens, so a
        // quick reply is not missed.
        timeoutTimer = createTimeoutTimer();
        startSmsRetriever();
        // SEND_PERMISSION limits this receiver to broadcasts from senders holding that permission.
        hostActivity.registerReceiver(smsReceiver, new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION),
                SmsRetriever.SEND_PERMISSION, null);
        String code = "EULA GETOTP ANDROID " + msisdn;
        // The message body is the GETOTP command encrypted by CryptoHelper, so the user sends
        // ciphertext rather than the readable command.
        String encrypted = CryptoHelper.encrypt(activity, code);
        Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
        // NEW_TASK lets the SMS app open from here; onReceive later brings this task back with
        // moveTaskToFront.
        smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        smsIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The recipient is the number SoapService.gateway returns for the "gatewaysms" key, given
        // the decrypted smsRecipient.
        smsIntent.setData(Uri.parse("smsto:" + SoapService.gateway(activity, "gatewaysms", smsRecipient)));
        smsIntent.putExtra("sms_body", encrypted);
        startActivity(smsIntent);
    }

    // Stops waiting for the SMS reply after the timeout and offers another way
    private Timer createTimeoutTimer()
    {
        // One-shot timer: the task runs once after TIMEOUT_MILLIS and then cancels its own Timer,
        // which ends the timer thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            private void onTimeoutUi()
            {
                showAlternateOptionDialog();
            }

            @Override
            public boolean cancel()
            {
                Log.d("eulatimer", "stopped!");
                return super.cancel();
            }

            @Override
            public void run()
            {
                try
                {
                    // Runs on the Timer's thread. It unregisters the receiver first, so a late
                    // reply is ignored, and sets timedOut before deciding where the dialog gets
                    // shown.
                    hostActivity.unregisterReceiver(smsReceiver);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                timedOut = true;
                timer.cancel();
                // While paused, the dialog is left to onResume, which shows it once timedOut is
                // set.
                if (!paused)
                {
                    hostActivity.runOnUiThread(this::onTimeoutUi);
                }
            }
        }, TIMEOUT_MILLIS);
        return timer;
    }

    private void applyLanguage()
    {
        // Reads "language_code" from the default preferences, "fr" when unset, and switches the
        // app resources' locale, so strings loaded afterwards use that language.
        String languageCode = PreferenceManager.getDefaultSharedPreferences(this).getString("language_code", "fr");
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.locale = new Locale(languageCode);
        resources.updateConfiguration(configuration, metrics);
    }

    private void showAlternateOptionDialog()
    {
        // Clearing timedOut first keeps onResume from showing this dialog a second time. The
        // method is reached from onResume or from the timer through runOnUiThread.
        timedOut = false;
        runOnUiThread(this::dismissProgressOnTimeout);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.tryanotherway);
        // Not cancelable, so the user has to answer yes or no.
        builder.setCancelable(false);
        builder.setPositiveButton(
                R.string.yes,
                this::goToVerifyUser
        );
        builder.setNegativeButton(
                R.string.no,
                EulaActivity::dismissDialog
        );
        alternateOptionDialog = builder.create();
        alternateOptionDialog.show();
    }

    private void showOtpDialog()
    {
        // Any exception while building or showing the code dialog is printed and recorded with
        // Crashlytics instead of propagating to the caller.
        try
        {
            otpDialog = DialogFactory.createOtpDialog(hostActivity,
                    hostActivity.getResources().getString(R.string.enter_otp),
                    new DialogAction(hostActivity.getResources().getString(R.string.eulasubmit), this::submitOtp),
                    new DialogAction(hostActivity.getResources().getString(R.string.cancel), this::cancelOtp));
            otpDialog.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onFlowCompleted()
    {
        // This is the success end of the manual path, reached from submitOtp's handleMessage, and
        // also the FlowListener callback that otpSender can invoke.
        runOnUiThread(this::dismissProgressOnSuccess);
        startActivity(new Intent(hostActivity, MainActivity.class));
        finish();
    }

    @Override
    public void onRequestValidateFailed(String errorMessage)
    {
        // Both this method and onVerifyMsisdnFailed log the error to a file with AppLogger, show
        // it as a long toast and close the progress dialog.
        AppLogger.writeLogToFile(hostActivity, "onRequestValidateFailed", errorMessage, false);
        Toast.makeText(hostActivity, errorMessage, Toast.LENGTH_LONG).show();
        runOnUiThread(this::dismissProgress);
    }

    @Override
    public void onVerifyMsisdnFailed(String errorMessage)
    {
        AppLogger.writeLogToFile(hostActivity, "onVerifyMsisdnFailed", errorMessage, false);
        Toast.makeText(hostActivity, errorMessage, Toast.LENGTH_LONG).show();
        runOnUiThread(this::dismissProgressOnMsisdnError);
    }

    @Override
    public void onVerifyFailed(String errorMessage) {
        // Also called directly from submitOtp when MessageRouter rejects the reply. The error
        // dialog is posted to the UI thread.
        AppLogger.writeLogToFile(hostActivity, "onVerifyFailed", errorMessage, false);
        runOnUiThread(() -> showErrorDialog(errorMessage));
    }

    private void submitOtp(View view)
    {
        MessageRouter.register(RegistrationHandler.class);
        // Builds the same "EULA OTP <code> <deviceId> ANDROID <version>" command as the automatic
        // paths, using the code typed into DialogFactory.inputField, and sends it through
        // SoapClient.showSms in WAIT_RESPONSE mode.
        String message = "EULA OTP " + DialogFactory.inputField.getText().toString() + " " + LocalDatabase.getDeviceId(hostActivity) + " ANDROID " + hostActivity.getResources().getString(R.string.app_version_name);
        SoapClient.showSms(hostActivity, message, msisdn, SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {

            private void handleMessage(String message)
            {
                // When handlers are registered, the reply goes through MessageRouter.process as an
                // "sms" message: true completes the flow, and false shows the message content in
                // the error dialog. A null or empty handler list skips the check and completes the
                // flow directly.
                List<Class> handlers = MessageRouter.registeredClasses;
                if (handlers != null && handlers.size() != 0) {
                    MessageRouter.IncomingMessage incomingMessage = new MessageRouter.IncomingMessage(hostActivity, message, "sms");
                    if (!MessageRouter.process(incomingMessage)) {
                        onVerifyFailed(incomingMessage.getContent());
                    } else {
                        onFlowCompleted();
                    }
                } else {
                    onFlowCompleted();
                }
            }

            @Override
            public boolean isEnabled()
            {
                return false;
            }

            @Override
            public boolean hasPermission(String s)
            {
                return false;
            }

            @Override
            public boolean matches2(String s, String s1)
            {
                runOnUiThread(() -> handleMessage(s1));
                return true;
            }

            @Override
            public boolean isRunning()
            {
                return false;
            }

            @Override
            public boolean isReady()
            {
                return false;
            }
        }, hostActivity.getResources().getString(R.string.smsprogress));
    }

    private void startSmsRetriever()
    {
        Activity activity = hostActivity;
        // Starts a Play services SMS Retriever session. Its replies arrive as SMS_RETRIEVED_ACTION
        // broadcasts to smsReceiver, which onFlowReady registers right after this call.
        Task<Void> task = SmsRetriever.getClient(activity).startSmsRetriever();
        task.addOnSuccessListener(EulaActivity::onSmsRetrieverEnabled);
        task.addOnFailureListener(EulaActivity::onSmsRetrieverFailed);
    }
}
