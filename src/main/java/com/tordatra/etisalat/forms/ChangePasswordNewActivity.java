/*
 * Second step of the password change: stores the new code in messageBuffer, where
 * ChangePasswordVerifyActivity reads it back for comparison. The title depends on whether the
 * existing payload contains RSTPASS.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tordatra.etisalat.ecash.tg.PasswordView;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ChangePasswordNewActivity extends PasswordView{
	@Override
	public void onPasswordConfirmed() {
		// Entries shorter than four characters are ignored and the screen stays open.
		if(enteredPassword.length()>=4){
			messageBuffer.append(enteredPassword.toString());
			Intent i=new Intent(this,ChangePasswordVerifyActivity.class);
			startActivity(i);
			finish();
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(payloadBuffer.toString().contains("RSTPASS"))
			((TextView)findViewById(R.id.titlebar)).setText(R.string.enter_new_security_code);
		else
			((TextView)findViewById(R.id.titlebar)).setText(R.string.changepasswordnew);
		
	}
	
}
