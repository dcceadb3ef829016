/*
 * Collects a phone number and an amount, builds a CASH transfer payload from them and asks the
 * user to confirm it. button2 validates and prepares the request, button3 goes back, and
 * imageButton1 picks a contact for the phone field registered in onCreate.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class VersUnNumeroActivity extends FormsActivity implements
View.OnClickListener {
	private EditText etPhone;
	private EditText etAmount;
	private String lastPhone;
	private String lastAmount;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2:
			// A null result means a field failed validation, and the click stops without building
			// anything.
			String msisdn = EditTextValidator.validateMsisdn(etPhone);
			if (msisdn == null) {
				return;
			}
			String amount = EditTextValidator.validateAmount(etAmount);
			if (amount == null)
				return;
			// The payload reads "CASH msisdn amount <password/> language", with the literal tag
			// inserted unchanged.
			clearBuffers();
			SegmentWriter.appendSegment(payloadBuffer, "CASH", ' ', msisdn, ' ');
			SegmentWriter.appendSegment(payloadBuffer, amount, ' ', "<password/>", ' ');
			payloadBuffer.append(getLanguage());

			// Fills the confirmtransfert text by replacing its <amount> and <msisdn> tokens, so
			// amount 500 to a given number shows both values in the prompt.
			String massage = getResources().getString(R.string.confirmtransfert).replace("<amount>", amount).replace("<msisdn>", msisdn);
			messageBuffer.append(massage);
			showDialog(1);
			break;
		case R.id.button3:
			super.onBackPressed();
			break;
		case R.id.imageButton1:
			pickContact();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.versunnumero);
		((Button) findViewById(R.id.button2)).setOnClickListener(this);
		((Button) findViewById(R.id.button3)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imageButton1)).setOnClickListener(this);
		etPhone = (EditText) findViewById(R.id.editText1);
		etAmount = (EditText) findViewById(R.id.editText2);
		// Hands etPhone to the inherited phoneField, the field that pickContact on imageButton1
		// works with.
		phoneField = etPhone;
	}

}
