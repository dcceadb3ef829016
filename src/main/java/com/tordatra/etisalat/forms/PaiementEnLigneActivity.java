/*
 * Builds a REVCSIN command for one account, with a fixed confirmation text, and opens dialog 1.
 * onCreate wires the single button to onClick, which validates the account field before any buffer
 * is written.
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

public class PaiementEnLigneActivity extends FormsActivity implements View.OnClickListener {
    
	private EditText accountInput, amountInput;
	private String pendingAccount, pendingAmount;
	
@Override
public void onClick(View v) {
	
	switch(v.getId())
	{
	    case R.id.button1:
	    	
	    	// Only the account field is validated and sent; the amount field is read by nothing in
	    	// this class.
	    	if((pendingAccount = EditTextValidator.validateNickname(accountInput)) == null)
	    		return;
	    	// REVCSIN <ACCOUNT> <PASSWORD> <LANG>
	    	
	    	clearBuffers();
	    	
	    	SegmentWriter.appendSegment(payloadBuffer, "REVCSIN", ' ', pendingAccount, ' ');
	    	payloadBuffer.append("<password/>").append(' ')
	    	 .append(getLanguage());
	    	
	    	
	    	// The confirmation text has no placeholders filled in, so it does not show the
	    	// account.
	    	String toDisplay = getResources().getString(R.string.confirmpaybills);
	    	
	    	messageBuffer.append(toDisplay);

	    	payloadBuffer.toString();
	    	
	    	showDialog(1);
	    	
			break;
	}
}

@Override
protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.paiementenligne);
    // Capture our button from layout
    Button paymentButton = (Button)findViewById(R.id.button1);
    // Register the onClick listener with the implementation above
    paymentButton.setOnClickListener(this);

    accountInput = (EditText)findViewById(R.id.editText1);   
    // Account entry passes through the inherited referenceFilter and is capped at the maxAccountNo
    // integer resource.
    accountInput.setFilters(new InputFilter[] {referenceFilter,new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxAccountNo))});
	amountInput = (EditText)findViewById(R.id.editText2);
   
}
}
