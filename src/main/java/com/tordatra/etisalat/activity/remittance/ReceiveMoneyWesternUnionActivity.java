/*
 * Collects the payout details for a Western Union remittance and builds a RECV request that names
 * WESTERNUNION as the provider. onCreate binds five text fields, three of them limited by
 * referenceFilter and by length caps sized from resources. onClick validates all five in sequence,
 * clears and rewrites payloadBuffer and messageBuffer, then requests dialog 1. There are no
 * spinners, so the country is entered as typed text.
 */
package com.tordatra.etisalat.activity.remittance;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

/**
 * Class extends a dynamic form activity to receive inputs for the receive remittance service.
 */
public class ReceiveMoneyWesternUnionActivity extends FormsActivity implements View.OnClickListener {

    private EditText secretCodeField;
    /**
     * Holds typed text, not a spinner selection. onClick validates it with validateFirstName and
     * sends it as the country segment.
     */
    private EditText countrySpinner;
    private EditText firstNameField;
    private EditText lastNameField;
    private EditText phoneField3;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button1:

                // Validate user inputs
                String secretCode = EditTextValidator.validateSecretCode(firstNameField);
                // validateSecretCode returns null on rejection, and this check and the four after
                // it end the click at the first failing field.
                if (secretCode == null)
                    return;

                String firstName = EditTextValidator.validateFirstName(lastNameField);
                if (firstName == null)
                    return;

                String lastName = EditTextValidator.validateLastName(phoneField3);
                if (lastName == null)
                    return;

                String amount = EditTextValidator.validateAmount(secretCodeField);
                if (amount == null)
                    return;

                String country = EditTextValidator.validateFirstName(countrySpinner);
                if (country == null)
                    return;

                // Cleared after the validations, so a rejected field leaves the buffers as they
                // were.
                clearBuffers();

                // Write segments into the payload buffer
                SegmentWriter.appendSegment(payloadBuffer, "RECV", ' ', "WESTERNUNION", ' ');
                // Payload order is RECV, WESTERNUNION, secret code, first name, last name, amount,
                // country, the literal <password/> token, then the language.
                SegmentWriter.appendSegment(payloadBuffer, secretCode, ' ', firstName, ' ');
                SegmentWriter.appendSegment(payloadBuffer, lastName, ' ', amount, ' ');
                SegmentWriter.appendSegment(payloadBuffer, country, ' ', "<password/>", ' ');
                payloadBuffer.append(getLanguage());

                // Build the confirmation message
                String confirmMessage = getResources().getString(R.string.confirmreceiveremittancewesternunion);
                // The provider in the confirmation is the fixed WESTERNUNION string, matching the
                // payload.
                confirmMessage = confirmMessage.replace("<provider>", "WESTERNUNION");
                confirmMessage = confirmMessage.replace("<secretcode>", secretCode);
                messageBuffer.append(confirmMessage);

                showDialog(1);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Let the parent do the generic work
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receivemoneywesternunionlayout);

        // Register as an on-click listener on the next button
        Button b = (Button) findViewById(R.id.button1);
        b.setOnClickListener(this);

        firstNameField = (EditText) findViewById(R.id.editText1);

        lastNameField = (EditText) findViewById(R.id.editText2);
        // referenceFilter and a LengthFilter sized by maxBFirstname limit this field, and the
        // filters run in array order on each edit.
        lastNameField.setFilters(new InputFilter[]{referenceFilter, new InputFilter.LengthFilter(getResources()
                .getInteger(R.integer.maxBFirstname))});

        phoneField3 = (EditText) findViewById(R.id.editText3);
        phoneField3.setFilters(new InputFilter[]{referenceFilter, new InputFilter.LengthFilter(getResources()
                .getInteger(R.integer.maxBLastname))});

        // Bound to editText5 while the secret code field below uses editText4. No filter is set,
        // so only validateFirstName checks it.
        countrySpinner = (EditText) findViewById(R.id.editText5);

        secretCodeField = (EditText) findViewById(R.id.editText4);
        // Capped by maxSecretCode; onClick later checks this field's text with validateAmount.
        secretCodeField.setFilters(new InputFilter[]{referenceFilter, new InputFilter.LengthFilter(getResources()
                .getInteger(R.integer.maxSecretCode))});

    }

}
