/*
 * Sends money to a typed number. One button validates the MSISDN and amount, writes a CASH command
 * into payloadBuffer, puts the filled confirmtransfert template into messageBuffer and shows
 * dialog 1. The account field is limited by referenceFilter and by a length cap from the
 * maxAccountNo resource.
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

//"Transfert d'argent" (a.k.a "Envoyer a un numero")
public class TransfertdArgentActivity extends FormsActivity implements View.OnClickListener{

	private EditText accountField;
	private EditText amountField;	
	private String cachedAccount;
	private String cachedAmount;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			
			// Retrieve MSISDN
			String msisdn = EditTextValidator.validateMsisdn(accountField);
			// Each validator returns null on bad input, which ends the press before any buffer is
			// touched.
			if (msisdn == null) {
				return;
			}
			
			// Retrieve Amount
			String amount = EditTextValidator.validateAmount(amountField);
			if (amount == null) {
				return;
			}

			// Build command
			clearBuffers();
			// Segments: CASH with the MSISDN, amount with the literal <password/> token, then the
			// language.
			SegmentWriter.appendSegment(payloadBuffer, "CASH", ' ', msisdn, ' ');
			SegmentWriter.appendSegment(payloadBuffer, amount, ' ', "<password/>", ' ');
			payloadBuffer.append(getLanguage()).toString();

			// Create confirmation message
			String tmpMsgPhoneBook = getResources().getString(R.string.confirmtransfert);
			tmpMsgPhoneBook = tmpMsgPhoneBook.replace("<amount>", amount);
			tmpMsgPhoneBook = tmpMsgPhoneBook.replace("<msisdn>", msisdn);

			messageBuffer.append(tmpMsgPhoneBook);

			showDialog(1);
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.versunnumero);

		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		accountField = (EditText) findViewById(R.id.editText1);
		// Both filters apply, so input must pass referenceFilter and stay within maxAccountNo
		// characters.
		accountField.setFilters(new InputFilter[] {
			referenceFilter,
			new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxAccountNo))
		});

		amountField = (EditText) findViewById(R.id.editText2);		
	}
}
