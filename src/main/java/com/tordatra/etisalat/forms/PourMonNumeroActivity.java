/*
 * Buys airtime for the user's own number. The amount is validated, and an "APPAIRT OWN" command
 * with the amount, password placeholder and language goes into the inherited payloadBuffer. The
 * confirmPourMon text with the amount goes into messageBuffer, and dialog 1 opens; the back button
 * returns through super.onBackPressed.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

/**
 * Activity to purchase credit for oneself
 */
public class PourMonNumeroActivity extends FormsActivity implements View.OnClickListener {

	private EditText amountInput;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1: // Pick contact
			pickContact();
			break;
		case R.id.button2: // confirm purchase for oneself
			String amount = EditTextValidator.validateAmount(amountInput);
			// A null amount means validation failed, so nothing is sent.
			if (amount == null)
				return;

			// Clearing first keeps text from an earlier command out of this payload.
			clearBuffers();
			StringBuilder buffer = payloadBuffer;
			SegmentWriter.appendSegment(buffer, "APPAIRT OWN", ' ', amount, ' ');
			buffer.append("<password/>").append(' ').append(getLanguage());

			String msg = (getResources().getString(R.string.confirmPourMon)).replace("<amount>", amount);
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
		setContentView(R.layout.pourmonnumero);

		((Button) findViewById(R.id.button2)).setOnClickListener(this);
		((Button) findViewById(R.id.button3)).setOnClickListener(this);

		amountInput = (EditText) findViewById(R.id.editText2);
		phoneField = amountInput;
		findViewById(R.id.btnMenu).setOnClickListener(
				new MenuClickListener());
	}
}
