/*
 * Last step of the password change: compares the re-entered code with the one saved in
 * messageBuffer. On a match it sends the payload with its <password/> token replaced by that code.
 * A mismatch shows a toast and keeps the user on this screen.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatra.etisalat.ecash.tg.PasswordView;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ChangePasswordVerifyActivity extends PasswordView{
	String firstPassword;
	@Override
	public void onPasswordConfirmed() {
		if(enteredPassword.length()>=4){
			if(firstPassword.equals(enteredPassword.toString())){
				sendRequest(payloadBuffer.toString().replace("<password/>", enteredPassword.toString()));
			}
			else {
				Toast.makeText(this, getResources().getString(R.string.passwordmatch), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reads the code stored by the new-code step; this depends on messageBuffer still holding
		// it when this activity starts.
		firstPassword=messageBuffer.toString();
		if(payloadBuffer.toString().contains("RSTPASS"))
			((TextView)findViewById(R.id.titlebar)).setText(R.string.confirm_new_security_code);
		else
			((TextView)findViewById(R.id.titlebar)).setText(R.string.changepasswordverify);
	}
	
}
