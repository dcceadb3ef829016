/*
 * Collects a serial number and an amount, builds an APPBILL UNIVERSITY payment command with a
 * confirmation text, and opens dialog 1. onCreate loads the noveauxinscrits layout and wires the
 * single pay button to onClick.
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

public class NoveauxInscritsActivity extends FormsActivity implements View.OnClickListener {
    
	private EditText serialNumberInput, amountInput;
	private String serialValue, amountValue;
	
@Override
public void onClick(View v) {
	
	switch(v.getId())
	{
	    case R.id.button1:
	    	
	    	// Each validator returns null for bad input, which ends the click before any buffer is
	    	// touched; the serial number is checked first.
	    	if((serialValue = EditTextValidator.validateSerialNumber(serialNumberInput)) == null)
	    		return;
	    	
	    	if((amountValue = EditTextValidator.validateAmount(amountInput)) == null)
	    		return;
	    	
	    	// Both buffers are cleared so that dialog 1 sees only the command and text built
	    	// below.
	    	clearBuffers();
	    	// APPBILL <ACCOUNT CATEGORY> <SERIAL NUMBER> <AMOUNT> <PASSWORD> <LANG>
	    	
	    	SegmentWriter.appendSegment(payloadBuffer, "APPBILL UNIVERSITY", ' ', serialValue, ' ');
	    	SegmentWriter.appendSegment(payloadBuffer, amountValue, ' ', "<password/>", ' ');
	    	payloadBuffer.append(getLanguage());
	    	
	    	// The serial number and amount replace the matching placeholders in the confirmation
	    	// template.
	    	String toDisplay = getResources().getString(R.string.confirmserialnumber)
	    	.replace("<serial number>", serialValue)
	    	.replace("<amount>", amountValue);

	    	messageBuffer.append(toDisplay);
	    	
	    	payloadBuffer.toString();
	    	
	    	showDialog(1);
	    	
			break;
	}
}

@Override
protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.noveauxinscrits);
    // Capture our button from layout
    Button paymentButton = (Button)findViewById(R.id.button1);
    // Register the onClick listener with the implementation above
    paymentButton.setOnClickListener(this);

    serialNumberInput = (EditText)findViewById(R.id.editText1);    
    // Serial input passes through referenceFilter and is limited to maxAccountNo characters.
    serialNumberInput.setFilters(new InputFilter[] {referenceFilter,new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxAccountNo))});
	amountInput = (EditText)findViewById(R.id.editText2);
   
}
}
