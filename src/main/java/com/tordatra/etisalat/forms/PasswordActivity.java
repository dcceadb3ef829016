/*
 * Collects a password of 4 to 8 characters, either from on-screen buttons or from a KeyboardView,
 * and shows progress with eight dot images. On submit it substitutes the password for the
 * <password/> placeholder in the shared payload buffer. Both input paths share password and
 * passwordDots, so the dot at index n is lit exactly when character n exists. Submission goes
 * through verifyAppVersion, and the request is sent only from its onConfirm callback.
 * clearPassword and updateKeyboard do their view work through runOnUiThread.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import callback.ConfirmCallback;

import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class PasswordActivity extends FormsActivity implements KeyboardView.OnKeyboardActionListener, View.OnClickListener {

	/**
	 * Intent extra key; when the extra is present, onCreate replaces the payload buffer with its
	 * value.
	 */
	public static final String INITIAL_PASSWORD_EXTRA = "0";

	/**
	 * Together with maxPasswordLength, this sets the bounds of 4 to 8 characters that decide OK
	 * visibility, submission and the keyboard layout.
	 */
	protected static final int minPasswordLength = 4;
	protected static final int maxPasswordLength = 8;
	Keyboard okDeleteKeyboard;
	Keyboard okDeleteDigitsKeyboard;
	Keyboard dimmedKeyboard;

	Button digitButton1;
	Button digitButton2;
	Button digitButton3;
	Button digitButton4;
	Button digitButton5;
	Button digitButton6;
	Button digitButton7;
	Button digitButton8;
	Button digitButton9;
	Button digitButton0;
	Button okButton;
	Button cancelButton;

	KeyboardView keyboardView;
	Keyboard digitsKeyboard;
	Keyboard digitsDeleteKeyboard;
	protected StringBuilder password = new StringBuilder();
	protected boolean submitInProgress = false;
	/**
	 * One image per possible character, so indexes 0 to 7 line up with maxPasswordLength.
	 */
	ImageView[] passwordDots = new ImageView[8];
	boolean sendMessage = true;

	boolean keyboardLocked = false;

	/**
	 * The index of the dot to switch off equals the new length: removing from "1234" turns off
	 * passwordDots[3] and hides OK, because only 3 characters remain. On an empty password nothing
	 * changes.
	 */
	public void removeLastDigit() {
		if (password.length() > 0) {
			password.deleteCharAt(password.length() - 1);
			okButton.setVisibility(View.INVISIBLE);
			passwordDots[password.length()].setImageResource(R.drawable.passwordoff);
		}
		if (password.length() >= minPasswordLength) {
			okButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the payload with the entered password filled in, once the password is long enough.
	 */
	public void submitPassword() {
		// Too-short passwords are ignored silently. The callback rebuilds the substituted string
		// when it runs, so it uses the password as it stands at confirm time.
		if (password.length() >= minPasswordLength) {
			final String payload = payloadBuffer.toString().replace("<password/>", password.toString());
			verifyAppVersion(new ConfirmCallback() {
				@Override
				public boolean onConfirm() {
					// Only the string passed to sendRequest has the password filled in;
					// payloadBuffer keeps its <password/> placeholder, so a later attempt can
					// substitute again.
					sendRequest(payloadBuffer.toString().replace("<password/>", password.toString()));
					return true;
				}

				@Override
				public boolean onCancel() {
					// On cancel nothing is sent and the entered password is kept.
					return false;
				}
			});
		}
	}

	/**
	 * Must run after setContentView so the ids resolve. OK starts hidden because the password is
	 * empty at this point.
	 */
	void initButtons() {
		digitButton1 = (Button) findViewById(R.id.b1);
		digitButton2 = (Button) findViewById(R.id.b2);
		digitButton3 = (Button) findViewById(R.id.b3);
		digitButton4 = (Button) findViewById(R.id.b4);
		digitButton5 = (Button) findViewById(R.id.b5);
		digitButton6 = (Button) findViewById(R.id.b6);
		digitButton7 = (Button) findViewById(R.id.b7);
		digitButton8 = (Button) findViewById(R.id.b8);
		digitButton9 = (Button) findViewById(R.id.b9);
		digitButton0 = (Button) findViewById(R.id.b0);
		okButton = (Button) findViewById(R.id.bOK);
		cancelButton = (Button) findViewById(R.id.bCANCEL);

		digitButton1.setOnClickListener(this);
		digitButton2.setOnClickListener(this);
		digitButton3.setOnClickListener(this);
		digitButton4.setOnClickListener(this);
		digitButton5.setOnClickListener(this);
		digitButton6.setOnClickListener(this);
		digitButton7.setOnClickListener(this);
		digitButton8.setOnClickListener(this);
		digitButton9.setOnClickListener(this);
		digitButton0.setOnClickListener(this);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		okButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Also restores the digits-only keyboard, which is the layout updateKeyboard picks for length
	 * 0.
	 */
	public void clearPassword() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				submitInProgress = false;
				password.delete(0, password.length());
				passwordDots[0].setImageResource(R.drawable.passwordoff);
				passwordDots[1].setImageResource(R.drawable.passwordoff);
				passwordDots[2].setImageResource(R.drawable.passwordoff);
				passwordDots[3].setImageResource(R.drawable.passwordoff);
				passwordDots[4].setImageResource(R.drawable.passwordoff);
				passwordDots[5].setImageResource(R.drawable.passwordoff);
				passwordDots[6].setImageResource(R.drawable.passwordoff);
				passwordDots[7].setImageResource(R.drawable.passwordoff);
				keyboardView.setKeyboard(digitsKeyboard);
			}

		});
	}

	protected void refreshKeyboard() {
		updateKeyboard(true);
	}

	/**
	 * Picks the layout from the password length: 0 gives digits only, 1 to 3 give digits and
	 * delete, 4 to 7 add OK, and 8 gives only OK and delete, so no further digit can be typed.
	 * With enabled false, the dimmed layout is shown.
	 */
	protected void updateKeyboard(final boolean enabled) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (enabled) {
					Keyboard keyboard;
					switch (password.length()) {
					case 0:
						keyboard = digitsKeyboard;
						break;
					// Usable as a case label because maxPasswordLength is a compile-time constant.
					case maxPasswordLength:
						keyboard = okDeleteKeyboard;
						break;
					default:
						if (password.length() < minPasswordLength) {
							keyboard = digitsDeleteKeyboard;
						} else {
							keyboard = okDeleteDigitsKeyboard;
						}
						break;
					}
					keyboardView.setKeyboard(keyboard);
				} else {
					keyboardView.setKeyboard(dimmedKeyboard);
				}
			}
		});
	}

	/**
	 * The dot lit is the one at the length before the append, so the third digit lights
	 * passwordDots[2]. Input beyond 8 characters is ignored, and OK appears from the fourth
	 * character on.
	 */
	public void appendDigit(final String digit) {
		if (password.length() < maxPasswordLength) {
			okButton.setVisibility(View.INVISIBLE);
			passwordDots[password.length()].setImageResource(R.drawable.passwordon);
			password.append(digit);
		}
		if (password.length() >= minPasswordLength) {
			okButton.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {
		case R.id.b0:
			appendDigit(digitButton0.getText().toString());
			break;
		case R.id.b1:
			appendDigit(digitButton1.getText().toString());
			break;
		case R.id.b2:
			appendDigit(digitButton2.getText().toString());
			break;
		case R.id.b3:
			appendDigit(digitButton3.getText().toString());
			break;
		case R.id.b4:
			appendDigit(digitButton4.getText().toString());
			break;
		case R.id.b5:
			appendDigit(digitButton5.getText().toString());
			break;
		case R.id.b6:
			appendDigit(digitButton6.getText().toString());
			break;
		case R.id.b7:
			appendDigit(digitButton7.getText().toString());
			break;
		case R.id.b8:
			appendDigit(digitButton8.getText().toString());
			break;
		case R.id.b9:
			appendDigit(digitButton9.getText().toString());
			break;
		// submitPassword repeats the minimum-length check, so pressing OK early does nothing.
		case R.id.bOK:
			final String confirmMsg = payloadBuffer.toString();
			submitPassword();
			break;
		// The cancel button works as a backspace, not as a way to leave the screen.
		case R.id.bCANCEL:
			removeLastDigit();
			break;
		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newpasswordlayout);
		submitInProgress = false;
		keyboardView = (KeyboardView) findViewById(R.id.passwordKeyboardView1);
		keyboardView.setOnKeyboardActionListener(this);

		digitsKeyboard = new Keyboard(this, R.xml.password_kbd_numeric_num);
		digitsDeleteKeyboard = new Keyboard(this, R.xml.password_kbd_numeric_del_num);
		okDeleteKeyboard = new Keyboard(this, R.xml.password_kbd_numeric_ok_del);
		okDeleteDigitsKeyboard = new Keyboard(this, R.xml.password_kbd_numeric_ok_del_num);
		dimmedKeyboard = new Keyboard(this, R.xml.password_kbd_numeric_dim);

		keyboardView.setKeyboard(digitsKeyboard);
		keyboardView.setPreviewEnabled(false);

		passwordDots[0] = (ImageView) findViewById(R.id.pass1);
		passwordDots[1] = (ImageView) findViewById(R.id.pass2);
		passwordDots[2] = (ImageView) findViewById(R.id.pass3);
		passwordDots[3] = (ImageView) findViewById(R.id.pass4);
		passwordDots[4] = (ImageView) findViewById(R.id.pass5);
		passwordDots[5] = (ImageView) findViewById(R.id.pass6);
		passwordDots[6] = (ImageView) findViewById(R.id.pass7);
		passwordDots[7] = (ImageView) findViewById(R.id.pass8);

		sendMessage = getIntent().getBooleanExtra("sendmessage", true);
		Intent i = getIntent();
		// With the extra, the buffers are reset to its value. Without it, the payload left by the
		// previous screen is kept, as PasswordMasterCardActivity relies on.
		if (i.getStringExtra(INITIAL_PASSWORD_EXTRA) != null) {
			clearBuffers();
			payloadBuffer.append(i.getStringExtra(INITIAL_PASSWORD_EXTRA));
		}

		initButtons();

	}

	/**
	 * Keyboard input path; unlike the button path, it does not toggle okButton and relies on the
	 * layout chosen by refreshKeyboard instead.
	 */
	@Override
	public void onKey(final int primaryCode, final int[] keys) {

		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE:
			if (password.length() > 0) {
				password.deleteCharAt(password.length() - 1);
				passwordDots[password.length()].setImageResource(R.drawable.passwordoff);
			}

			break;
		// Key code 10 submits the password, with the same minimum-length rule and substitution as
		// submitPassword.
		case 10: // enter key submits the password
			if (password.length() < minPasswordLength) {
				break;
			}

			verifyAppVersion(new ConfirmCallback() {
				@Override
				public boolean onConfirm() {
					sendRequest(payloadBuffer.toString().replace("<password/>", password.toString()));
					return true;
				}

				@Override
				public boolean onCancel() {
					return false;
				}
			});
			break;
		default:

			// Any other key code is appended as a char, so code 49 appends '1'. Which codes can
			// arrive depends on the keyboard XML layouts.
			if (password.length() < maxPasswordLength) {
				final char code = (char) primaryCode;
				passwordDots[password.length()].setImageResource(R.drawable.passwordon);
				password.append(code);
			}

			break;
		}
		// Runs after every key, so the layout always matches the new length, including after a
		// rejected early submit.
		refreshKeyboard();
	}

	@Override
	public void onPress(final int primaryCode) {

	}

	@Override
	public void onRelease(final int primaryCode) {

	}

	@Override
	public void onText(final CharSequence text) {

	}

	@Override
	public void swipeDown() {

	}

	@Override
	public void swipeLeft() {

	}

	@Override
	public void swipeRight() {

	}

	@Override
	public void swipeUp() {

	}

}
