/*
 * Builds an MRCH merchant payment from a merchant field and an amount, then opens dialog 1 for
 * confirmation. One onClick serves all three controls: button2 submits, imageButton1 calls the
 * inherited pickContact, and button3 goes back. onCreate registers all three and links the
 * inherited phoneField to the merchant input.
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

public class PaiementMarchanActivity extends FormsActivity implements View.OnClickListener {
    
	private EditText accountInput, amountInput;
	private String pendingAccount, pendingAmount;
	
@Override
public void onClick(View v) {
	
	
	switch(v.getId())
	{
	    case R.id.button2:
	    	
	    	// The merchant is validated before the amount; whichever check returns null first ends
	    	// the click with nothing built.
	    	if((pendingAccount = EditTextValidator.validateMerchant(accountInput)) == null)
	    		return;
	    	if((pendingAmount = EditTextValidator.validateAmount(amountInput)) == null)
	    		return;
	    	
	    	clearBuffers();
	    	
	    	// Laid out as MRCH, merchant, amount, password placeholder and language, separated by
	    	// spaces.
	    	SegmentWriter.appendSegment(payloadBuffer, "MRCH", ' ', pendingAccount, ' ');
	    	SegmentWriter.appendSegment(payloadBuffer, pendingAmount, ' ', "<password/>", ' ');
	    	payloadBuffer.append(getLanguage());
	    	
	    	// The amount and merchant fill the "<amount>" and "<msisdn>" placeholders of the
	    	// template.
	    	String toDisplay = getResources().getString(R.string.confirmmarchand)
	    	.replace("<amount>", pendingAmount)
	    	.replace("<msisdn>", pendingAccount);

	    	messageBuffer.append(toDisplay);
	    	
	    	payloadBuffer.toString();
	    	
	    	showDialog(1);
	    	
			break;
	    case R.id.imageButton1:
	    	// pickContact is inherited from FormsActivity.
	    	pickContact();
	    	break;
	    case R.id.button3:	    	
	    	super.onBackPressed();	    	
	    	break;
	}
}

@Override
protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.paiementmarchand);
    // Capture our button from layout
    Button paymentButton = (Button)findViewById(R.id.button2);
    // Register the onClick listener with the implementation above
    paymentButton.setOnClickListener(this);
    
    Button paymentButtonB = (Button)findViewById(R.id.button3);
    // Register the onClick listener with the implementation above
    paymentButtonB.setOnClickListener(this);
    
    ImageButton ib = (ImageButton)findViewById(R.id.imageButton1);
    ib.setOnClickListener(this);

    accountInput = (EditText)findViewById(R.id.editText1);    
	amountInput = (EditText)findViewById(R.id.editText2);
	// phoneField is inherited; this assignment has to follow the lookup of accountInput, or the
	// field would be set to null.
	phoneField = accountInput;
}
}
