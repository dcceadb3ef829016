/*
 * Collects a destination country, a currency and an amount for a remittance quote, and turns them
 * into a request payload plus a confirmation text. onCreate binds the layout, wires the button and
 * fills two spinners whose listeners record the chosen positions in countryIndex and
 * currencyIndex. onClick validates the amount, maps those indexes to codes, rewrites payloadBuffer
 * and messageBuffer, then requests dialog 1. onCreate must run before any click, since onClick
 * reads the fields it assigns.
 */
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
public class GetQuoteWesternUnionActivity extends FormsActivity implements View.OnClickListener {

    /**
     * Lists the entries of country_array; its selected position is stored in countryIndex.
     */
    private Spinner providerSpinner;
    /**
     * Position in country_array, used in onClick to index country_code_array. It stays 0 until the
     * spinner reports a selection.
     */
    private int countryIndex;
    private Spinner currencySpinner;
    private int currencyIndex;
    private EditText amountField;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button1:

                // Validate user inputs
                String amount = EditTextValidator.validateAmount(amountField);
                // validateAmount signals a rejected value with null, and returning here skips all
                // buffer work.
                if (amount == null)
                    return;

                // Runs only after the amount passes, so a rejected amount leaves the previous
                // payload and message untouched.
                clearBuffers();

                // Get a list of all the countries and select value
                String country = getResources().getStringArray(R.array.country_code_array)[countryIndex];

                // Get a list of all the currencies and select value
                String currency = getResources().getStringArray(R.array.currency_array)[currencyIndex];

                // Write segments into the payload buffer
                SegmentWriter.appendSegment(payloadBuffer, "QUTE", ' ', country, ' ');
                // The payload order is QUTE, country code, currency, amount, then the literal
                // <password/> token and the language. For example, an amount of 100 lands right
                // after the currency in this second segment.
                SegmentWriter.appendSegment(payloadBuffer, currency, ' ', amount, ' ');
                // The <password/> token is appended literally, and the value from getLanguage()
                // closes the payload.
                payloadBuffer.append("<password/>").append(' ').append(getLanguage());

                // Build the confirmation message
                String confirmMessage = getResources().getString(R.string.confirmrequestremittancequote);
                // Only the <amount> and <currency> placeholders are filled, so the country does
                // not appear in the confirmation text.
                confirmMessage = confirmMessage.replace("<amount>", amount);
                confirmMessage = confirmMessage.replace("<currency>", currency);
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
        setContentView(R.layout.getquotewesternunionlayout);

        // Register as an on-click listener on the next button
        Button b = (Button) findViewById(R.id.button1);
        b.setOnClickListener(this);

        providerSpinner = (Spinner) findViewById(R.id.editText1);
        // The adapter shows country_array names, but onClick reads country_code_array at the same
        // position. Both arrays must therefore list countries in the same order, and
        // country_code_array must be at least as long, or the lookup returns the wrong code or
        // throws ArrayIndexOutOfBoundsException.
        ArrayAdapter<CharSequence> providerAdapter = ArrayAdapter.createFromResource(this,
                R.array.country_array, android.R.layout.simple_spinner_item);
        providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        providerSpinner.setAdapter(providerAdapter);
        providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                countryIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // This spinner shows currency_array, and onClick reads the same array, so the selected
        // label is sent unchanged.
        currencySpinner = (Spinner) findViewById(R.id.editText2);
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
        amountField = (EditText) findViewById(R.id.editText3);
    }

}
