/*
 * Builds a Western Union send request for a saved beneficiary and asks for confirmation. onCreate
 * binds a beneficiary spinner filled from the local database, a payment-type spinner, a free-text
 * provider field and a currency spinner held at its first entry. The spinner listeners only store
 * positions. onClick loads the chosen beneficiary's record, resolves the provider and country
 * code, and validates the amount. It then writes the request into the inherited payload buffer and
 * a confirmation text into the message buffer before showing dialog 1.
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
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class SendMoneyWesternUnionActivity extends FormsActivity implements View.OnClickListener
{
	private Spinner	beneficiarySpinner;
	private Spinner	paymentTypeSpinner;
	private Spinner	currencySpinner;
	private EditText providerEdit;
	private EditText amountEdit;
	/**
	 * Names used as spinner rows and as keys for getBeneficiary; beneficiaryIndex is a position in
	 * this array.
	 */
	private String[] beneficiaries;
	private int			providerIndex;
	private int			beneficiaryIndex;

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.button1)
		{
			// With no saved beneficiaries the default index 0 would be out of range, so the click
			// returns early.
			if (beneficiaries.length == 0) return;
			String id = beneficiaries[beneficiaryIndex];
			String[] values = LocalDatabase.getBeneficiary(this, id);

			if (values == null || values.length == 0) return;

			String provider = getResources().getStringArray(R.array.send_remittance_provider_array)[providerIndex];

			// Only the "Other" entry takes its provider text from the typed field, as returned by
			// the secret-code validator.
			if (provider.equals("Other"))
				provider = EditTextValidator.validateSecretCode(providerEdit);

			String amount = EditTextValidator.validateAmount(amountEdit);

			if (amount == null) return;

			// The beneficiary's stored country index is sent as its country code
			String countryCode = getResources().getStringArray(R.array.country_code_array)[Integer.valueOf(values[5])];

			clearBuffers();

			StringBuilder sb = payloadBuffer;

			// Payload is "SEND ", entries 1 to 4, the country code, entries 6 to 10, each followed
			// by '_', then entry 11, provider, amount, "<password/>" and language separated by
			// spaces; no payment type or currency is sent.
			sb.append("SEND"); sb.append(' ');
			sb.append(values[1]); sb.append('_');
			sb.append(values[2]); sb.append('_');
			sb.append(values[3]); sb.append('_');
			// Writes entry 4 and then the country code in place of entry 5, so "X" and "Y" give
			// "X_Y_".
			SegmentWriter.appendSegment(sb, values[4], '_', countryCode, '_');
			sb.append(values[6]); sb.append('_');
			sb.append(values[7]); sb.append('_');
			sb.append(values[8]); sb.append('_');
			sb.append(values[9]); sb.append('_');
			sb.append(values[10]); sb.append('_');
			SegmentWriter.appendSegment(sb, values[11], ' ', provider, ' ');
			// Amount and the literal "<password/>" text, each followed by a space, come before the
			// language.
			SegmentWriter.appendSegment(sb, amount, ' ', "<password/>", ' ');
			sb.append(getLanguage());

			// When "Other" was chosen, the provider named here is the validated typed text.
			String s = getResources().getString(R.string.confirmsendremittance)
					.replace("<amount>", amount).replace("<beneficiary>", values[1])
					.replace("<provider>", provider);

			messageBuffer.append(s);
			showDialog(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sendmoneywesternunionlayout);

		Button ok = (Button)findViewById(R.id.button1);
		ok.setOnClickListener(this);

		beneficiarySpinner = (Spinner)findViewById(R.id.editText1);
		beneficiaries = LocalDatabase.getBeneficiaryNames(SendMoneyWesternUnionActivity.this);
		ArrayAdapter<String> beneficiaryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, beneficiaries);
        beneficiaryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        beneficiarySpinner.setAdapter(beneficiaryAdapter);

        beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				beneficiaryIndex = arg2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

		paymentTypeSpinner = (Spinner)findViewById(R.id.editText2);
        ArrayAdapter<CharSequence> providerAdapter = ArrayAdapter.createFromResource( this, R.array.payment_type_array, android.R.layout.simple_spinner_item);
        providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentTypeSpinner.setAdapter(providerAdapter);
        paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				providerIndex = arg2;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

        providerEdit = (EditText)findViewById(R.id.editText3);
        // Provider text passes the shared reference filter and is capped at the maxProvider
        // integer resource.
        providerEdit.setFilters(new InputFilter[] { FormsActivity.referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxProvider)) });

		currencySpinner = (Spinner)findViewById(R.id.editText4);
        providerAdapter = ArrayAdapter.createFromResource( this, R.array.currency_array, android.R.layout.simple_spinner_item);
        providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(providerAdapter);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
        // Currency is shown but locked to its first entry; its listener stores nothing and onClick
        // never reads it.
        currencySpinner.setEnabled(false);
        currencySpinner.setSelection(0);

		amountEdit = (EditText)findViewById(R.id.editText5);
	}

}
