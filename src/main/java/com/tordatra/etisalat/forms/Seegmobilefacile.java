/*
 * Reads a mobile number and an amount and validates each one. It then passes one request string,
 * with its fields joined by spaces, straight to sendRequest instead of building buffers for a
 * confirmation dialog. onCreate binds the two fields and the button and sets both title bars from
 * string resources.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class Seegmobilefacile extends FormsActivity implements View.OnClickListener {
	public EditText mobileNumberEdit,amountEdit, extraEdit;
	private String seegCode;
	private String seegName, seegType;
	
	public void onClick(View v) {		
        switch(v.getId()){
        case R.id.button1:
        	// The buffers are cleared before validation, so they are already empty when a field is
        	// rejected and the method returns.
        	clearBuffers();
        	String mobileNumber = EditTextValidator.validateMsisdn(this.mobileNumberEdit);
        	if (mobileNumber == null)
        		return;
        	String amount = EditTextValidator.validateInvalidAccountNumber(this.amountEdit);
        	if (amount == null)
        		return;
        	// For number 0123 and amount 500 this sends "SPRL POSTPAID 0123 500 F".
        	sendRequest("SPRL POSTPAID" + " " + mobileNumber + " "+ amount + " F");
        	break;
        }
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seegmobilefacile);
		getIntent().getExtras();
		mobileNumberEdit=(EditText) findViewById(R.id.editText1);
		amountEdit=(EditText) findViewById(R.id.editText2);
		
        findViewById(R.id.button1).setOnClickListener(this);
        TextView title = (TextView)(findViewById(R.id.titlebar));
   	 	title.setText(getResources().getString(R.string.seegmobiledan));
   	 	title = (TextView)(findViewById(R.id.titlebar2));
   	 	// The second title comes from a fixed resource, not from an extra as on the other forms.
   	 	title.setText(R.string.seegmobiledan_mobile);
	}
}
