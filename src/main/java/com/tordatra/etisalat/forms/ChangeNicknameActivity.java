/*
 * Validates a new nickname, then prepares an ALIS request and a confirmation message before
 * opening dialog 1. The request goes to payloadBuffer, ending with the <password/> token and the
 * language. The message goes to messageBuffer, and both buffers are cleared first.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ChangeNicknameActivity extends FormsActivity implements View.OnClickListener{
	private EditText nicknameField;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changenicknamelayout);
		Button b=(Button)findViewById(R.id.button1);
		b.setOnClickListener(this);
		nicknameField=(EditText)findViewById(R.id.editText1);
		// Two filters run on every edit: the shared referenceFilter and a length cap read from the
		// maxNicknameChange integer resource.
		InputFilter[] iFilters=new InputFilter[2];
		iFilters[0]=referenceFilter;
		iFilters[1]=new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxNicknameChange));
		nicknameField.setFilters(iFilters);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button1:
			String nickname=EditTextValidator.validateNicknameChange(nicknameField);
			// A null result means validation failed; returning here leaves both buffers untouched.
			if(nickname==null)
				return;
			clearBuffers();
			StringAppender.append(payloadBuffer,"ALIS ",nickname,' ',"<password/>");
			payloadBuffer.append(' ').append(getLanguage());
			String msg=getResources().getString(R.string.confirmchangenickname).replace("<nickname>", nickname);
			messageBuffer.append(msg);
			showDialog(1);
			break;
		}
	}
}
