/*
 * Buys airtime for another number. The number and amount are validated, an "APPAIRT" command is
 * built in the inherited payloadBuffer with a confirmation text in messageBuffer, and dialog 1 is
 * shown. The contact button calls pickContact, and the number field is registered as phoneField.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

/**
 * Activity to purchase credit for somebody else
 */
public class PourUnAutreNumeroActivity extends FormsActivity implements
		View.OnClickListener {

	private EditText msisdnInput;
	private EditText amountInput;

	private String savedMsisdn, savedAmount;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1: // pick contact
			pickContact();
			break;
		case R.id.button2: // confirm request credit for somebody else

			String msisdn = EditTextValidator.validateMsisdn(msisdnInput);
			// The number is checked before the amount; either validator returning null stops the
			// press.
			if (msisdn == null)
				return;
			String amount = EditTextValidator.validateAmount(amountInput);
			if (amount == null)
				return;

			clearBuffers();
			StringBuilder buffer = payloadBuffer;
			// The number in the payload has every "+" and space removed, so "+12 345" becomes
			// "12345", while the confirmation text keeps it as typed.
			buffer.append("APPAIRT").append(' ')
					.append(msisdn.replace("+", "").replace(" ", ""))
					.append(' ');
			SegmentWriter.appendSegment(buffer, amount, ' ', "<password/>", ' ');
			buffer.append(getLanguage());

			// The ",<name>" placeholder becomes "," plus selectedNumber through
			// EncodingUtils.chooseIfNotBlank, or an empty string when selectedNumber is blank.
			String msg = (getResources()
					.getString(R.string.confirmPourUnAutre))
					.replace("<msisdn>", msisdn)
					.replace("<amount>", amount)
					.replace(
							",<name>",
							EncodingUtils
									.chooseIfNotBlank(
											selectedNumber,
											"," + selectedNumber,
											""));

			messageBuffer.append(msg);
			showDialog(1);
			break;
		case R.id.button3: // go back
			super.onBackPressed();
			break;
		}

	}

	// initialization
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pourunautrenumero);

		((Button) findViewById(R.id.button2)).setOnClickListener(this);
		((Button) findViewById(R.id.button3)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imageButton1))
				.setOnClickListener(this);

		msisdnInput = (EditText) findViewById(R.id.editText1);
		amountInput = (EditText) findViewById(R.id.editText2);
		phoneField = msisdnInput;
		findViewById(R.id.btnMenu).setOnClickListener(
				new MenuClickListener());
	}

}
