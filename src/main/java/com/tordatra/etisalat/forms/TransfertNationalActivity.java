/*
 * Collects a destination MSISDN and an amount for a national transfer, using two presses of the
 * same send button. The first press validates the number and calls lookupDestination. That
 * inquiry's success callback stores kycVerified and kycActive, clears lookupPending and reveals
 * the amount row. The second press validates the amount, picks ONNET or OFFNET from those flags
 * and calls showConfirmation, which fills the inherited payloadBuffer and messageBuffer before
 * showing dialog 1. Any edit to the MSISDN field resets the flags and hides the amount row, so a
 * changed number always needs a fresh lookup before an amount can be sent.
 */
package com.tordatra.etisalat.forms;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.api.request.KYCInquiryRequest;
import com.tordatra.common.api.response.KYCInquiryResponse;
import com.tordatra.common.api.response.ResponseMessage;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.etisalat.models.kyc.ExtendedDataModel;
import com.tordatra.etisalat.services.BaseApiService;
import com.tordatra.etisalat.services.CustomerService;

/**
 * Activity used for transfer money
 */
public class TransfertNationalActivity extends FormsActivity implements View.OnClickListener {


    /**
     * Selects the command keyword written by showConfirmation: OFFNET writes CASHOFF and ONNET
     * writes APPCASH.
     */
    private static enum NetworkType { OFFNET, ONNET}
    private EditText msisdnField;
    private ImageButton contactsButton;
    private LinearLayout amountLayout;
    private EditText amountField;
    private Button backButton;
    private Button sendButton;

    /**
     * KYC flags copied from the last successful inquiry; both are set back to false whenever the
     * MSISDN text changes.
     */
    private boolean kycVerified;
    private boolean kycActive;
    /**
     * Starts true so the first send press runs a lookup instead of reading the amount; only the
     * lookup's onSuccess sets it to false.
     */
    private boolean lookupPending = true;
    /**
     * Set on each send press, PHONEBOOK when a linked contact is present and NORMAL when the
     * number was typed; it selects the confirmation template.
     */
    private PickMode sourceMode;
    private Context context;
    private ProgressDialog progressDialog;

    private void showConfirmation(String msisdn,
                                  String amount,
                                  NetworkType networkType)
    {
        // Resets the shared buffers before the payload and confirmation message are appended to
        // them below.
        clearBuffers();

        // Both branches write the same segments (keyword with MSISDN, amount with the literal
        // <password/> token, then the language) and differ only in the keyword.
        switch(networkType) {
            case OFFNET:
                SegmentWriter.appendSegment(payloadBuffer, "CASHOFF", ' ', msisdn, ' ');
                SegmentWriter.appendSegment(payloadBuffer, amount, ' ', "<password/>", ' ');
                payloadBuffer
                .append(getLanguage())
                .toString();
                break;
            case ONNET:
                SegmentWriter.appendSegment(payloadBuffer, "APPCASH", ' ', msisdn, ' ');
                SegmentWriter.appendSegment(payloadBuffer, amount, ' ', "<password/>", ' ');
                payloadBuffer
                .append(getLanguage())
                .toString();
                break;
        }

        // Confirmation message
        String message = "";

        switch (sourceMode) {
        // NORMAL substitutes only the amount and the number into the manual-entry template.
        case NORMAL:
            String tmpMsgNormal = context.getResources().getString(R.string.confirmtransfertnationalmanual);
            tmpMsgNormal = tmpMsgNormal.replace("<amount>", amount);
            tmpMsgNormal = tmpMsgNormal.replace("<msisdn>", msisdn);
            message = tmpMsgNormal;
            break;

        case PHONEBOOK:
            String tmpMsgPhoneBook = context.getResources().getString(R.string.confirmtransfertnational);
            tmpMsgPhoneBook = tmpMsgPhoneBook.replace("<amount>", amount);
            // The contact-name slot is filled from selectedNumber, with an empty string as the
            // fallback passed to chooseIfNotBlank.
            tmpMsgPhoneBook = tmpMsgPhoneBook.replace("<contactname>", EncodingUtils.chooseIfNotBlank(selectedNumber, selectedNumber, ""));
            tmpMsgPhoneBook = tmpMsgPhoneBook.replace("<msisdn>", msisdn);
            message = tmpMsgPhoneBook;
            break;
        }

        // Dialog 1 is shown only after messageBuffer holds the filled confirmation text.
        messageBuffer.append(message);
        showDialog(1);
    }


    /**
     * Sends a KYC inquiry for msisdn. Its callbacks drive the progress dialog and, on success,
     * unlock the amount stage that onClick detects through lookupPending.
     */
    private void lookupDestination(String msisdn) {

        // Prepare API
        KYCInquiryRequest request = new KYCInquiryRequest();

        request.setCommandId("kycinquiry");
        // The request id is "INQ-" followed by withTimestamp applied to the property read from
        // LocalDatabase for this MSISDN.
        request.setRequestId(
            new StringBuilder()
                .append("INQ-")
                .append(BaseApiService.withTimestamp(LocalDatabase.getProperty(context, 1, msisdn)))
                .toString()
        );

        request.setDestination(msisdn);

        final CustomerService service = new CustomerService(context);

        // Lookup for destination
        service.inquireKyc(
            request,
            new BaseApiService.Callback() {

                // Shows the progress dialog and returns true unconditionally.
                @Override
                public boolean shouldProceed() {
                    if (progressDialog != null) {
                        progressDialog.show();
                    }

                    return true;
                }

                @Override
                public void onSuccess(Object response) {
                    // Each outcome callback first dismisses the progress dialog, guarding against
                    // a null or already hidden dialog.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }


                    // Read response
                    ExtendedDataModel extendedData = ((KYCInquiryResponse)response).getExtendedData();

                    // Get flags
                    kycVerified = extendedData.getSubscribed();
                    // kycVerified comes from getSubscribed and kycActive from getOthernet. onClick
                    // later maps the pair: verified false with active true gives OFFNET, and any
                    // other pair gives ONNET.
                    kycActive = extendedData.getOthernet();

                    //INITIAL KYC
                    // kycVerified && active    --> Allow onnet
                    // kycVerified && !active   --> Allow onnet
                    // !kycVerified && active   --> Allow offnet
                    // !kycVerified && !active  --> Allow onnet

                    if(!((kycVerified & kycActive)
                            || (kycVerified & !kycActive)
                            || (!kycVerified & !kycActive)
                            || (!kycVerified & kycActive)))
                    {
                        showToast(context.getResources().getString(R.string.destinationrequired));
                        return;
                    } else {
                        // We now allow user to enter amount
                        lookupPending = false;

                        // Clearing the field before showing it means the amount row never carries
                        // a value entered for an earlier number.
                        amountField.setText("");
                        amountLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onServerError(ResponseMessage response) {

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // A server-side error message is saved to local history and the history screen
                    // is opened, rather than showing a toast.
                    LocalDatabase.addHistory(
                        TransfertNationalActivity.this,
                        response.getMessage()
                    );

                    startActivity(
                        new Intent(
                            TransfertNationalActivity.this,
                            HistoryActivity.class
                        )
                    );
                }

                @Override
                public void onFailure() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }


                    // A transport failure only shows a toast; lookupPending stays true, so the
                    // next send press retries the lookup.
                    Toast.makeText(
                        context,
                        context.getResources().getString(R.string.datarequestfailed),
                        Toast.LENGTH_SHORT
                    ).show();
                }
            }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btnContacts: {
                pickContact();
                break;
            }

            case R.id.button1: {
                super.onBackPressed();
                break;
            }

            case R.id.button2: {

                String msisdn = "";

                // A picked contact takes precedence over the typed field: the MSISDN is the URL of
                // the first URLSpan in linkedText.
                if (linkedText != null) {

                    URLSpan[] spans = linkedText.getSpans(0, linkedText.length(), URLSpan.class);
                    String ussd = spans[0].getURL();

                    // Retrieve MSISDN
                    msisdn = ussd;

                    // Retrieve source mode
                    sourceMode = PickMode.PHONEBOOK;

                } else {


                    // Retrieve MSISDN
                    msisdn = EditTextUtils.getTrimmedText(msisdnField);

                    // Retrieve source mode
                    sourceMode = PickMode.NORMAL;
                }


                // Validates the number with the "228" argument. An empty result stops here with a
                // toast, so neither the lookup nor the amount stage runs.
                msisdn = EditTextValidator.validateMsisdn(this, msisdn, "228");
                if (EncodingUtils.isEmpty(msisdn)) {
                    showToast(getString(R.string.destinationrequired));
                    return;
                }

                // One button, two stages: while a lookup is pending it runs the lookup, otherwise
                // it reads the amount and confirms.
                if (lookupPending) {
                    lookupDestination(msisdn);
                } else {

                    // Retrieve Amount
                    String amount = EditTextValidator.validateAmount(amountField);
                    // An empty amount returns without any message.
                    if (EncodingUtils.isEmpty(amount)) {
                        return;
                    }

                    // Check KYC status
                    NetworkType networkType;

                    // Only kycVerified false with kycActive true yields OFFNET. For example,
                    // verified true with active false matches the second clause and yields ONNET.
                    if((kycVerified & kycActive)||(!kycActive & kycVerified)||(!kycVerified & !kycActive)){
                        networkType = NetworkType.ONNET;
                    } else if (!kycVerified & kycActive) {
                        networkType = NetworkType.OFFNET;
                    } else {
                        return;
                    }

                    // Show confirmation screen
                    showConfirmation(msisdn, amount, networkType);
                }

                break;
            }
        }
    }

    /**
     * Must run after findViews, because it hides amountLayout. It keeps context for the callbacks
     * and builds a progress dialog that cannot be cancelled.
     */
    protected void setupViews() {

        context = this;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getResources().getString(R.string.smsprogress));
        progressDialog.setCancelable(false);

        amountLayout.setVisibility(View.GONE);

        setListeners();
    }

    protected void setListeners() {

        findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());

        msisdnField.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            // Fires for any change to the number, typed or set in code. It returns the screen to
            // the lookup stage, with cleared flags and an empty, hidden amount row.
            @Override
            public void afterTextChanged(Editable s) {
                // User has changed msisdn
                lookupPending = true;
                kycVerified = false;
                kycActive = false;
                amountField.setText("");
                amountLayout.setVisibility(View.GONE);
            }
        });

        contactsButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }


    protected void findViews() {

        msisdnField = (EditText) findViewById(R.id.edtMsisdn);
        contactsButton = (ImageButton) findViewById(R.id.btnContacts);
        amountLayout = (LinearLayout) findViewById(R.id.linearLayout2);
        amountField = (EditText) findViewById(R.id.edtAmount);
        backButton = (Button) findViewById(R.id.button1);
        sendButton = (Button) findViewById(R.id.button2);
        // Points the inherited phoneField at the MSISDN field.
        phoneField = msisdnField;

        setupViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.transfertnationallayout);

        // findViews chains into setupViews and setListeners, so the layout must be set before this
        // call.
        findViews();
    }
}
