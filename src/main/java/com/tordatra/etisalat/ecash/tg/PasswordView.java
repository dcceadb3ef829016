/*
 * Collects a password of four to eight characters from an on-screen keypad, lighting one dot image
 * per character and showing OK only once the minimum length is reached. Digit buttons append their
 * own label through appendDigit, the cancel button removes the last entry, and OK calls
 * onPasswordConfirmed. onCreate maps the eight dot views before bindButtons attaches the
 * listeners, because every key press indexes passwordDots. Intent extras can preload the shared
 * payload buffer and set sendMessageFlag.
 */
package com.tordatra.etisalat.ecash.tg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class PasswordView extends FormsActivity 
	implements View.OnClickListener
{
    /**
     * Used as an intent extra key. When it is present, onCreate clears the buffers and puts its
     * value into the shared payload buffer.
     */
    public static final String INITIAL_DIGITS_EXTRA = "0";

	protected static final int MIN_PASSWORD_LENGTH = 4;
	/**
	 * Also the number of dot images, which keeps the passwordDots indexes within 0 to 7.
	 */
	protected static final int MAX_PASSWORD_LENGTH = 8;

	protected StringBuilder enteredPassword = new StringBuilder();
	protected boolean passwordEntered = false;
	
	ImageView [] passwordDots = new ImageView[MAX_PASSWORD_LENGTH];
	boolean sendMessageFlag = true;
	boolean confirmed = false;
	
    Button digit1Button, digit2Button,digit3Button,digit4Button,digit5Button;
    Button digit6Button, digit7Button,digit8Button,digit9Button,digit0Button;
    Button okButton;
    Button cancelButton;
    
	public void deleteLastDigit()
	{
		// An empty password is left as it is. After a removal, the new length indexes the dot to
		// clear: going from 5 entries to 4 turns off passwordDots[4].
		if ( enteredPassword.length() > 0 )
		{
			enteredPassword.deleteCharAt(enteredPassword.length() - 1);
			okButton.setVisibility(View.INVISIBLE);
			passwordDots[enteredPassword.length()].setImageResource(R.drawable.passwordoff);
		}
		

		// Shows OK again if at least four entries remain: deleting from 6 leaves 5, so OK stays
		// visible.
		if (enteredPassword.length() >= MIN_PASSWORD_LENGTH) 
		{
			okButton.setVisibility(View.VISIBLE);
		}
	}
    
	/**
	 * Does nothing in this class. OK presses call it, so a subclass that overrides it receives the
	 * confirmation.
	 */
	public void onPasswordConfirmed()
	{
	}




	void bindButtons()
	{
		digit1Button = (Button) findViewById(R.id.b1);
		digit2Button = (Button) findViewById(R.id.b2);
		digit3Button = (Button) findViewById(R.id.b3);
		digit4Button = (Button) findViewById(R.id.b4);
		digit5Button = (Button) findViewById(R.id.b5);
		digit6Button = (Button) findViewById(R.id.b6);
		digit7Button = (Button) findViewById(R.id.b7);
		digit8Button = (Button) findViewById(R.id.b8);
		digit9Button = (Button) findViewById(R.id.b9);
		digit0Button = (Button) findViewById(R.id.b0);
		okButton = (Button) findViewById(R.id.bOK);
		cancelButton = (Button) findViewById(R.id.bCANCEL);

		digit1Button.setOnClickListener(this);
		digit2Button.setOnClickListener(this);
		digit3Button.setOnClickListener(this);
		digit4Button.setOnClickListener(this);
		digit5Button.setOnClickListener(this);
		digit6Button.setOnClickListener(this);
		digit7Button.setOnClickListener(this);
		digit8Button.setOnClickListener(this);
		digit9Button.setOnClickListener(this);
		digit0Button.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		okButton.setVisibility(View.INVISIBLE);		
	}
	
	
	
	public void appendDigit(String digit)
	{
		// The dot at the current length is lit before the append: with 3 entries, passwordDots[3]
		// turns on and the length becomes 4. At eight entries, further presses add nothing.
		if ( enteredPassword.length() < MAX_PASSWORD_LENGTH)
		{
			okButton.setVisibility(View.INVISIBLE);
			passwordDots[enteredPassword.length()].setImageResource(R.drawable.passwordon);
			enteredPassword.append(digit);
		}
		
		// Checked even when the append was refused, so OK stays visible at the maximum length.
		if (enteredPassword.length() >= MIN_PASSWORD_LENGTH) 
		{
			okButton.setVisibility(View.VISIBLE);
		}

	}

	
	@Override
	public void onClick(View v)
	{
		TextView button;
		// The ten digit cases fall through to appendDigit with that button's label, while OK and
		// cancel return before reaching it.
		switch(v.getId())
		{
			case R.id.b0:
				button = digit0Button;
				break;
			case R.id.b1:
				button = digit1Button;
				break;
			case R.id.b2:
				button = digit2Button;
				break;
			case R.id.b3:
				button = digit3Button;
				break;
			case R.id.b4:
				button = digit4Button;
				break;
			case R.id.b5:
				button = digit5Button;
				break;
			case R.id.b6:
				button = digit6Button;
				break;
			case R.id.b7:
				button = digit7Button;
				break;
			case R.id.b8:
				button = digit8Button;
				break;
			case R.id.b9:
				button = digit9Button;
				break;
			case R.id.bOK:
				FormsActivity.payloadBuffer.toString();
				onPasswordConfirmed();
				return;
			case R.id.bCANCEL:
				deleteLastDigit();
				return;
			default:
				return;
		}
		appendDigit(button.getText().toString());			
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpasswordlayout);	
		
		passwordEntered = false;
		
		// Mapped before bindButtons runs, since any key press indexes this array.
		passwordDots[0] = (ImageView) findViewById(R.id.pass1);
		passwordDots[1] = (ImageView) findViewById(R.id.pass2);
		passwordDots[2] = (ImageView) findViewById(R.id.pass3);
		passwordDots[3] = (ImageView) findViewById(R.id.pass4);
		passwordDots[4] = (ImageView) findViewById(R.id.pass5);
		passwordDots[5] = (ImageView) findViewById(R.id.pass6);
		passwordDots[6] = (ImageView) findViewById(R.id.pass7);
		passwordDots[7] = (ImageView) findViewById(R.id.pass8);
		
		sendMessageFlag = getIntent().getBooleanExtra("sendmessage", true);
		Intent inIntent = getIntent();
		if ( inIntent.getStringExtra(INITIAL_DIGITS_EXTRA) != null )
		{
			clearBuffers();
			FormsActivity.payloadBuffer.append(inIntent.getStringExtra(INITIAL_DIGITS_EXTRA));
		}	
		bindButtons();
   	}
}
