/*
 * Sends an amount to a recipient identified by nickname using the CASH verb. It validates the
 * nickname, then the amount, clears the buffers, writes the request and the confirmation text, and
 * opens dialog 1. If either validation returns null, the method returns before the buffers are
 * changed.
 */
package com.tordatra.etisalat.forms;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ToNicknameActivity extends FormsActivity implements OnClickListener {
	
	private EditText nicknameField;
	private EditText amountField;
	
    @Override
    protected void onCreate(Bundle icicle)
    {
    	super.onCreate(icicle);
        setContentView(R.layout.tonicknamelayout);
        Button confirm = (Button)findViewById(R.id.button1);
        confirm.setOnClickListener(this);
        nicknameField = (EditText)findViewById(R.id.editText1);
        // The inherited referenceFilter restricts the characters that can be typed, and the
        // maxNickname resource caps the length during typing.
        nicknameField.setFilters( new InputFilter[]{ referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxNickname)) });
        amountField = (EditText)findViewById(R.id.editText2);
    }

	@Override
	public void onClick(View v)
	{			
		String translatedNickname = null;
		String translatedAmountField = null;
		String message = null;
		int id = v.getId();
		switch (id)
		{
		case R.id.button1:
			translatedNickname = EditTextValidator.validateNickname(nicknameField);
			if (translatedNickname == null)
			{
				return;
			}
			translatedAmountField = EditTextValidator.validateAmount(amountField);
			if (translatedAmountField == null)
			{
				return;
			}
			// Example: nickname abc and amount 250 give "CASH abc 250 <password/> " followed by
			// getLanguage(). <amount> and <nickname> in the confirmation string receive the same
			// values.
			clearBuffers();
			payloadBuffer.append("CASH ").append(translatedNickname).append(' ').append(translatedAmountField);
			payloadBuffer.append(' ').append("<password/>").append(' ').append(getLanguage());
			Resources res = getResources();
			message = res.getString(R.string.confirmtonickname);
			message = message.replace("<amount>", translatedAmountField);
			message = message.replace("<nickname>",translatedNickname);
			messageBuffer.append(message);
			showDialog(1);
			break;
		default:
			break;
		}
	}
}
