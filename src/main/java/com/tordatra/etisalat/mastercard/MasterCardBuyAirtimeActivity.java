/*
 * Validates a destination number, merchant id and amount, writes a TMAC command into the inherited
 * payloadBuffer and asks for confirmation. Confirming closes the screen and starts
 * PasswordMasterCardActivity; cancelling just closes it. The image button calls pickContact.
 */
package com.tordatra.etisalat.mastercard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.CharStringAppender;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.PasswordMasterCardActivity;

public class MasterCardBuyAirtimeActivity extends FormsActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mastercardbuyairtimelayout);
		Button submit = (Button) findViewById(R.id.button1);
		submit.setOnClickListener(this);
		ImageButton fromImageButton = (ImageButton) this.findViewById(R.id.imageButton1);
		fromImageButton.setOnClickListener(this);
		msisdnInput = (EditText) findViewById(R.id.editText1);
		merchantIdInput = (EditText) findViewById(R.id.editText2);
		amountInput = (EditText) findViewById(R.id.editText3);
		// The inherited phoneField is pointed at the number box here, before any click can reach
		// pickContact.
		phoneField = msisdnInput;
	}

	private EditText merchantIdInput;
	private EditText msisdnInput;
	private EditText amountInput;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton1:
			pickContact();
			break;
		case R.id.button1:
			String msisdn;
			// Use the linked number when present, else the typed one
			if (null != linkedText) {
				// The first span's URL becomes the number without passing through validateMsisdn;
				// at least one URLSpan must be present.
				URLSpan[] urlSpans = linkedText.getSpans(0, linkedText.length(),
						URLSpan.class);
				String temp = linkedText.toString();
				String temp2 = urlSpans[0].getURL();
				msisdn = urlSpans[0].getURL();
			} else {
				msisdn = EditTextValidator.validateMsisdn(msisdnInput);
				if (msisdn == null)
					return;
			}
			// Each validator returns null on bad input and the click ends there, so the form stays
			// open with no payload written.
			String mercid = EditTextValidator.validateMerchantId(merchantIdInput);
			if (mercid == null)
				return;
			String amount = EditTextValidator.validateAmount(amountInput);
			if (amount == null)
				return;
			// payloadBuffer is an inherited StringBuilder filled in place; clearBuffers runs
			// before any append.
			clearBuffers();
			StringBuilder buffer;
			buffer = payloadBuffer;
			StringAppender.append(buffer, "TMAC ", msisdn, ' ', mercid);
			CharStringAppender.append(buffer, ' ', amount, ' ', "<mcpassword/>");
			// The tail holds literal placeholder tags, not values: " <password/> " followed by
			// getLanguage().
			buffer.append(' ').append("<password/>").append(' ')
					.append(MasterCardBuyAirtimeActivity.this.getLanguage());
			String msg = getResources().getString(
					R.string.confirmmastercardbuyairtime);
			// String.replace swaps every occurrence of the tag, e.g. "<amount>" becomes "500" for
			// an amount of 500.
			msg = msg.replace("<destMsisdn>", msisdn);
			msg = msg.replace("<mercid>", mercid);
			msg = msg.replace("<amount>", amount);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.notify);
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.ok,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							finish();
							startActivity(new Intent(
									MasterCardBuyAirtimeActivity.this,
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

			// Fonts are applied after show() because the dialog's message view exists only once
			// the dialog is shown; getRootView then reaches the title and buttons as well.
			FontUtils.applyFonts(this, d.findViewById(android.R.id.message)
					.getRootView());
			break;
		default:
			break;
		}
	}
}
