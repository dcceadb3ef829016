/*
 * Builds a remittance quote request from a chosen country, a chosen currency and a typed amount.
 * onCreate fills both spinners from array resources, and their listeners store the selected
 * positions. On a button1 click, onClick validates the amount and looks up the country code and
 * currency by those positions. It then writes "QUTE <country> <currency> <amount> <password/>
 * <language>" into payloadBuffer and the confirmation text into messageBuffer, then shows dialog
 * 1.
 */
package com.tordatra.etisalat.forms;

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

public class RequestRemittanceQuoteActivity extends FormsActivity implements View.OnClickListener
{
	private Spinner countrySpinner;
	private Spinner currencySpinner;
	private EditText amountField;
	/**
	 * Both indices start at 0, matching the spinners' first items, until a listener updates them.
	 */
	private int selectedCountryIndex;
	private int selectedCurrencyIndex;

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.button1:
			// The amount is the only typed input. If validation fails, the click returns before
			// the buffers are cleared.
			String amount = EditTextValidator.validateAmount(amountField);
			if (amount==null)
				return;

			clearBuffers();
			// The spinner shows country_array, but the command takes the entry at the same
			// position in country_code_array, so the two arrays must stay aligned. Currency uses
			// currency_array for both the label and the code.
			String country = getResources().getStringArray(R.array.country_code_array)[selectedCountryIndex];
			String currency = getResources().getStringArray(R.array.currency_array)[selectedCurrencyIndex];
			StringBuilder compositeCommand = payloadBuffer;
			compositeCommand.append("QUTE ").append(country).append(' ');
			compositeCommand.append(currency).append(' ').append(amount);
			compositeCommand.append(' ').append("<password/>").append(' ').append(getLanguage());
			StringBuilder message = messageBuffer;
			// The confirmation text fills in only the amount and currency. The country appears
			// only in the command.
			String quoteMessage = getResources().getString(R.string.confirmrequestremittancequote);
			quoteMessage = quoteMessage.replace("<amount>", amount);
			quoteMessage = quoteMessage.replace("<currency>", currency);
			message.append(quoteMessage);
			showDialog(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requestquotelayout);
		Button requestPaymentButton = (Button) findViewById(R.id.button1);
		requestPaymentButton.setOnClickListener(this);
		// The view with id editText1 is cast to Spinner, so the layout must declare a Spinner
		// under that id or the cast throws ClassCastException. The same applies to editText2
		// below.
		countrySpinner = (Spinner) findViewById(R.id.editText1);
		ArrayAdapter<CharSequence> countryAdapter = ArrayAdapter.createFromResource(this, R.array.country_array, android.R.layout.simple_spinner_item);
		countryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countrySpinner.setAdapter(countryAdapter);
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				selectedCountryIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		// The currency spinner and the command both read currency_array, so the selected label is
		// sent as is.
		currencySpinner = (Spinner) findViewById(R.id.editText2);
		ArrayAdapter<CharSequence> currencyAdapter = ArrayAdapter.createFromResource(this, R.array.currency_array, android.R.layout.simple_spinner_item);
		currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		currencySpinner.setAdapter(currencyAdapter);
		currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				selectedCurrencyIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
		amountField = (EditText) findViewById(R.id.editText3);
	}

}
