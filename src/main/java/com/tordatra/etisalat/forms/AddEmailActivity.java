/*
 * Lets the user enter an email address, showing any existing address from the launching intent in
 * a grey-tinted row, and on submit builds an email request before handing off to the password
 * screen. The setup runs as a chain: onCreate calls bindViews, bindViews calls setupContent, and
 * setupContent ends with bindListeners. This order matters because the listeners are attached to
 * buttons that must already be bound.
 */
package com.tordatra.etisalat.forms;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class AddEmailActivity extends FormsActivity implements View.OnClickListener {
	private LinearLayout altEmailLayout;
	private EditText altEmailField, emailField;
	private TextView altEmailLabel, emailLabel;
	private Button submitButton, cancelButton;
	/**
	 * Stays null when the intent carries no "email" extra.
	 */
	private String initialEmail;
	private Context activityContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addemaillayout);

		bindViews();
	}

	protected void bindViews() {
		altEmailLabel = (TextView) findViewById(R.id.tvAltEmail);
		altEmailLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		altEmailField = (EditText) findViewById(R.id.edtAltEmail);
		emailLabel = (TextView) findViewById(R.id.tvEmail);
		emailField = (EditText) findViewById(R.id.edtEmail);
		submitButton = (Button) findViewById(R.id.button2);
		cancelButton = (Button) findViewById(R.id.button3);
		setupContent();
	}

	protected void bindListeners() {
		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	protected void setupContent() {
		activityContext = this;
		altEmailLabel.setVisibility(View.GONE);
		altEmailLayout.setVisibility(View.GONE);
		// The tint is applied even when the row stays hidden.
		altEmailLayout.getBackground().setColorFilter(Color.parseColor("#C8C8C8"), PorterDuff.Mode.SRC_ATOP);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("email")) {
			initialEmail = extras.getString("email");
		}
		// The current address is shown only when it is neither missing nor empty; the main label
		// then changes to ask for the new address.
		if (!EncodingUtils.isEmpty(initialEmail)) {
			altEmailField.setText(initialEmail);
			emailLabel.setText(getResources().getString(R.string.new_email_addr));
			altEmailLabel.setVisibility(View.VISIBLE);
			altEmailLayout.setVisibility(View.VISIBLE);
		}
		bindListeners();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button2:
				// An invalid or empty address shows a toast and keeps the screen open.
				if(EncodingUtils.isEmpty(EditTextValidator.validateEmailText(emailField))){
					showToast(activityContext.getResources().getString(R.string.emailrequired));
					break;
				}
				// clear payload buffer
				clearBuffers();
				// build data
				payloadBuffer
						.append("STMEE")
						.append(' ')
						.append(EditTextValidator.validateEmailText(emailField))
						.append(' ')
						.append("<password/>")
						.append(' ')
						.append(getLanguage());
				// pin input
				startActivity(new Intent(this, PasswordActivity.class));
				// Finishing removes this form from the back stack before the password screen
				// appears.
				finish();
				break;
			case R.id.button3:
				// Cancel behaves like the back key.
				super.onBackPressed();
				break;
		}
	}

}
