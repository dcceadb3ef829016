/*
 * Builds a REVCSIN request for one account identifier taken from editText1. The field is limited
 * to referenceFilter characters up to maxAccountNo and is checked with validateNickname on submit.
 * SegmentWriter writes the command head into payloadBuffer, then the password placeholder and
 * language are appended. messageBuffer gets the confirmpaybills text before dialog 1 opens.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ResumeDesDernieres24hActivity extends FormsActivity implements View.OnClickListener
{
	private String savedTitle;
	private String savedMessage;
	private EditText accountNumberField;
	private EditText secondaryField;

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.button1:
			// The account value goes through the nickname validator. A null result returns before
			// clearBuffers.
			String accountNumber = EditTextValidator.validateNickname(accountNumberField);
			if (accountNumber == null) {
				return;
			}

			clearBuffers();
			// payloadBuffer and messageBuffer are reached through the FormsActivity class name, so
			// they are static and shared by every form activity. Each submission therefore depends
			// on clearBuffers running first.
			StringBuilder compositeCommand = FormsActivity.payloadBuffer;
			SegmentWriter.appendSegment(compositeCommand, "REVCSIN", ' ', accountNumber, ' ');
			// The placeholder and language are appended straight after whatever appendSegment
			// wrote, with no separator added here.
			compositeCommand.append("<password/>").append(' ').append(getLanguage());
			StringBuilder message = FormsActivity.messageBuffer;
			message.append(getResources().getString(R.string.confirmpaybills));
			showDialog(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resumedesdernieres24h);
		Button requestPaymentButton = (Button) findViewById(R.id.button1);
		requestPaymentButton.setOnClickListener(this);
		this.accountNumberField = (EditText) findViewById(R.id.editText1);
		// Input is limited to referenceFilter characters and maxAccountNo length.
		InputFilter[] inputFilters = new InputFilter[2];
		inputFilters[0] = FormsActivity.referenceFilter;
		inputFilters[1] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxAccountNo));
		this.accountNumberField.setFilters(inputFilters);
		this.secondaryField = (EditText) findViewById(R.id.editText2);

	}
}
