/*
 * Validates an alias and account name, writes an RMAC command into the inherited payloadBuffer and
 * puts the filled confirmmastercardregistration text into messageBuffer. Unlike the payment
 * screens, it builds no dialog of its own and adds no <mcpassword/> tag; it calls showDialog(1)
 * instead.
 */
package com.tordatra.etisalat.mastercard;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class MasterCardRegistrationActivity extends FormsActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mastercardregistrationactivity);
		Button submit = (Button) findViewById(R.id.button1);
		submit.setOnClickListener(this);
		aliasInput = (EditText) findViewById(R.id.editText1);
		accountNameInput = (EditText) findViewById(R.id.editText2);
	}

	private EditText accountNameInput;
	private EditText aliasInput;

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.button1:
			String alias = EditTextValidator.validateAlias(aliasInput);
			if (alias == null)
				return;
			String accountname = EditTextValidator.validateListAccount(accountNameInput);
			if (accountname == null)
				return;
			clearBuffers();
			StringBuilder payLoadBuffer;
			payLoadBuffer = payloadBuffer;
			// Pieces go in order: command word, alias and account name, then " <password/> " and
			// the language.
			StringAppender.append(payLoadBuffer, "RMAC ", alias, ' ', accountname);
			payLoadBuffer.append(' ').append("<password/>").append(' ')
					.append(MasterCardRegistrationActivity.this.getLanguage());
			String msg = getResources().getString(
					R.string.confirmmastercardregistration);
			msg = msg.replace("<alias>", alias);
			msg = msg.replace("<listaccountname>", accountname);
			// messageBuffer is filled before showDialog(1) so the text is in place when the
			// inherited dialog with id 1 is created.
			messageBuffer.append(msg);
			showDialog(1);
			break;
		default:
			break;
		}
	}
}
