/*
 * Sends a remittance to a beneficiary saved in LocalDatabase. onCreate fills one spinner with the
 * saved names and another with the provider list, and keeps both positions in fields. On a click,
 * the chosen name is looked up to get its stored profile. The provider comes from the array, or
 * from the free-text field when the array entry is "Other", and the amount is validated. The
 * profile, country code, provider, amount, password tag and language are then written into
 * payloadBuffer, a confirmation into messageBuffer, and dialog 1 opens.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class SendRemittanceActivity extends FormsActivity implements View.OnClickListener {
	private Spinner recipientSpinner, providerSpinner, currencySpinner;
	private EditText otherProviderEdit, amountEdit;
	/**
	 * Both start at 0, which is the first row of each spinner, until a selection event overwrites
	 * them.
	 */
	private int selectedRecipient, selectedProvider;
	/**
	 * The names in spinner order; selectedRecipient indexes into this array.
	 */
	private String[] recipients;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.button1:
        	// With no saved beneficiaries, recipients[0] would be out of range, so the click does
        	// nothing.
        	if (this.recipients.length == 0) break;
        	String beneficiary = this.recipients[this.selectedRecipient];
		    // The profile is looked up by name. Later steps read entries 1 to 11, so a non-empty
		    // profile is expected to hold at least twelve.
		    String[] beneficiaryProfile = LocalDatabase.getBeneficiary(this, beneficiary);
		    if (beneficiaryProfile == null || beneficiaryProfile.length == 0) break;

        	// Read from the same array resource that fills the provider spinner, so
        	// selectedProvider picks the row the user sees.
        	String provider = getResources().getStringArray(R.array.send_remittance_provider_array)[selectedProvider];
        	// Only the literal "Other" entry switches to the typed provider, which must pass
        	// validateSecretCode; any other entry is sent as its array text.
        	if (provider.equals("Other")) {
        		provider = EditTextValidator.validateSecretCode(this.otherProviderEdit);
        		if (provider == null) break;
        	}
        	
        	String amount = EditTextValidator.validateAmount(amountEdit);
            	if (amount==null) break; 

            	// Profile entry 5 holds a position in country_code_array, not the code itself, so
            	// "3" selects the fourth code. It must be a decimal integer within the array.
            	String countryCode = getResources().getStringArray(R.array.country_code_array)[Integer.valueOf(beneficiaryProfile[5])];
            	clearBuffers();
            	// Profile entries 1 to 10, plus the country code after entry 4, are all joined
            	// with '_'. A space is used as the separator only from entry 11 onward.
            	payloadBuffer.append("SEND" + " " + beneficiaryProfile[1] + '_' + beneficiaryProfile[2] + '_' + beneficiaryProfile[3] + '_');
    			SegmentWriter.appendSegment(payloadBuffer, beneficiaryProfile[4], '_', countryCode, '_');
    			payloadBuffer.append(beneficiaryProfile[6] + '_' + beneficiaryProfile[7] + '_' + beneficiaryProfile[8] + '_');
    			payloadBuffer.append(beneficiaryProfile[9] + '_' + beneficiaryProfile[10] + '_');
    			SegmentWriter.appendSegment(payloadBuffer, beneficiaryProfile[11], ' ', provider, ' ');
    			SegmentWriter.appendSegment(payloadBuffer, amount, ' ', "<password/>", ' ');
            	payloadBuffer.append(getLanguage());
            	
        		String msgcnf = getResources().getString(R.string.confirmsendremittance);
        	    msgcnf=msgcnf.replace("<amount>",amount);
        	    // The confirmation names the beneficiary by profile entry 1 only.
        	    msgcnf=msgcnf.replace("<beneficiary>",beneficiaryProfile[1]);
        	    msgcnf=msgcnf.replace("<provider>",provider);
        	    messageBuffer.append(msgcnf);
            	showDialog(1);
        	
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendremittancelayout);
		
		findViewById(R.id.button1).setOnClickListener(this);
		this.recipientSpinner = (Spinner) findViewById(R.id.editText1);	
		this.recipients = LocalDatabase.getBeneficiaryNames(this);
		ArrayAdapter<String> recipientsAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, this.recipients);
		recipientsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.recipientSpinner.setAdapter(recipientsAdapter);
		this.recipientSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		        selectedRecipient = arg2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		this.providerSpinner = (Spinner) findViewById(R.id.editText2);
		ArrayAdapter<CharSequence> providerAdapter = ArrayAdapter.createFromResource(this,
				R.array.send_remittance_provider_array, android.R.layout.simple_spinner_item);
		providerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.providerSpinner.setAdapter(providerAdapter);
		this.providerSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			    selectedProvider = arg2;
			    // The free-text provider field is only enabled for the "Other" entry
			    otherProviderEdit.setEnabled(arg2 == 5);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		this.otherProviderEdit=(EditText) findViewById(R.id.editText3);
		// The typed provider goes through the shared referenceFilter and is capped at the
		// maxProvider resource length.
		this.otherProviderEdit.setFilters(new InputFilter[] { FormsActivity.referenceFilter,
				new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxProvider)) });
		
		this.currencySpinner = (Spinner) findViewById(R.id.editText4);
		ArrayAdapter<CharSequence> currencyAdapter = ArrayAdapter.createFromResource(this,
				R.array.currency_array, android.R.layout.simple_spinner_item);
		currencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.currencySpinner.setAdapter(currencyAdapter);
		this.currencySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		// The currency spinner is disabled and fixed at position 0. onClick never reads it, so it
		// is shown to the user but never sent.
		this.currencySpinner.setEnabled(false);
		this.currencySpinner.setSelection(0);

		this.amountEdit = (EditText) findViewById(R.id.editText5);
	}
}
