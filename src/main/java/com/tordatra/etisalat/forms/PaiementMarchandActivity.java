/*
 * Sends a merchant payment: it validates a merchant field and an amount, builds an MRCH command
 * and a confirmation text, and opens dialog 1. onCreate loads the paiementmarchand layout, wires
 * button1 to onClick and applies input filters to the merchant field.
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

public class PaiementMarchandActivity extends FormsActivity implements View.OnClickListener {
    
	private EditText accountInput, amountInput;
	private String pendingAccount, pendingAmount;
	
@Override
public void onClick(View v) {
	
	switch(v.getId())
	{
	    case R.id.button1:
	    	
	    	// A null from either validator stops the click, so no command is built until both
	    	// fields are valid.
	    	if((pendingAccount = EditTextValidator.validateMerchant(accountInput)) == null)
	    		return;
	    	
	    	if((pendingAmount = EditTextValidator.validateAmount(amountInput)) == null)
	    		return;
	    	
	    	// Resets both buffers so that dialog 1 reads only this payment.
	    	clearBuffers();
	    	
	    	SegmentWriter.appendSegment(payloadBuffer, "MRCH", ' ', pendingAccount, ' ');
	    	SegmentWriter.appendSegment(payloadBuffer, pendingAmount, ' ', "<password/>", ' ');
	    	payloadBuffer.append(getLanguage());
	    	
	    	// Fills the amount and merchant into the confirmation template's placeholders.
	    	String toDisplay = getResources().getString(R.string.confirmmarchand)
	    	.replace("<amount>", pendingAmount)
	    	.replace("<msisdn>", pendingAccount);

	    	messageBuffer.append(toDisplay);
	    	
	    	payloadBuffer.toString();
	    	
	    	showDialog(1);
	    	
			break;
	}
}

@Override
protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.paiementmarchand);
    // Capture our button from layout
    Button paymentButton = (Button)findViewById(R.id.button1);
    // Register the onClick listener with the implementation above
    paymentButton.setOnClickListener(this);

    accountInput = (EditText)findViewById(R.id.editText1);    
	// Merchant entry passes through referenceFilter and is limited by the maxAccountNo integer
	// resource.
	accountInput.setFilters(new InputFilter[] {referenceFilter,new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxAccountNo))});
	amountInput = (EditText)findViewById(R.id.editText2);
   
}
}
