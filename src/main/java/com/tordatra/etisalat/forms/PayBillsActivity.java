/*
 * Collects an account number and amount for a bill type handed in by the launching intent, then
 * fills payloadBuffer with a space-separated request and messageBuffer with a confirmation text
 * before showing dialog 1. onCreate must run first, since it binds both fields and reads billType
 * and billName from the extras, and onClick depends on all of them.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class PayBillsActivity extends FormsActivity implements View.OnClickListener {
	
	private String billType;
	private String billName; // name for display purposes
	
	private EditText accountField;
	private EditText amountField;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Each validator returns null on bad input and the handler returns at once, so the
			// buffers are not cleared or filled until both fields pass.
			String accountNumber = EditTextValidator.validateNickname(accountField);
			if (accountNumber == null)
				return;
			String amount = EditTextValidator.validateAmount(amountField);
			if (amount == null)
				return;
			clearBuffers();
			StringBuilder appendable = payloadBuffer;
			// Every bill type except AIRP gets the APPBILL prefix; the remaining segments are the
			// same for all types, ending with the literal <password/> tag and the language.
			if (!billType.equals("AIRP")) {
				appendable.append("APPBILL ");
			}
			SegmentWriter.appendSegment(appendable, billType, ' ', accountNumber, ' ');
			SegmentWriter.appendSegment(appendable, amount, ' ', "<password/>", ' ');
			appendable.append(getLanguage());
			int stringId;
			// Only ELIFE uses its own confirmation template; every other type shares
			// confirmpaybills.
			if (billType.equals("ELIFE")) {
				stringId = R.string.confirmelife;
			} else {
				stringId = R.string.confirmpaybills; 
			}
			// String.replace swaps every occurrence of each placeholder, and a template lacking
			// one is left unchanged for it.
			String message = getResources().getString(stringId)
				.replace("<amount>", amount).replace("<paytoname>", billName)
				.replace("<account>", accountNumber);
			messageBuffer.append(message);
			showDialog(1);
		}
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paybillslayout);
		
		Button payButton = (Button) findViewById(R.id.button1);
		payButton.setOnClickListener(this);

		accountField = (EditText) findViewById(R.id.editText1);
		accountField.setFilters(new InputFilter[] {
            referenceFilter,
            new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxAccountNo))
		});
		amountField = (EditText) findViewById(R.id.editText2);

		
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        billType = extras.getString("bill");
        billName = extras.getString("billname");
        
        final TextView text = (TextView) findViewById(R.id.titlebar2);
        text.setText(billName);
    }

}
