/*
 * Collects a merchant number and an amount, then builds the APPMRCH request and a confirmation
 * text and shows dialog 1. The number comes from a link in the inherited linkedText when there is
 * one, otherwise from the validated text field, which contact picking fills through phoneField.
 * Both strings are written into the inherited payloadBuffer and messageBuffer.
 */
package com.tordatra.etisalat.menu;

import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class PaiementMarchandActivity extends FormsActivity implements View.OnClickListener {

	private EditText msisdnField;
	private EditText amountField;
	
	private String lastMsisdn;
	private String lastAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paiementmarchand);

		Button envoyerButton = (Button) this.findViewById(R.id.button2);
		envoyerButton.setOnClickListener(this);

		Button annulerButton = (Button) this.findViewById(R.id.button3);
		annulerButton.setOnClickListener(this);
		
		ImageButton contactButton = (ImageButton) this.findViewById(R.id.imageButton1);
		contactButton.setOnClickListener(this);

		msisdnField = (EditText) findViewById(R.id.editText1);
		amountField = (EditText) findViewById(R.id.editText2);

		phoneField = msisdnField; // field to store phone number picked

		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
	}

	@Override
	public void onClick(View v) {
		String msisdn;
		switch(v.getId()) {
		case R.id.imageButton1:
			pickContact();
			break;
		case R.id.button2:
			// A non-null linkedText takes priority: the number is the URL of its first URLSpan,
			// and the text field is not validated.
			if (linkedText != null) {
				URLSpan[] spans = linkedText.getSpans(0, linkedText.length(), URLSpan.class);
				msisdn = spans[0].getURL();
			} else if ((msisdn = EditTextValidator.validateMerchant(msisdnField)) == null) return;

			String amount;
			// A null from either validator ends the click without building any request.
			if ((amount = EditTextValidator.validateAmount(amountField)) == null) return;

			// The buffers are cleared before appending, so text from an earlier attempt does not
			// mix into this request.
			clearBuffers();

			StringBuilder smsbuf = payloadBuffer;
			// For merchant 12345, amount 500 and language code L, the payload reads APPMRCH 12345
			// 500 <password/> L.
			smsbuf.append("APPMRCH").append(' ').append(msisdn).append(' ').append(amount).append(' ').append("<password/>").append(' ').append(getLanguage());

			StringBuilder itembuf = messageBuffer;
			String msg = getResources().getString(R.string.confirmmarchand);
			msg = msg.replace("<amount>", amount);
			msg = msg.replace("<msisdn>", msisdn);
			// The ,<name> marker becomes a comma plus selectedNumber when chooseIfNotBlank returns
			// its second argument; otherwise the marker is removed.
			msg = msg.replace(",<name>", EncodingUtils.chooseIfNotBlank(selectedNumber, ","+selectedNumber, ""));

			itembuf.append(msg);
			showDialog(1);
			break;
		case R.id.button3:
			super.onBackPressed();
			break;
		}
	}
}
