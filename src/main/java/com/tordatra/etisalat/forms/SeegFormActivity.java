/*
 * Collects a counter number, its repeat, a beneficiary number and an amount from four fields.
 * onCreate must run first: it stores the seegname, seegtype and seeg extras that onClick compares
 * and sends, and it binds the fields that onClick validates. The validators run in screen order,
 * and the first one that returns null ends the click. After all four pass, the buffers are cleared
 * and refilled, so the request and the confirmation always describe the same input.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

/**
 * Form for the EDAN mobile payment. On a valid click it builds a space-separated request in payloadBuffer and
 * confirmation text in messageBuffer, then opens dialog 1.
 */
public class SeegFormActivity extends FormsActivity implements View.OnClickListener {
	private EditText counterNumberEdit, counterNumberConfirmEdit, beneficiaryEdit, amountEdit;
	/**
	 * Set from the "seeg" extra and written first in the request, followed by a space;
	 * Bundle.getString gives null when the extra is absent.
	 */
	private String seegCode;
	private String seegName, seegType;
	
	@Override
	public void onClick(View v) {		
        switch(v.getId()){
        case R.id.button1:
        	// The type is matched against a fixed code and the name against a localized string
        	// resource, so a screen opened for any other entry ignores the button.
        	if (seegType.equals("EDAN") && seegName.equals(getResources().getString(R.string.seegmobiledan_paiement))){
        		String counterNumber = EditTextValidator.validateCounterNumber(this.counterNumberEdit);
            	// Each early break leaves payloadBuffer and messageBuffer as they were, so a
            	// rejected field never wipes an earlier pending request.
            	if (counterNumber==null) break;
        		// Receives both fields, so the repeat is checked against the original counter
        		// number and not in isolation.
        		String confirm = EditTextValidator.validateConfirmCounterNumber(this.counterNumberEdit, this.counterNumberConfirmEdit);
        		if (confirm==null) break;
        		String beneficiaryNumber = EditTextValidator.validateBeneficiaryNumber(this.beneficiaryEdit);
            	if (beneficiaryNumber==null) break;
            	String amount = EditTextValidator.validateAmount(this.amountEdit);
            	if (amount==null) break;
            	// Cleared only after every field has passed, so the new request cannot mix with
            	// text left from a previous click.
            	clearBuffers();
            	payloadBuffer.append(this.seegCode + " ");
            	SegmentWriter.appendSegment(payloadBuffer, this.seegType, ' ', counterNumber, ' ');
            	SegmentWriter.appendSegment(payloadBuffer, beneficiaryNumber, ' ', amount, ' ');
            	// The password goes in as the literal <password/> tag, not a value.
            	payloadBuffer.append("<password/>" + " ");
            	payloadBuffer.append(getLanguage());
            	// Each placeholder in the template is replaced in full, so an amount of "500"
            	// turns every "<amount>" into "500".
            	String msgcnf = getResources().getString(R.string.confirmseegpayment);
        	    msgcnf=msgcnf.replace("<amount>",amount);
        	   	msgcnf=msgcnf.replace("<counternumber>",counterNumber);
        	    msgcnf=msgcnf.replace("<beneficiary>",beneficiaryNumber);
        	    messageBuffer.append(msgcnf);
            	showDialog(1);
        	}
        		
        	break;
        }
	}	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent =getIntent();
		// The extras are read before setContentView, so seegName is ready when the second title
		// bar is filled.
		Bundle extras = intent.getExtras();
		this.seegName = extras.getString("seegname");
		this.seegType = extras.getString("seegtype");
		this.seegCode = extras.getString("seeg");
		setContentView(R.layout.seegedanpaymentlayout);
		counterNumberEdit=(EditText) findViewById(R.id.editText1);
		counterNumberConfirmEdit=(EditText) findViewById(R.id.editText2);
		beneficiaryEdit=(EditText) findViewById(R.id.editText3);
		amountEdit=(EditText) findViewById(R.id.editText4);
		findViewById(R.id.button1).setOnClickListener(this);
		TextView title = (TextView)(findViewById(R.id.titlebar));
   	 	title.setText(getResources().getString(R.string.seegmobiledan));
   	 	title = (TextView)(findViewById(R.id.titlebar2));
   	 	title.setText(this.seegName);
	}
		
}
