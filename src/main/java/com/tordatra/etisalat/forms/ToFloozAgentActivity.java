/*
 * Sends an amount to an agent identified by nickname. It validates the nickname and then the
 * amount, builds a GIVE request in the inherited payload buffer with a matching confirmation text,
 * and opens dialog 1. Nothing is written to the buffers when either check fails.
 */
package com.tordatra.etisalat.forms;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ToFloozAgentActivity extends FormsActivity implements OnClickListener  {
	
	private EditText agentField;
	private EditText amountField;

    @Override
    protected void onCreate(Bundle icicle)
    {
    	super.onCreate(icicle);
        setContentView(R.layout.tofloozagentlayout);
        View confirm = findViewById(R.id.button1);
        confirm.setOnClickListener(this);
        agentField = (EditText)findViewById(R.id.editText1);
		// Typing is limited by the inherited referenceFilter and capped at the maxNickname
		// resource length, so overlong text cannot be entered in the first place.
		agentField.setFilters( new InputFilter[]{ referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxNickname)) });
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
			translatedNickname = EditTextValidator.validateNickname(agentField);
			if (translatedNickname == null)
			{
				return;
			}
			translatedAmountField = EditTextValidator.validateAmount(amountField);
			if (translatedAmountField == null)
			{
				return;
			}
			// Example: nickname abc and amount 250 give "GIVE abc 250 <password/> " followed by
			// getLanguage(). The same two values replace <amount> and <agent> in the confirmation
			// string.
			clearBuffers();
			payloadBuffer.append("GIVE ").append(translatedNickname).append(' ').append(translatedAmountField);
			payloadBuffer.append(' ').append("<password/>").append(' ').append(getLanguage());
			Resources res = getResources();
			message = res.getString(R.string.confirmtofloozagent);
			message = message.replace("<amount>", translatedAmountField);
			message = message.replace("<agent>",translatedNickname);
			messageBuffer.append(message);
			showDialog(1);
			break;
		default:
			break;
		}
	}
}
