/*
 * Builds a remittance request to a saved beneficiary and asks for confirmation. onCreate binds
 * four spinners and two text fields and fills the beneficiary spinner from the local database.
 * Each spinner listener only records its selected position in a field. onClick reads those
 * positions, loads the chosen beneficiary's stored record and validates the amount. It then writes
 * the request into the inherited payload buffer and a confirmation text into the inherited message
 * buffer before showing dialog 1.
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

public class SendMoneyOthersActivity extends FormsActivity implements View.OnClickListener
{
	private Spinner	providerSpinner;
	private Spinner	beneficiarySpinner;
	private Spinner	paymentTypeSpinner;
	private Spinner	currencySpinner;
	private EditText promoCodeEdit;
	private EditText amountEdit;
	/**
	 * Beneficiary names from the local database, used both as spinner rows and as the key passed
	 * to getBeneficiary.
	 */
	private String[] beneficiaries;
	/**
	 * Positions last reported by the spinner listeners set in onCreate; they start at zero until a
	 * listener writes them.
	 */
	private int			providerIndex;
	private int			beneficiaryIndex;
	private int			paymentTypeIndex;
	private int			currencyIndex;

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.button1)
		{
			// Guards the array read below: with no saved beneficiaries the length is zero, so the
			// default index 0 returns here instead of throwing.
			if (beneficiaryIndex >= beneficiaries.length) return;
			String id = beneficiaries[beneficiaryIndex];
			String[] values = LocalDatabase.getBeneficiary(this, id);

			// A missing or empty record stops the send; the writes below read entries 1 through
			// 11, so a record is expected to carry at least twelve values.
			if (values == null || values.length == 0) return;

			// Looks the provider text up by position in the same array resource that fills
			// providerSpinner.
			String provider = getResources().getStringArray(R.array.send_remittance_provider_array)[providerIndex];
			String promoCode = promoCodeEdit.getText().toString();
			// A null result means the amount failed validation; nothing has been written yet at
			// that point.
			String amount = EditTextValidator.validateAmount(amountEdit);

			if (amount == null) return;

			// Runs only after every check above has passed, so an early return leaves the
			// inherited buffers as they were.
			clearBuffers();

			StringBuilder sb = payloadBuffer;

			// Beneficiary fields are joined with '_', the remaining parts with spaces
			SegmentWriter.appendSegment(sb, "SEND", ' ', provider, ' ');
			// Entries 1 to 10 are each followed by '_'; entry 5 has every '+' removed first, so
			// "+123" becomes "123".
			sb.append(values[1]).append('_').append(values[2]).append('_').append(values[3]).append('_');
			sb.append(values[4]).append('_').append(values[5].replace("+", "")).append('_').append(values[6]).append('_');
			sb.append(values[7]).append('_').append(values[8]).append('_').append(values[9]).append('_').append(values[10]).append('_');
			// Entry 11 closes the underscore run and is followed by the amount, so entry "X" and
			// amount "50" give "X 50 ".
			SegmentWriter.appendSegment(sb, values[11], ' ', amount, ' ');
			// Payment type and currency go out as spinner positions, not labels; an empty promo
			// code leaves two adjacent spaces, as in "1 0  <password/> ".
			sb.append(paymentTypeIndex).append(' ').append(currencyIndex).append(' ').append(promoCode).append(' ').append("<password/>").append(' ');
			sb.append(getLanguage());

			// The confirmation names the beneficiary by entry 1 of the record, alongside the
			// amount and provider text placed in the payload.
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

		setContentView(R.layout.sendmoneyotherslayout);

		Button ok = (Button)findViewById(R.id.button1);
		ok.setOnClickListener(this);

		providerSpinner = (Spinner)findViewById(R.id.editText1);
		beneficiaries = LocalDatabase.getBeneficiaryNames(SendMoneyOthersActivity.this);
		ArrayAdapter<String> beneficiaryAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, beneficiaries);
        // providerAdapter is reassigned below for the payment-type and currency spinners, so each
        // spinner receives its adapter before the variable is reused.
        ArrayAdapter<CharSequence> providerAdapter = ArrayAdapter.createFromResource( this, R.array.send_remittance_provider_array, android.R.layout.simple_spinner_item);
        beneficiaryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        providerSpinner.setAdapter(providerAdapter);

        providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				providerIndex = arg2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
			}
		});

        beneficiarySpinner = (Spinner)findViewById(R.id.editText2);
        // Sets the provider adapter's drop-down layout after providerSpinner already holds it; the
        // spinner keeps the same adapter object, so the setting still reaches it.
        providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        beneficiarySpinner.setAdapter(beneficiaryAdapter);
        beneficiarySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				beneficiaryIndex = arg2;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

        paymentTypeSpinner = (Spinner)findViewById(R.id.editText3);
        providerAdapter = ArrayAdapter.createFromResource( this, R.array.payment_type_array, android.R.layout.simple_spinner_item);
        providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        paymentTypeSpinner.setAdapter(providerAdapter);
        paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				paymentTypeIndex = arg2;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

        currencySpinner = (Spinner)findViewById(R.id.editText4);
        providerAdapter = ArrayAdapter.createFromResource( this, R.array.currency_array, android.R.layout.simple_spinner_item);
        providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        currencySpinner.setAdapter(providerAdapter);
        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				currencyIndex = arg2;
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

        promoCodeEdit = (EditText)findViewById(R.id.editText5);
        // Promo input passes the shared reference filter and is capped at the maxPromocode integer
        // resource.
        promoCodeEdit.setFilters(new InputFilter[] { FormsActivity.referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxPromocode)) });
        amountEdit = (EditText)findViewById(R.id.editText6);
	}

}
