/*
 * Collects the holder's first and last names and the mother's first and last names, then validates
 * them. It writes a PNLINK LINK USSD request into payloadBuffer and moves on to PasswordActivity.
 * findViews stores the views and calls setupUi, which installs alphaSpaceFilter on all four name
 * fields and then attaches the listeners. Validation runs the shared name validators first and a
 * single-digit check second. The buffers are cleared and the request is built from the raw field
 * text only when every check passes.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class CreateEcoAccountActivity extends FormsActivity implements
		View.OnClickListener {
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText motherFirstNameField;
	private EditText motherLastNameField;
	private Button backButton;
	private Button submitButton;

	/**
	 * This method validates the input before proceeding.
	 * 
	 * @return boolean based on validation.
	 */
	private boolean validateInput() {
		// An empty or null result from any validator stops the submission; this method shows no
		// toast of its own for these checks.
		if (EncodingUtils.isEmpty(EditTextValidator
				.validateFirstName(firstNameField)))
			return false;

		if (EncodingUtils.isEmpty(EditTextValidator
				.validateLastName(lastNameField)))
			return false;

		// The mother's names go through the same first-name and last-name validators as the
		// holder's names.
		if (EncodingUtils.isEmpty(EditTextValidator
				.validateFirstName(motherFirstNameField)))
			return false;

		if (EncodingUtils.isEmpty(EditTextValidator
				.validateLastName(motherLastNameField)))
			return false;

		// Special check for fields whose whole text is a single digit.
		if (firstNameField.getText().toString().matches("[0-9]")) {
			showToast(getResources().getString(R.string.invalid_firstname));
			firstNameField.bringToFront();
			return false;
		}
		if (lastNameField.getText().toString().matches("[0-9]")) {
			showToast(getResources().getString(R.string.invalid_lastname));
			lastNameField.bringToFront();
			return false;
		}
		if (motherFirstNameField.getText().toString().matches("[0-9]")) {
			showToast(getResources().getString(
					R.string.invalid_mother_firstname));
			motherFirstNameField.bringToFront();
			return false;
		}
		if (motherLastNameField.getText().toString().matches("[0-9]")) {
			showToast(getResources()
					.getString(R.string.invalid_mother_lastname));
			motherLastNameField.bringToFront();
			return false;
		}
		return true;
	}

	/**
	 * Applies input filters and attaches event listeners to the ui components
	 */
	protected void setupUi() {
		// Each field gets its own one-element filter array, and setFilters replaces any filters
		// already on the field.
		firstNameField.setFilters(new InputFilter[] { alphaSpaceFilter });
		lastNameField.setFilters(new InputFilter[] { alphaSpaceFilter });
		motherFirstNameField.setFilters(new InputFilter[] { alphaSpaceFilter });
		motherLastNameField.setFilters(new InputFilter[] { alphaSpaceFilter });
		attachListeners();
	}

	/**
	 * Find views for the components on the layout file
	 */
	protected void findViews() {
		this.firstNameField = (EditText) findViewById(R.id.edtFirstname);
		this.lastNameField = (EditText) findViewById(R.id.edtLastname);
		this.motherFirstNameField = (EditText) findViewById(R.id.edtMotherFirstname);
		this.motherLastNameField = (EditText) findViewById(R.id.edtMotherLastname);
		this.backButton = (Button) findViewById(R.id.button1);
		this.submitButton = (Button) findViewById(R.id.button2);

		setupUi();
	}

	/**
	 * Attach listeners to the UI components
	 */
	protected void attachListeners() {
		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	// Default callback for the activity life cycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createecoaccountlayout);
		findViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			// Go back to previous activity
			super.onBackPressed();
			break;
		case R.id.button2:
			// Do nothing if input is invalid
			if (!validateInput())
				return;

			// Retrieve input string values
			String firstName = firstNameField.getText().toString();
			String lastName = lastNameField.getText().toString();
			String motherFirstName = motherFirstNameField.getText().toString();
			String motherLastName = motherLastNameField.getText().toString();

			// Append information to the buffer
			clearBuffers();
			// Underscores keep multi-word names as single tokens: first name "ab cd" and last name
			// "ef" make the request begin PNLINK LINK USSD ab_cd ef.
			payloadBuffer.append("PNLINK LINK USSD").append(' ')
					.append(firstName.replaceAll(" ", "_")).append(' ')
					.append(lastName.replaceAll(" ", "_")).append(' ')
					.append(motherFirstName.replaceAll(" ", "_")).append(' ')
					.append(motherLastName.replaceAll(" ", "_")).append(' ')
					.append("<password/>").append(' ').append(getLanguage())
					.toString();

			// The Intent carries no extras; the built request is left in the inherited
			// payloadBuffer, and finish() removes this form from the back stack.
			Intent i = new Intent(this, PasswordActivity.class);
			startActivity(i);
            		finish();

			break;
		default:
			break;
		}
	}
}
