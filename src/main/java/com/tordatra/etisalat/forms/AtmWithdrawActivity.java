/*
 * Builds an ATM withdrawal request from a validated amount: "ARMW ", the amount and the
 * "<password/>" placeholder, followed by a space and the language code. Dialog 1 then shows a
 * confirmation text with the amount filled in.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class AtmWithdrawActivity extends FormsActivity implements View.OnClickListener
{
	private EditText amountField;
	
	@Override
	public void onClick(View view) 
	{
		if ( view.getId() == R.id.button1 )
		{
			// A null return means the amount failed validation, and the request is abandoned.
			String amount = EditTextValidator.validateAmount(amountField);
			
			if(amount == null)
			{
				return;
			}
			
			// Clears both buffers so an earlier request or message is not carried over.
			clearBuffers();
			
			StringBuilder sb = payloadBuffer;
			StringAppender.append(sb, "ARMW ", amount, ' ', "<password/>");
			sb.append(' ').append(getLanguage());

			String message = getResources().getString(R.string.confirmatmwithdraw).replace("<amount>", amount);
			messageBuffer.append(message);
			showDialog(1);
		}
	}
	
	@Override
	protected void onCreate(Bundle state)
	{
		super.onCreate(state);
		
		setContentView(R.layout.atmwithdrawlayout);
		
		Button okButton = (Button)findViewById(R.id.button1);
		okButton.setOnClickListener(this);
		
		amountField = (EditText)findViewById(R.id.editText1);
	}
}
