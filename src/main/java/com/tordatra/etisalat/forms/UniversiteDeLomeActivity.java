/*
 * Pays a university bill from a serial number and an amount. button2 validates both, writes an
 * APPBILL UNIVERSITY command and a filled confirmserialnumber message, then shows dialog 1.
 * button3 goes back.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class UniversiteDeLomeActivity extends FormsActivity implements View.OnClickListener {

	private EditText serialField;
	private EditText amountField;
	private String serialValue;
	private String amountValue; 
	
	@Override
	public void onClick(View v) {
		
		switch(v.getId()) {
		
			case R.id.button2: {

				String serial = EditTextValidator.validateSerialNumber(serialField);
				// A null from either validator ends the press with the buffers untouched.
				if (serial == null) {
					return;
				}
				
				String amount = EditTextValidator.validateAmount(amountField);
				if (amount == null) {
					return;
				}
				
				// Build paybill command
				clearBuffers();
				SegmentWriter.appendSegment(payloadBuffer, "APPBILL UNIVERSITY", ' ', serial, ' ');
				SegmentWriter.appendSegment(payloadBuffer, amount, ' ', "<password/>", ' ');
				payloadBuffer
					.append(getLanguage())
					.toString();

				// The template placeholders are "<serial number>" and "<amount>", replaced with
				// the validated values.
				messageBuffer.append(
					getResources().getString(R.string.confirmserialnumber)
						.replace("<serial number>", serial)
						.replace("<amount>", amount)
				);
				
				showDialog(1);
				break;
			}
			
			case R.id.button3: {
				super.onBackPressed();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.universitedelome);
	
		((Button) findViewById(R.id.button2)).setOnClickListener(this);		
		((Button) findViewById(R.id.button3)).setOnClickListener(this);

		serialField = (EditText) findViewById(R.id.editText1);
		amountField = (EditText) findViewById(R.id.editText2);
		// Points the inherited phoneField at the serial field.
		phoneField = serialField;

		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
	}
}
