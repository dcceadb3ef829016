/*
 * Builds a payment request from a nickname and an amount. onCreate binds button1 and the two
 * fields. A click on button1 validates both inputs, fills payloadBuffer with "MROR <nickname>
 * <amount> <password/> <language>" and messageBuffer with the confirmation text carrying the
 * amount and nickname, then opens dialog 1.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class RequestPaymentActivity extends FormsActivity implements View.OnClickListener
{
	private EditText nicknameField;
	private EditText amountField;

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.button1:
			// Either validator returning null ends the click before clearBuffers, so the shared
			// buffers stay unchanged.
			String nickname = EditTextValidator.validateNickname(nicknameField);
			if (nickname==null)
				return;
			String amount = EditTextValidator.validateAmount(amountField);
			if (amount==null)
				return;

			clearBuffers();
			StringBuilder compositeCommand = payloadBuffer;
			// The nickname and amount go into the command exactly as the validators returned them,
			// with no case change or space replacement.
			compositeCommand.append("MROR ").append(nickname).append(' ').append(amount);
			compositeCommand.append(' ').append("<password/>").append(' ').append(getLanguage());
			StringBuilder message = messageBuffer;
			String requestPaymentMessage = getResources().getString(R.string.confirmrequestpayment);
			requestPaymentMessage = requestPaymentMessage.replace("<amount>", amount);
			requestPaymentMessage = requestPaymentMessage.replace("<customer>", nickname);
			message.append(requestPaymentMessage);
			showDialog(1);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.requestpaymentlayout);
		View requestPaymentButton = findViewById(R.id.button1);
		requestPaymentButton.setOnClickListener(this);
		nicknameField = (EditText) findViewById(R.id.editText1);
		// The nickname is limited to referenceFilter characters and maxNickname length. The
		// amount gets no input filter, only validateAmount on submit.
		InputFilter[] inputFilters = new InputFilter[2];
		inputFilters[0] = FormsActivity.referenceFilter;
		inputFilters[1] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxNickname));
		nicknameField.setFilters(inputFilters);
		amountField = (EditText) findViewById(R.id.editText2);
	}

}
