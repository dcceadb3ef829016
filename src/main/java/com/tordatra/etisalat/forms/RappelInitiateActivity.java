/*
 * Lets an agent start the reversal of a cash transaction in two stages, using one submit button
 * whose behaviour depends on shared fields. In the first stage the transaction id is sent as an
 * SMS verification request with type APPCASH, and the reply is handled on the UI thread by
 * ServerResponseHandler; status 2201 retries once with type CASH. A status 0 reply that names an
 * existing transaction's receiver stores that receiver, shows the number fields and picks
 * REVAPPCASH or REVCASH. In the second stage the submit button checks the entered numbers, writes
 * a command payload with a <password/> placeholder into payloadBuffer and opens PasswordActivity.
 * Other replies go into local history, and the History screen opens.
 */
package com.tordatra.etisalat.forms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class RappelInitiateActivity
        extends FormsActivity
        implements View.OnClickListener {

    /**
     * Set to this activity in initTitleBar and used for resources, and as the Activity passed to
     * SoapClient.showSms.
     */
    Context context;

    /**
     * True during the first stage; only ServerResponseHandler clears it, after a reply confirms
     * the transaction and its receiver.
     */
    boolean useTxnId = true;

    /**
     * Captured on the first-stage submit and reused in the second-stage payload; cleared when both
     * verification types return 2201.
     */
    String txnId = "";

    /**
     * Receiver reported by the server, compared with the entered number to choose TEMP or AUTO.
     */
    String receiverNumber = "";

    boolean receiverFound = false;

    /**
     * Stays REVAPPCASH unless the verification that succeeded was of type CASH, which makes it
     * REVCASH.
     */
    String command = "REVAPPCASH";

    EditText txnIdField;

    LinearLayout infoLayout;

    private EditText correctNumberField;

    private EditText confirmNumberField;

    private Button backButton;

    private Button submitButton;

    /**
     * Runs from findViews, so infoLayout and the buttons must already be looked up when it is
     * called.
     */
    protected void initTitleBar() {
        context = this;

        TextView titleTextView = (TextView) findViewById(R.id.titlebar);
        titleTextView.setText(getResources().getString(R.string.rappel_initiate));
        FontUtils.applyFonts(this, titleTextView);
        // The number-entry section stays hidden until a verification reply switches the form to
        // its second stage.
        if (useTxnId) {
            infoLayout.setVisibility(View.GONE);
        }

        setClickListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                super.onBackPressed();
                break;

            case R.id.button2:
                // While useTxnId is true, the submit button only sends a verification request;
                // nothing is added to payloadBuffer.
                if (useTxnId) {
                    txnId = EditTextUtils.getTrimmedText(txnIdField);
                    if (EncodingUtils.isEmpty(txnId)) {
                        showToast(getResources().getString(R.string.invalidtxnid));
                        return;
                    }
                    // Verification always starts with APPCASH; the response handler falls back to
                    // CASH when the server answers 2201.
                    sendVerification("APPCASH");
                } else {
                    // numbers are normalized with the country prefix 228
                    String correctNumber = EditTextValidator.normalizeMsisdn(correctNumberField, "228");
                    String confirmNumber = EditTextValidator.normalizeMsisdn(confirmNumberField, "228");
                    // An empty correct number stops here without a toast of its own.
                    if (EncodingUtils.isEmpty(correctNumber)) {
                        return;
                    }
                    // Both numbers must be non-empty and equal after the same 228 normalization,
                    // otherwise the mismatch toast is shown.
                    if (EncodingUtils.isEmpty(confirmNumber) || !correctNumber.equals(confirmNumber)) {
                        showToast(context.getResources().getString(R.string.numbernotmatch));
                        return;
                    }
                    clearBuffers();
                    try {
                        // The count from countDifferences picks the mode: for example 3 gives AUTO
                        // and 4 or more gives TEMP.
                        if (EncodingUtils.countDifferences(receiverNumber, correctNumber) >= 4) {
                            payloadBuffer.append(command).append(' ')
                                    .append(correctNumber).append(' ')
                                    .append(txnId).append(' ')
                                    .append("TEMP").append(' ');
                        } else {
                            payloadBuffer.append(command).append(' ')
                                    .append(correctNumber).append(' ')
                                    .append(txnId).append(' ')
                                    .append("AUTO").append(' ');
                        }
                        // The finished payload has the form "REVAPPCASH <number> <txnId> AUTO
                        // <password/> <language>", with the placeholder left for the password
                        // screen.
                        payloadBuffer.append("<password/>").append(' ')
                                .append(getLanguage());
                        // This activity is finished so that going back from the password screen
                        // does not return to this form.
                        startActivity(new Intent(this, PasswordActivity.class));
                        finish();
                    } catch (Exception ex) {
                        showToast(context.getResources().getString(R.string.rappelnotauthorized));
                    }
                }
                break;
        }
    }

    /**
     * Builds "REVVRFY <txnId> CASH APPCASH" or "REVVRFY <txnId> CASH CASH". Any other type leaves
     * the message empty, and it is still sent.
     */
    final void sendVerification(String type) {
        String message = "";
        if (type.equalsIgnoreCase("APPCASH")) {
            message = "REVVRFY " + txnId + " CASH APPCASH";
        } else if (type.equalsIgnoreCase("CASH")) {
            message = "REVVRFY " + txnId + " CASH CASH";
        }
        // The send waits for a reply, and the callback tagged with the same type receives it, so a
        // retry knows which type was tried.
        SoapClient.showSms(
                (Activity) context,
                message, "",
                SmsSender.SendMode.WAIT_RESPONSE,
                new SmsResultCallback(this, type),
                getResources().getString(
                        R.string.smsprogress));
    }

    /**
     * All four status methods return false; matches2 is where the reply body comes in and is
     * handed to ServerResponseHandler.
     */
    class SmsResultCallback implements SmsSupport {
        final RappelInitiateActivity activity;

        final String type;

        SmsResultCallback(RappelInitiateActivity activity, String type) {
            this.activity = activity;
            this.type = type;
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public boolean isRunning() {
            return false;
        }

        @Override
        public boolean hasPermission(String sender) {
            return false;
        }

        @Override
        public boolean isReady() {
            return false;
        }

        @Override
        public boolean matches2(String sender, String body) {
            // The handler changes views and starts activities, so it is posted to the UI thread.
            // Returning true reports that the body was handled.
            activity.runOnUiThread(new ServerResponseHandler(body));
            return true;
        }

        class ServerResponseHandler
                implements Runnable {
            final String response;

            ServerResponseHandler(String message) {
                this.response = message;
            }

            @Override
            public void run() {
                Context context;
                Intent intent;
                try {
                    JSONParser parser = new JSONParser();
                    // The reply is a JSON object whose text comes from "message" if present, else
                    // from "description"; status is read as a JSON number.
                    JSONObject reply = (JSONObject) parser.parse(response, (ContainerFactory) null);

                    String message = "";
                    if (reply.containsKey("description")) {
                        message = (String) reply.get("description");
                    }
                    message = reply.containsKey("message") ? (String) reply.get("message") : message;
                    // A missing status gives an empty string, which matches no branch below, so
                    // the reply is saved to history.
                    String status = reply.containsKey("status") ?
                            String.valueOf(((Long) reply.get("status")).longValue()) : "";
                    if (status.equals("0")) {
                        message.replaceAll("\\\\", "");
                        JSONParser parseResponse = new JSONParser();
                        // On status 0 the message field holds escaped JSON; stripping backslashes
                        // turns {\"receiver\":\"x\"} into {"receiver":"x"} before the second
                        // parse.
                        JSONObject inputMessage = (JSONObject) parseResponse.parse(
                                message.replaceAll("\\\\", ""), (ContainerFactory) null);
                        String receiver = inputMessage.containsKey("receiver") ?
                                (String) inputMessage.get("receiver") : "";
                        boolean isTxnExist = inputMessage.containsKey("isExist") ?
                                ((Boolean) inputMessage.get("isExist")).booleanValue() : false;
                        // The form moves to the second stage only when the receiver is non-empty
                        // and isExist is true. Otherwise it returns with the form unchanged.
                        if (!EncodingUtils.isEmpty(receiver) && isTxnExist) {
                            receiverNumber = receiver;
                            receiverFound = true;
                            useTxnId = false;
                            infoLayout.setVisibility(View.VISIBLE);
                            txnIdField.setEnabled(false);
                            txnIdField.setBackgroundColor(
                                    activity.context.getResources().getColor(R.color.gray));
                            command = type.equals("APPCASH") ? "REVAPPCASH" : "REVCASH";
                        }

                        // Status 0 never writes history and keeps this activity open for the
                        // number entry.
                        return;
                    }

                    // 2201 after APPCASH triggers a second verification with CASH. 2201 after CASH
                    // clears txnId and shows the server text.
                    if (status.equals("2201")) {
                        if (type.equalsIgnoreCase("CASH")) {
                            txnId = "";
                            showToast(message);
                            return;
                        }
                        sendVerification("CASH");
                        return;
                    }
                    // Any other status is saved to history, using the extracted message text or
                    // the raw reply if that text is empty, and the History screen replaces this
                    // one.
                    if (!EncodingUtils.isEmpty(message)) {
                        LocalDatabase.addHistory(activity.context, message);
                    } else {
                        LocalDatabase.addHistory(activity.context, response);
                    }
                    activity.startActivity(
                            new Intent(activity.context, HistoryActivity.class));
                    activity.finish();
                } catch (ParseException e) {
                    e.printStackTrace();
                    LocalDatabase.addHistory(activity.context, response);
                    context = activity;
                    intent = new Intent(activity.context, HistoryActivity.class);
                    context.startActivity(intent);
                    activity.finish();
                } catch (NullPointerException e) {
                    e.printStackTrace();

                    if (EncodingUtils.isEmpty(response)) {
                        return;
                    }
                    LocalDatabase.addHistory(activity.context, response);
                    context = activity;
                    intent = new Intent(activity.context, HistoryActivity.class);
                    context.startActivity(intent);
                    activity.finish();
                }
            }
        }
    }

    protected void setClickListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
    }

    /**
     * Must run after setContentView; it ends by calling initTitleBar, which relies on the views
     * found here.
     */
    protected void findViews() {
        txnIdField = (EditText) findViewById(R.id.edtTxnId);
        infoLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        correctNumberField = (EditText) findViewById(R.id.edtCorrectNumber);
        confirmNumberField = (EditText) findViewById(R.id.edtConfirmNumber);
        backButton = (Button) findViewById(R.id.button1);
        submitButton = (Button) findViewById(R.id.button2);

        initTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.rappelinitiatelayout);

        findViews();
    }
}
