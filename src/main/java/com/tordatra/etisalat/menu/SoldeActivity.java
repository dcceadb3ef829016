/*
 * Balance request form. The account reference is filtered as it is typed and checked on tap, then
 * written with the command and language into the shared FormsActivity payload buffer before dialog
 * 1 opens.
 */
package com.tordatra.etisalat.menu;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class SoldeActivity extends FormsActivity implements View.OnClickListener {

	private EditText accountNumberField;
	private EditText confirmAccountField;
	private String pendingName;
	private String pendingAccount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dernierestransaction);
		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(this);

		accountNumberField = (EditText) findViewById(R.id.editText1);
		// referenceFilter comes from FormsActivity, and the length cap is the maxAccountNo integer
		// resource. Both limit what can be typed.
		accountNumberField.setFilters(new InputFilter[] {referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxAccountNo))});
		confirmAccountField = (EditText) findViewById(R.id.editText2);
	}

	@Override
	public void onClick(View view) {
		String validAccount;

		switch (view.getId()) {
		case R.id.button1:
			// The nickname validator is what checks the account text. A null result means the text
			// was rejected, and nothing is queued.
			validAccount = EditTextValidator.validateNickname(accountNumberField);
			if (validAccount == null)
				return;

			// Clearing first keeps an earlier request's text out of this payload.
			clearBuffers();
			// Account "12345" with language "fr" gives "BALN 12345 <password/> fr".
			FormsActivity.payloadBuffer.append("BALN")
					.append(' ').append(validAccount).append(' ')
					.append("<password/>").append(' ').append(getLanguage());
			// The confirmation text is the confirmpaybills string as it stands, with no values
			// substituted.
			FormsActivity.messageBuffer.append(getResources().getString(
					R.string.confirmpaybills));
			FormsActivity.payloadBuffer.toString();
			showDialog(1);
			break;
		}
	}
}
