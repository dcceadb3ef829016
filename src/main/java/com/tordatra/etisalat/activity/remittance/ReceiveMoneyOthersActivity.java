/*
 * Collects the details needed to pay out a remittance from a selected non-Western-Union provider
 * and builds a RECV request. onCreate binds six inputs: two spinners, whose listeners save
 * positions in providerIndex and countryIndex, and four text fields, two of which are limited by
 * alphaFilter and by length caps. onClick resolves the provider, runs four validators in sequence
 * and resolves the country code. It then rewrites payloadBuffer and messageBuffer and requests
 * dialog 1.
 */
package com.tordatra.etisalat.activity.remittance;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

/**
 * Class extends a dynamic form activity to receive inputs for the receive remittance service.
 */
public class ReceiveMoneyOthersActivity extends FormsActivity implements View.OnClickListener {
    private Spinner providerSpinner;
    /**
     * Position in send_remittance_provider_array, the same array the provider spinner shows. It
     * stays 0 until a selection is reported.
     */
    private int providerIndex;
    /**
     * Bound to editText6; onClick validates its text with validateAmount.
     */
    private EditText secretCodeField;
    private Spinner countrySpinner;
    private int countryIndex;
    /**
     * Bound to editText2; onClick checks its text with validateSecretCode.
     */
    private EditText firstNameField;
    /**
     * Bound to editText3; it is checked with validateFirstName and capped by maxBFirstname.
     */
    private EditText lastNameField;
    /**
     * Bound to editText4; it is checked with validateLastName and capped by maxBLastname.
     */
    private EditText phoneField2;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button1:
	            /*
	             * Get a list of all the fields from res/values/arrays.xml and
	             * select the right entry for the provider spinner.
	             */
                String provider = getResources().getStringArray(R.array.send_remittance_provider_array)[providerIndex];

                // Validate user inputs
                String secretCode = EditTextValidator.validateSecretCode(firstNameField);
                // Each validator returns null on rejection. The first failure ends the click
                // before clearBuffers, so earlier buffer contents survive.
                if (secretCode == null)
                    return;

                String firstName = EditTextValidator.validateFirstName(lastNameField);
                if (firstName == null)
                    return;

                String lastName = EditTextValidator.validateLastName(phoneField2);
                if (lastName == null)
                    return;

                // The amount is checked last, after the three name and code checks.
                String amount = EditTextValidator.validateAmount(secretCodeField);
                if (amount == null)
                    return;

                // Get a list of all the countries and select value
                String country = getResources().getStringArray(R.array.country_code_array)[countryIndex];

                // The buffers are cleared only once every field has passed, so a rejected input
                // leaves both buffers unchanged.
                clearBuffers();

                // Write segments into the payload buffer
                SegmentWriter.appendSegment(payloadBuffer, "RECV", ' ', provider, ' ');
                // Segments are written in the order RECV, provider, secret code, first name, last
                // name, country code, amount, then the literal <password/> token followed by the
                // language.
                SegmentWriter.appendSegment(payloadBuffer, secretCode, ' ', firstName, ' ');
                SegmentWriter.appendSegment(payloadBuffer, lastName, ' ', country, ' ');
                SegmentWriter.appendSegment(payloadBuffer, amount, ' ', "<password/>", ' ');
                payloadBuffer.append(getLanguage());

                // Build the confirmation message
                String confirmMessage = getResources().getString(R.string.confirmreceiveremittance);
                // The confirmation shows only the provider and the secret code. The names, country
                // and amount are sent but not repeated to the user.
                confirmMessage = confirmMessage.replace("<provider>", provider);
                confirmMessage = confirmMessage.replace("<secretcode>", secretCode);
                messageBuffer.append(confirmMessage);

                // Both buffers are complete before dialog 1 is requested.
                showDialog(1);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Let the parent do the generic work
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receivemoneyotherslayout);

        // Register as an on-click listener on the next button
        Button b = (Button) findViewById(R.id.button1);
        b.setOnClickListener(this);

	    /*
	     * Add an adapter from the the array resource (which you find under
	     * res/values/arrays.xml), connect it with the layout/spinner and assign
	     * it a drop down layout resource used to show a single item
	     */
        providerSpinner = (Spinner) findViewById(R.id.editText1);
        ArrayAdapter<CharSequence> providerAdapter = ArrayAdapter.createFromResource(this,
                R.array.send_remittance_provider_array, android.R.layout.simple_spinner_item);
        providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        providerSpinner.setAdapter(providerAdapter);
        providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                providerIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        firstNameField = (EditText) findViewById(R.id.editText2);

        lastNameField = (EditText) findViewById(R.id.editText3);
        // alphaFilter and a LengthFilter sized by maxBFirstname limit this field. InputFilters
        // apply in array order to typed or pasted text.
        lastNameField.setFilters(new InputFilter[]{alphaFilter, new InputFilter.LengthFilter(getResources().getInteger(
                R.integer.maxBFirstname))});

        phoneField2 = (EditText) findViewById(R.id.editText4);
        phoneField2.setFilters(
                new InputFilter[]{alphaFilter, new InputFilter.LengthFilter(getResources().getInteger(
                        R.integer.maxBLastname))});

        countrySpinner = (Spinner) findViewById(R.id.editText5);
        // This spinner shows country_array, while onClick indexes country_code_array with the same
        // position. The two arrays must stay in the same order, and country_code_array must be at
        // least as long.
        ArrayAdapter<CharSequence> countryAdapter = ArrayAdapter.createFromResource(this, R.array.country_array,
                android.R.layout.simple_spinner_item);
        countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(countryAdapter);
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                countryIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // No filter is set here, so only the layout and validateAmount constrain this field's
        // content.
        secretCodeField = (EditText) findViewById(R.id.editText6);

    }
}
