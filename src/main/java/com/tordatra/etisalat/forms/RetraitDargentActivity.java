/*
 * Builds an AGNT request from a typed phone number and an amount. onCreate binds button2 (submit),
 * button3 (back) and imageButton1 (contact pick), and points phoneField at msisdnField. On submit,
 * both inputs are validated. The command is then assembled through two SegmentWriter calls plus
 * the language, and the confirmretrait text with the amount and phone number goes into
 * messageBuffer before dialog 1 opens.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class RetraitDargentActivity extends FormsActivity implements View.OnClickListener
{
	private String savedTitle;
	private String savedMessage;
	private EditText msisdnField;
	private EditText amountField;

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.imageButton1:
			pickContact();
			break;
		// The validators run before clearBuffers, so a rejected number or amount leaves the shared
		// buffers untouched.
		case R.id.button2:
			// phoneField points at msisdnField, but this submission always validates the typed
			// field text and never reads linkedText.
			String msisdn = EditTextValidator.validateMsisdn(msisdnField);
			if (msisdn==null)
				return;
			String amount = EditTextValidator.validateAmount(amountField);
			if (amount==null)
				return;
				
			clearBuffers();
			StringBuilder compositeCommand = payloadBuffer;
			// The first call writes the AGNT head with the phone number. The second writes the
			// amount with the password placeholder. getLanguage() is then appended with no
			// separator added here.
			SegmentWriter.appendSegment(compositeCommand, "AGNT", ' ', msisdn, ' ');
			SegmentWriter.appendSegment(compositeCommand, amount, ' ', "<password/>", ' ');
			compositeCommand.append(getLanguage());
			StringBuilder message = messageBuffer;
			String retraitMessage = getResources().getString(R.string.confirmretrait);
			retraitMessage = retraitMessage.replace("<amount>", amount);
			retraitMessage = retraitMessage.replace("<msisdn>", msisdn);
			message.append(retraitMessage);
			showDialog(1);
			break;
		// Goes through the superclass onBackPressed, so the back button and the system back key
		// take the same path.
		case R.id.button3:
			super.onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retraitdargent);
		Button requestPaymentButton = (Button) findViewById(R.id.button2);
		requestPaymentButton.setOnClickListener(this);
		Button back = (Button) findViewById(R.id.button3);
		back.setOnClickListener(this);
		ImageButton query = (ImageButton) findViewById(R.id.imageButton1);
		query.setOnClickListener(this);
		msisdnField = (EditText) findViewById(R.id.editText1);
		amountField = (EditText) findViewById(R.id.editText2);
		phoneField = msisdnField;

	}
}
