/*
 * Validates a bill code, bill account and amount, writes a BMAC command into the inherited
 * payloadBuffer and shows a confirmation built from the confirmmastercardpaybills string.
 * Confirming closes the screen and opens PasswordMasterCardActivity; cancelling only closes it.
 */
package com.tordatra.etisalat.mastercard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.CharStringAppender;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.PasswordMasterCardActivity;

public class MasterCardPayBillsActivity extends FormsActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mastercardpaybillsactivity);
		Button submit = (Button) findViewById(R.id.button1);
		submit.setOnClickListener(this);
		billCodeInput = (EditText) findViewById(R.id.editText1);
		billAccountInput = (EditText) findViewById(R.id.editText2);
		amountInput = (EditText) findViewById(R.id.editText3);
	}

	private EditText billCodeInput;
	private EditText billAccountInput;

	private EditText amountInput;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Inputs are checked in form order, and the first null result ends the click, so later
			// fields are not validated and nothing is written.
			String billcodeID = EditTextValidator.validateBillCode(billCodeInput);
			if (billcodeID == null)
				return;
			String billacc = EditTextValidator.validateBillAccount(billAccountInput);
			if (billacc == null)
				return;

			String amount = EditTextValidator.validateAmount(amountInput);
			if (amount == null)
				return;
			clearBuffers();
			StringBuilder buffer;
			buffer = payloadBuffer;
			// Pieces are passed in order: command word, bill code and account, then the amount and
			// the <mcpassword/> tag, followed by <password/> and the language.
			StringAppender.append(buffer, "BMAC ", billcodeID, ' ', billacc);
			CharStringAppender.append(buffer, ' ', amount, ' ', "<mcpassword/>");
			buffer.append(' ').append("<password/>").append(' ')
					.append(MasterCardPayBillsActivity.this.getLanguage());
			String msg = getResources().getString(
					R.string.confirmmastercardpaybills);
			// Each replace covers every occurrence of its tag; a bill code of 42 turns
			// "<billcode>" into "42".
			msg = msg.replace("<billcode>", billcodeID);
			msg = msg.replace("<billacc>", billacc);
			msg = msg.replace("<amount>", amount);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.notify);
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							// The screen finishes before PasswordMasterCardActivity starts, so
							// going back from there does not return to this form.
							finish();
							startActivity(new Intent(
									MasterCardPayBillsActivity.this,
									PasswordMasterCardActivity.class));
							finish();

						}
					});

			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							finish();

						}
					});

			Dialog d = builder.create();
			d.show();

			// Runs after show() because the message view exists only once the dialog is displayed.
			FontUtils.applyFonts(this, d.findViewById(android.R.id.message)
					.getRootView());
			break;
		default:
			break;
		}
	}
}
