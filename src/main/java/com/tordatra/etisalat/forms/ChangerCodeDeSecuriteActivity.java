/*
 * Reads an account entry and an amount, builds a REVCSIN request followed by the <password/> token
 * and the language, and asks for confirmation through dialog 1. The account value goes into the
 * payload. The amount only fills the <amount> placeholder of the confirmation text.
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

public class ChangerCodeDeSecuriteActivity extends FormsActivity implements View.OnClickListener {
	
	private EditText accountField;
	private EditText amountField;
	private String pendingAccount;
	private String pendingAmount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changercodedesecurite);
		Button bqButton=(Button)findViewById(R.id.button1);
		bqButton.setOnClickListener(this);
		accountField=(EditText)findViewById(R.id.editText1);
		
		// The account input gets the shared referenceFilter plus a length cap taken from the
		// maxAccountNo resource.
		InputFilter[] iFilters=new InputFilter[2];
		iFilters[0]=referenceFilter;
		iFilters[1]=new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxAccountNo));
		accountField.setFilters(iFilters);
		amountField=(EditText)findViewById(R.id.editText2);
	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.button1:
			String sName=EditTextValidator.validateNickname(accountField);
			if(sName==null)
				return;
			String amount=EditTextValidator.validateAmount(amountField);
			if(amount==null)
				return;
			// Both validators must return non-null before the buffers are cleared, so a rejected
			// entry leaves the previous request in place.
			clearBuffers();
			SegmentWriter.appendSegment(payloadBuffer,"REVCSIN",' ',sName,' ');
			payloadBuffer.append("<password/>").append(' ').append(getLanguage());
			String msg=getResources().getString(R.string.confirmpaybills).replace("<amount>", amount);
			messageBuffer.append(msg);
			showDialog(1);
			break;
		}
	}
	
}
