/*
 * Builds a SATCON merchant request from a card number and a package chosen in a spinner. The
 * spinner shows satcon_packagelabel_array, and its listener records the position. onClick uses
 * that position to read the matching code from satcon_packagecode_array and the label from
 * satcon_packagelabel_array. The command "MRCH SATCON <card> <code> <password/> <language>" goes
 * into payloadBuffer, and the label goes into the confirmation text before dialog 1 is shown.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class SatconActivity extends FormsActivity implements View.OnClickListener
{
	private Spinner packageSpinner;
	private EditText cardNumberField;

	/**
	 * Updated only by the spinner listener, and used as the index into both package arrays in
	 * onClick.
	 */
	private int selectedPackageIndex = -1;

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.button1:
			// Here clearBuffers runs before the card is validated, so a rejected card number still
			// leaves the shared buffers cleared.
			clearBuffers();
			// The code and label arrays are read at the same position, so satcon_packagecode_array
			// must match satcon_packagelabel_array in order and length.
			String packageCodeValue = getResources().getStringArray(R.array.satcon_packagecode_array)[selectedPackageIndex];
			String packageLabel = getResources().getStringArray(R.array.satcon_packagelabel_array)[selectedPackageIndex];
			String cardNumber = EditTextValidator.validateSatconCardNumber(cardNumberField);
			if (cardNumber==null)
				return;
			StringBuilder compositeCommand = payloadBuffer;
			compositeCommand.append("MRCH ").append("SATCON").append(' ').append(cardNumber);
			compositeCommand.append(' ').append(packageCodeValue).append(' ').append("<password/>");
			compositeCommand.append(' ').append(getLanguage());
			StringBuilder message = messageBuffer;
			// Only the package label is filled into the confirmation text. The card number appears
			// only in the command.
			String satconPackageMessage = getResources().getString(R.string.confirmsatconpackage);
			satconPackageMessage = satconPackageMessage.replace("<packagelabel>", packageLabel);
			message.append(satconPackageMessage);
			showDialog(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.satconlayout);
		View requestPaymentButton = findViewById(R.id.button1);
		requestPaymentButton.setOnClickListener(this);
		packageSpinner = (Spinner) findViewById(R.id.spinner1);
		cardNumberField = (EditText) findViewById(R.id.editText1);
		InputFilter[] inputFilters = new InputFilter[2];
		inputFilters[0] = FormsActivity.referenceFilter;
		// Card input is limited to referenceFilter characters and maxSatconCardNumber length.
		inputFilters[1] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxSatconCardNumber));
		cardNumberField.setFilters(inputFilters);
		// The adapter is built straight from the label array, so spinner positions equal array
		// indices in both package arrays.
		ArrayAdapter<String> packageLabelAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.satcon_packagelabel_array));
		packageLabelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		packageSpinner.setAdapter(packageLabelAdapter);
		packageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				selectedPackageIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

}
