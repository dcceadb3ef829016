/*
 * Collects a recipient number and an amount for an airtime or topup purchase, then builds a
 * request payload and a confirmation text in the inherited buffers before calling showDialog(1).
 * onCreate reads the intent extras; a "msisdn" extra equal to "SELF" selects a layout without a
 * number field and makes onClick send SELF as the number. Otherwise the number comes from the
 * first URLSpan of the inherited linkedText when a contact was picked, or from the validated edit
 * field.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

/**
 * This activity is used for the Airtime and topups purchase process
 */
public class TopupActivity extends FormsActivity implements View.OnClickListener {
	private EditText msisdnEdit;
	private EditText amountEdit;
	/** Determines Airtime or topups*/	private String billType;
	/** Bill name shown in the title bar*/ 	private String billName;
	/** msisdn for topups*/	private String msisdn;
	private String header;
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			String msisdn = "";
			String msisdndisplay = "";
			// A picked contact carries its number as the URL of the first span, so the display
			// reads "text (number)" while only the number goes into the payload.
			if(linkedText != null) {
				URLSpan[] spans = linkedText.getSpans(0, linkedText.length(), URLSpan.class);
				msisdndisplay = linkedText.toString() + " (" + spans[0].getURL() + ")";
				msisdn = spans[0].getURL();
			}else{
				// For self topups no number is entered, the SELF marker is sent instead
				if(this.msisdn.equals("SELF"))
					msisdn = msisdndisplay = this.msisdn;
				else {
					// A null result means the input was rejected, and returning here leaves the
					// buffers from any earlier attempt untouched.
					msisdn = EditTextValidator.validateMsisdn(msisdnEdit);
					if(msisdn == null)
						return;
					msisdndisplay = msisdn;
				}
			}
			//Amount validation
			String amount = EditTextValidator.validateAmount(amountEdit);
			if(amount == null)
				return;
			
			//Buffer cleaning
			clearBuffers();
			// Payload order is bill type, number, amount, password placeholder, then the language
			// code.
			SegmentWriter.appendSegment(payloadBuffer, billType, ' ', msisdn, ' ');
			SegmentWriter.appendSegment(payloadBuffer, amount, ' ', "<password/>", ' ');
			payloadBuffer.append(getLanguage());
			
			// Both confirmation templates carry <amount> and <msisdn> placeholders, which are
			// replaced below.
			String cnfstr = this.msisdn.equals("SELF") 
					? getResources().getString(R.string.confirmtopupself)
					: getResources().getString(R.string.confirmtopup);
			cnfstr = cnfstr.replace("<amount>", amount);
			cnfstr = cnfstr.replace("<msisdn>", msisdndisplay);
			
			messageBuffer.append(cnfstr);
			
			showDialog(1);
			break;
		case R.id.imageButton1:
			pickContact();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		billType = extras.getString("bill");
		billName = extras.getString("billname");
		
		// Defaults of "" keep the SELF comparisons from throwing when the extras are absent.
		msisdn = "";
		header = "";
		
		if(getIntent().hasExtra("msisdn"))
			msisdn = extras.getString("msisdn");
		
		if(getIntent().hasExtra("header"))
			header = extras.getString("header");
		
		// In SELF mode, editText1 and imageButton1 are never looked up, so msisdnEdit stays null;
		// onClick therefore checks SELF before touching it.
		if(msisdn.equals("SELF"))
			setContentView(R.layout.topuplayoutself);
		else{
			setContentView(R.layout.topuplayout);
		}
		
		Button btn1 = (Button) findViewById(R.id.button1);
		btn1.setOnClickListener(this);
		if(!msisdn.equals("SELF")){
			ImageButton imgBtn = (ImageButton) findViewById(R.id.imageButton1);
			imgBtn.setOnClickListener(this);
			msisdnEdit = (EditText) findViewById(R.id.editText1);
			amountEdit = (EditText) findViewById(R.id.editText2);
			phoneField = msisdnEdit;
		}else
			amountEdit = (EditText) findViewById(R.id.editText2);
		
		// An empty bill type falls back to AIRT.
		if(EncodingUtils.isEmpty(billType))
			billType = "AIRT";
		TextView txtV = (TextView) findViewById(R.id.titlebar2);
		txtV.setText(billName);
		// Without a header extra, the title falls back to the airtimetopup string.
		if(EncodingUtils.isEmpty(header)) {
			txtV = (TextView) findViewById(R.id.titlebar);
			txtV.setText(getResources().getString(R.string.airtimetopup));
		} else{
			txtV = (TextView) findViewById(R.id.titlebar);
				txtV.setText(header);
		}
	}
}
