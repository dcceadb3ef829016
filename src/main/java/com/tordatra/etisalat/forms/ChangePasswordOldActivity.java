/*
 * First step of the password change: builds the PASS request from the current code and hands off
 * to the new-code screen. The payload keeps a <password/> token, which the verify step replaces
 * with the confirmed new code.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tordatra.etisalat.ecash.tg.PasswordView;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ChangePasswordOldActivity extends PasswordView {
	@Override
	public void onPasswordConfirmed() {
		if(enteredPassword.length()>=4){
			// Clearing here starts the three-screen flow with empty buffers; the later steps only
			// append to or read these buffers.
			clearBuffers();
			payloadBuffer.append("PASS ").append(enteredPassword.toString()).append(' ').append("<password/>").append(' ').append(getLanguage());
			Intent i=new Intent(this,ChangePasswordNewActivity.class);
			startActivity(i);
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView)findViewById(R.id.titlebar)).setText(R.string.changepasswordold);
	}
	
}
