/*
 * Requests reversal of a transaction. The account field is validated with validateNickname, and a
 * "REVSCIN" command with that value, a password placeholder and the language is written to the
 * inherited payloadBuffer. A fixed confirmation text goes to messageBuffer, and dialog 1 opens.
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

/**
 * Activity to reverse a transaction
 */
public class RappelActivity extends FormsActivity implements View.OnClickListener {

	private EditText account;
	private EditText reference;

	private String savedReference, savedAccount;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1: // confirm request reverse transaction
			String accountNumber = EditTextValidator.validateNickname(account);
			// Null means the validator rejected the field, so nothing is built.
			if (accountNumber == null)
				return;

			clearBuffers();
			StringBuilder buffer = payloadBuffer;
			SegmentWriter.appendSegment(buffer, "REVSCIN", ' ', accountNumber, ' ');
			buffer.append("<password/>").append(' ').append(getLanguage());

			// The confirmation is a fixed resource text with no placeholders filled in.
			String msg = getResources().getString(
					R.string.confirmclientreference);
			messageBuffer.append(msg);

			showDialog(1);
			break;
		}

	}

	// initialization
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dernierestransaction);

		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		account = (EditText) findViewById(R.id.editText1);
		// The account input accepts only what referenceFilter allows, up to the length in the
		// maxAccountNo integer resource.
		account.setFilters(new InputFilter[] {
				FormsActivity.referenceFilter,
				new InputFilter.LengthFilter(getResources().getInteger(
						com.tordatra.etisalat.flooz.agent.ga.R.integer.maxAccountNo)) });

		reference = (EditText) findViewById(R.id.editText2);
	}
}
