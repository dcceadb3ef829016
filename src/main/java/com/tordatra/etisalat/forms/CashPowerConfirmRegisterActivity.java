/*
 * Confirms a meter registration by making the user type the meter number again. Creation sets the
 * layout, binds views, reads the intent extras and wires the buttons, in that order. The confirm
 * button accepts only a non-empty trimmed entry that exactly matches the meternumber extra. It
 * then replaces "<meternumber/>" in the payload already held in payloadBuffer, sets a confirmation
 * message and opens dialog 1.
 */
package com.tordatra.etisalat.forms;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class CashPowerConfirmRegisterActivity extends FormsActivity implements View.OnClickListener {

    private EditText meterNumberEdit;
    private Button backButton, confirmButton;
    private String meterName = "", registeredMeterNumber = "";
    private boolean registrationMode = true;
    /**
     * Number passed in the meternumber extra. If that extra is absent it stays "", so no non-empty
     * entry can ever match.
     */
    private String originalMeterNumber = "";
    private Context context;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                super.onBackPressed();
                break;
            case R.id.button2:
                String meterNumber = EditTextUtils.getTrimmedText(meterNumberEdit);
                if(EncodingUtils.isEmpty(meterNumber)) {
                    showToast(context.getResources().getString(R.string.invalidmeternumber));
                    return;
                }

                // The comparison is exact and case-sensitive, e.g. original "123" accepts "123" or
                // " 123 " after trimming, but rejects "0123".
                if(!meterNumber.equals(originalMeterNumber)) {
                    showToast(context.getResources().getString(R.string.invalidmeternumbermodify));
                    return;
                }

                // The current payload is read before clearBuffers, otherwise the template holding
                // <meternumber/> would be lost.
                String croppedsc = payloadBuffer.toString().replace("<meternumber/>", meterNumber);

                clearBuffers();

                payloadBuffer.append(croppedsc);

                String confirmstring = context.getResources().getString(R.string.confirmmeterreg).replace("<meternumber>", meterNumber)
                        .replace("<metername>", meterName);
                messageBuffer.append(confirmstring);
                showDialog(1);
                break;
        }
    }

    protected void readExtras() {
        // context is set here and is used by the toasts and strings in onClick, so readExtras must
        // run before the buttons are wired.
        context = this;
        Bundle extras = getIntent().getExtras();
        // Each extra is applied only if it is present, so the field defaults above remain for any
        // extra that is missing.
        if(extras != null) {
            if(extras.containsKey("isRegistration")) {
                this.registrationMode = extras.getBoolean("isRegistration");
            }

            if(extras.containsKey("meternumber")) {
                this.originalMeterNumber = extras.getString("meternumber");
            }

            if(extras.containsKey("resMeterName")) {
                this.meterName = extras.getString("resMeterName");
            }

            if(extras.containsKey("resMeterNumber")) {
                this.registeredMeterNumber = extras.getString("resMeterNumber");
            }
        }

        setupListeners();
    }

    protected void setupListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    protected void bindViews() {
        meterNumberEdit = (EditText) findViewById(R.id.edtConfirmMeter);
        backButton = (Button) findViewById(R.id.button1);
        confirmButton = (Button) findViewById(R.id.button2);

        // Called after the views are found, because setupListeners, which readExtras calls, uses
        // the buttons.
        readExtras();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashpowerconfirmregisterlayout);
        bindViews();
    }
}
