/*
 * Sends an amount to a phone number using the CASH verb. The number comes from linkedText when
 * that is set, and otherwise from the validated phone field. The request goes into the inherited
 * payload buffer and a confirmation with amount, number and name goes into the message buffer
 * before dialog 1 opens. The image button starts contact picking instead.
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

public class ToPhoneNumberActivity extends FormsActivity implements
		OnClickListener {

	private EditText phoneField;
	private EditText amountField;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.tophonenumberlayout);
		Button confirm = (Button) findViewById(R.id.button1);
		confirm.setOnClickListener(this);
		ImageButton btnPick = (ImageButton) findViewById(R.id.imageButton1);
		btnPick.setOnClickListener(this);
		phoneField = (EditText) findViewById(R.id.editText1);
		amountField = (EditText) findViewById(R.id.editText2);
		// Shares this form's phone EditText with the base class through its phoneField.
		super.phoneField = phoneField;
	}

	@Override
	public void onClick(View v)
	{
		Resources res = null;
		String translatedPhoneNumber = null;
		String translatedAmountField = null;
		String message = null;
		String receiverName = null;
		int id = v.getId();
		switch (id)
		{
		case R.id.button1:
			// linkedText takes priority over the typed field. Its first URLSpan's URL is the
			// number, and the name becomes "text (url)", so at least one span is expected.
			if (linkedText != null)
			{
				URLSpan[] urls = linkedText.getSpans(0, linkedText.length(),
						URLSpan.class);
				receiverName = linkedText.toString() + " (" + urls[0].getURL() + ")";
				translatedPhoneNumber = urls[0].getURL();
			}
			else
			{
				// For a typed number, the receiver name is the number itself, so <name> and
				// <msisdn> show the same value.
				receiverName = translatedPhoneNumber = EditTextValidator.validateMsisdn(phoneField);
				if (translatedPhoneNumber == null) {
					return;
				}
			}
			translatedAmountField = EditTextValidator.validateAmount(amountField);
			if (translatedAmountField == null) {
				return;
			}
			// Example: number 0123456 and amount 500 give "CASH 0123456 500 <password/> " followed
			// by getLanguage().
			clearBuffers();
			payloadBuffer.append("CASH ").append(translatedPhoneNumber)
					.append(' ').append(translatedAmountField);
			payloadBuffer.append(' ').append("<password/>").append(' ')
					.append(getLanguage());
			res = getResources();
			message = res.getString(R.string.confirmtophonenumber);
			message = message.replace("<amount>", translatedAmountField);
			message = message.replace("<msisdn>", translatedPhoneNumber);
			message = message.replace("<name>", receiverName);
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
