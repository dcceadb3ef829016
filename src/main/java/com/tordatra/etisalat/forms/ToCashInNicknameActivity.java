/*
 * Sends a cash-in to a nickname. onClick validates the nickname, then the amount, and stops at the
 * first null. It then builds a CSIN payload and the confirmcashintonickname text before calling
 * showDialog(1).
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ToCashInNicknameActivity extends FormsActivity implements android.view.View.OnClickListener {
	private EditText nicknameField;
	private EditText amountField;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			String nickname = EditTextValidator.validateNickname(nicknameField);
			if (nickname == null) {
				return;
			}
			String amount = EditTextValidator.validateAmount(amountField);
			if (amount == null) {
				return;
			}
			clearBuffers();
			StringBuilder sb = payloadBuffer;
			// Payload is CSIN <nickname> <amount> <password/> <language>, separated by single
			// spaces, with <password/> as a literal token.
			StringAppender.append(sb, "CSIN ", nickname, ' ', amount);
			sb.append(' ').append("<password/>").append(' ').append(getLanguage());
			String s = getResources().getString(R.string.confirmcashintonickname);
			s = s.replace("<amount>", amount);
			s = s.replace("<nickname>", nickname);
			messageBuffer.append(s);
			showDialog(1); break;
		}
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tocashinnicknamelayout);
		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(this);
		nicknameField = (EditText) findViewById(R.id.editText1);
		// Nicknames go through referenceFilter and are capped at the maxNickname resource length.
		nicknameField.setFilters(new InputFilter[] {
			referenceFilter, new android.text.InputFilter.LengthFilter(getResources().getInteger(R.integer.maxNickname))
		});
		// The amount field has no filters; validateAmount checks it only when the button is
		// pressed.
		amountField = (EditText) findViewById(R.id.editText2);
	}
}
