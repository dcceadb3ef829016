package com.tordatra.etisalat.activity.remittance;

import android.os.Bundle;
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
 * Class extends a dynamic form activity to receive inputs for the remittance quote service.
 */
public class GetQuoteOthersActivity extends FormsActivity implements View.OnClickListener {

    private Spinner providerSpinner;
    /**
     * providerIndex and currencyIndex start at 0 and change only through the spinner listeners
     * below.
     */
    private int providerIndex;
    private EditText recipientField;
    private Spinner currencySpinner;
    private int currencyIndex;
    private EditText amountField;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button1:

                // Validate user inputs
                String amount = EditTextValidator.validateAmount(amountField);
                // A null result means the amount was rejected; returning before clearBuffers
                // leaves the previous buffers untouched.
                if (amount == null) {
                    return;
                }

                // Cleared only after validation passes and before anything is appended, so the
                // payload never mixes in segments from an earlier request.
                clearBuffers();

	            /*
                 * Get a list of all the fields from res/values/arrays.xml and
		         * select the right entries for the given spinners.
		         */
                String provider = getResources().getStringArray(R.array.send_remittance_provider_array)[providerIndex];
                // currencyIndex is a position in the currency spinner, whose adapter is built from
                // this same currency_array.
                String currency = getResources().getStringArray(R.array.currency_array)[currencyIndex];

                // Write segments into the payload buffer
                SegmentWriter.appendSegment(payloadBuffer, "QUTE", ' ', provider, ' ');
                // Field order is the request layout: QUTE, provider, currency, amount, then the
                // password placeholder and language.
                SegmentWriter.appendSegment(payloadBuffer, currency, ' ', amount, ' ');
                // "<password/>" is written as a literal placeholder; this class never reads a
                // password.
                payloadBuffer.append("<password/>").append(' ').append(getLanguage());

                // Build the confirmation message
                String confirmMessage = getResources().getString(R.string.confirmrequestremittancequote);
                // Only <amount> and <currency> are substituted; any other placeholder in the
                // template stays as written.
                confirmMessage = confirmMessage.replace("<amount>", amount);
                confirmMessage = confirmMessage.replace("<currency>", currency);
                messageBuffer.append(confirmMessage);

                // The request is not sent here; the method ends by showing dialog 1 with both
                // buffers filled.
                showDialog(1);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Let the parent do the generic work
        super.onCreate(savedInstanceState);
        setContentView(R.layout.getquoteotherslayout);

        // Register as an on-click listener on the next button
        Button b = (Button) findViewById(R.id.button1);
        b.setOnClickListener(this);

	    /*
         * Add an adapter from the the array resource (which you find under
		 * res/values/arrays.xml), connect it with the layout/spinner and
		 * assign it a drop down layout resource used to show a single item
		 */
        providerSpinner = (Spinner) findViewById(R.id.editText1);
        // Built from send_remittance_provider_array, the array onClick indexes, so positions map
        // one-to-one to provider strings.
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
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        recipientField = (EditText) findViewById(R.id.editText2);

        currencySpinner = (Spinner) findViewById(R.id.editText3);
        ArrayAdapter<CharSequence> currencyAdapter = ArrayAdapter.createFromResource(this, R.array.currency_array,
                android.R.layout.simple_spinner_item);
        currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(currencyAdapter);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                currencyIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Initialize amount field
        amountField = (EditText) findViewById(R.id.editText4);
    }

}
