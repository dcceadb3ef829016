/*
 * Builds a university bill-payment request from a validated serial number and amount. Both values
 * are written with SegmentWriter after "APPBILL UNIVERSITY", followed by the "<password/>"
 * placeholder and the language code. Dialog 1 then shows a confirmation text with the serial and
 * amount filled in.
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

public class AncienEtudiantActivity extends FormsActivity implements
		View.OnClickListener {

	private EditText accountField;
	private EditText amountField;

	private String pendingAccount;
	private String pendingAmount;

	@Override
	public void onClick(View view) {
		// The validators return null on invalid input, and the click then stops without changing
		// the buffers.
		if (view.getId() == R.id.button1) {
			String serial = EditTextValidator.validateSerialNumber(accountField);
			if (serial == null) {
				return;
			}
			String amount = EditTextValidator.validateAmount(amountField);
			if (amount == null) {
				return;
			}
			// Clears both buffers so text from an earlier attempt does not pile up.
			clearBuffers();
			final StringBuilder builder = payloadBuffer;
			SegmentWriter.appendSegment(builder, "APPBILL UNIVERSITY", ' ', serial, ' ');
			SegmentWriter.appendSegment(builder, amount, ' ', "<password/>", ' ');
			// The language code goes straight after the last segment, with no extra separator
			// added here.
			builder.append(getLanguage());
			String message = getResources().getString(
					R.string.confirmserialnumber);
			message = message.replace("<serial number>", serial);
			message = message.replace("<amount>", amount);
			messageBuffer.append(message);
			showDialog(1);
			builder.toString();
		}
	}

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.ancientetudiant);
		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(this);

		accountField = (EditText) findViewById(R.id.editText1);
		// Limits the field with referenceFilter and a maximum length taken from the maxAccountNo
		// resource.
		accountField.setFilters(new InputFilter[] {
				referenceFilter,
				new InputFilter.LengthFilter(getResources().getInteger(
						R.integer.maxAccountNo)) });
		amountField = (EditText) findViewById(R.id.editText2);
	}
}
