/*
 * Collects a phone number and an amount, builds a CSIN request in the inherited payload buffer and
 * a confirmation text in the message buffer, then opens dialog 1 so the user can confirm. The
 * number comes from linkedText when that is set, and otherwise from the phone field after
 * validation. The image button starts contact picking instead of submitting.
 */
package com.tordatra.etisalat.forms;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ToCashInPhoneNumberActivity extends FormsActivity implements OnClickListener {

	private EditText phoneField;
	private EditText amountField;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.tocashinphonenumberlayout);
		Button confirm = (Button) findViewById(R.id.button1);
		confirm.setOnClickListener(this);
		ImageButton btnPick = (ImageButton) findViewById(R.id.imageButton1);
		btnPick.setOnClickListener(this);
		phoneField = (EditText) findViewById(R.id.editText1);
		amountField = (EditText) findViewById(R.id.editText2);
		// Hands this form's phone EditText to the base class's phoneField so inherited code works
		// on the same input.
		super.phoneField = phoneField;
	}

	@Override
	public void onClick(View v) {
		Resources res = null;
		String translatedPhoneNumber = null;
		String translatedAmountField = null;
		String message = null;
		String phone = null;
		int id = v.getId();
		switch (id) {
		case R.id.button1:
			// A set linkedText wins over anything typed in the field. Its first URLSpan's URL
			// becomes the number and the shown label becomes "text (url)", so at least one span is
			// expected.
			if (linkedText != null) {
				URLSpan[] urls = linkedText.getSpans(0, linkedText.length(),
						URLSpan.class);
				phone = linkedText.toString() + " (" + urls[0].getURL() + ")";
				translatedPhoneNumber = urls[0].getURL();
			} else {
				translatedPhoneNumber = EditTextValidator.validateMsisdn(phoneField);
				if (translatedPhoneNumber == null) {
					return;
				}
				phone = translatedPhoneNumber;
			}
			translatedAmountField = EditTextValidator.validateAmount(amountField);
			if (translatedAmountField == null) {
				return;
			}
			// Buffers are cleared only after both inputs pass validation, so a rejected input
			// leaves their earlier contents as they were. Example: number 0123456 and amount 500
			// give "CSIN 0123456 500 <password/> " followed by getLanguage(). The password is only
			// a literal token at this point.
			clearBuffers();
			payloadBuffer.append("CSIN ").append(translatedPhoneNumber)
					.append(' ').append(translatedAmountField);
			payloadBuffer.append(' ').append("<password/>").append(' ')
					.append(getLanguage());
			res = getResources();
			message = res.getString(R.string.confirmcashintophonenumber);
			message = message.replace("<amount>", translatedAmountField);
			message = message.replace("<msisdn>", phone);
			messageBuffer.append(message);
			showDialog(1);
			break;
		case R.id.imageButton1:
			pickContact();
			break;
		default:
			break;
		}
	}
}
