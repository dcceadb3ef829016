/*
 * Withdraws cash by PIN code. On the button press, the recipient number, amount and PIN are
 * validated, a "WITH" command is written to the inherited payloadBuffer with a confirmation text
 * in messageBuffer, and dialog 1 is shown. The number comes from linkedText when it is set,
 * otherwise from the typed field.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.CharStringAppender;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

/**
 * Activity to withdraw through pincode
 */
public class PinWithdrawActivity extends FormsActivity implements View.OnClickListener {

	private EditText amountInput;
	private EditText msisdnInput;
	private EditText pinInput;

	@Override
	public void onClick(View v) {
		String msisdn;
		String url;
		switch (v.getId()) {
		case R.id.imageButton1: // pick contact
			pickContact();
			break;
		case R.id.button1: // retrait par pincode
			// With linkedText set, the URL of its first URLSpan is the number sent, while the
			// confirmation shows the text followed by that URL in parentheses.
			if (linkedText != null) {
				URLSpan[] spans = linkedText.getSpans(0, linkedText.length(),
						URLSpan.class);
				msisdn = linkedText.toString() + " (" + spans[0].getURL() + ")";
				url = spans[0].getURL();
			} else {
				msisdn = EditTextValidator.validateMsisdn(msisdnInput);
				if (msisdn == null)
					return;
				url = msisdn;
			}

			String amount = EditTextValidator.validateAmount(amountInput);
			// Each validator returns null on rejected input, which ends the press without building
			// anything.
			if (amount == null)
				return;
			String pin = EditTextValidator.validatePin(pinInput);
			if (pin == null)
				return;

			clearBuffers();
			StringBuilder buffer = payloadBuffer;
			// Payload order: "WITH " and the number, then amount, PIN, password placeholder and
			// language.
			StringAppender.append(buffer, "WITH ", url, ' ', amount);
			CharStringAppender.append(buffer, ' ', pin, ' ', "<password/>");
			buffer.append(' ').append(getLanguage());

			String msg = (getResources().getString(
					R.string.confirmpinwithdrawal))
					.replace("<amount>", amount).replace("<msisdn>", msisdn)
					.replace("<pin>", pin);
			messageBuffer.append(msg);
			showDialog(1);
			break;
		}

	}

	// initialization
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pinwithdrawlayout);

		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imageButton1)).setOnClickListener(this);

		msisdnInput = (EditText) findViewById(R.id.editText1);
		amountInput = (EditText) findViewById(R.id.editText2);
		pinInput = (EditText) findViewById(R.id.editText3);

		// The PIN input is limited by referenceFilter and by a maximum length taken from the
		// maxPin integer resource.
		pinInput.setFilters(new InputFilter[] { referenceFilter,
				new InputFilter.LengthFilter(getResources().getInteger(
						com.tordatra.etisalat.flooz.agent.ga.R.integer.maxPin)) });

		phoneField = msisdnInput;
	}
}
