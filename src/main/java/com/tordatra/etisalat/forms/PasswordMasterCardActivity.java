/*
 * Extends PasswordView to take a card password of at least six characters and writes it into the
 * shared payload buffer in place of <mcpassword/>. It then hands over to PasswordActivity, which
 * later fills <password/> from the same buffer and sends the request.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.tg.PasswordView;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class PasswordMasterCardActivity extends PasswordView {

	int masterCardPasswordLength = 6;

	@Override
	public void onPasswordConfirmed() {
		// Shorter entries are ignored and the screen stays open.
		if (enteredPassword.length() >= masterCardPasswordLength) {
			final StringBuilder builder = FormsActivity.payloadBuffer;
			final String payload = builder.toString();
			final String referenceString = payload.replace("<mcpassword/>", enteredPassword.toString());
			// The static buffer is rewritten in place rather than replaced, so PasswordActivity
			// reads the same StringBuilder with the card password already substituted.
			builder.delete(0, builder.length());
			builder.append(referenceString);
			// No INITIAL_PASSWORD_EXTRA is passed, so PasswordActivity keeps this buffer instead
			// of resetting it.
			final Intent intent = new Intent(this, PasswordActivity.class);
			startActivity(intent);
			// Closing this screen means going back from the password screen does not return to the
			// card password entry.
			finish();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final TextView titleBarTextView = (TextView) findViewById(R.id.titlebar);
		titleBarTextView.setText(R.string.changepasswordnew);
	}

}
