/*
 * Collects a name, reason, email and duration, validates them in order, writes a COLR request into
 * payloadBuffer and starts PasswordActivity. validateInput both copies the field text into the
 * collection* members and checks it, so onClick must call it before building the payload from
 * those members. The context member is set in setupUi and used by validateInput and by the Intent,
 * so findViews has to run in onCreate before any click arrives.
 */
package com.tordatra.etisalat.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class CreateCollectionActivity extends FormsActivity implements
		View.OnClickListener {
	private EditText nameField;
	private EditText reasonField;
	private EditText emailField;
	private EditText durationField;
	private Button backButton;
	private Button submitButton;
	private String collectionName;
	private String collectionReason;
	private String collectionEmail;
	private String collectionDuration;
	private Context context;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			super.onBackPressed();
			break;
		case R.id.button2:
		    if (validateInput()) {
			clearBuffers();
			payloadBuffer.append("COLR");
			payloadBuffer.append(' ');
			// Spaces become underscores so each value stays one space-separated token: "Water
			// fund" is written as Water_fund.
			payloadBuffer.append(collectionName.replaceAll(" ", "_"));
			payloadBuffer.append(' ');
			payloadBuffer.append(collectionReason.replaceAll(" ", "_"));
			payloadBuffer.append(' ');
			payloadBuffer.append(collectionEmail);
			payloadBuffer.append(' ');
			// Example: name "Water fund", reason "monthly fees" and duration "030" give COLR
			// Water_fund monthly_fees <email>, followed by the segment with 30 and <password/>,
			// then the language.
			SegmentWriter.appendSegment(payloadBuffer, collectionDuration, ' ',
					"<password/>", ' ');
			payloadBuffer.append(getLanguage()).toString();
			Intent i = new Intent(context, PasswordActivity.class);
			startActivity(i);
			finish();
		    }

		default:
			break;
		}
	}

	/**
	 * This method checks all fields are entered correctly before proceeding.
	 */
	private boolean validateInput() {
		// The first failing check shows its toast, brings its field to the front and returns
		// false, so one tap shows at most one message.
		collectionName = nameField.getText().toString();
		collectionReason = reasonField.getText().toString();
		collectionEmail = emailField.getText().toString();
		// Leading zeros are stripped before the range check, and one zero is kept when all the
		// digits are zeros.
		collectionDuration = durationField.getText().toString()
				.replaceFirst("^0+(?!$)", "");
		if (EncodingUtils.isEmpty(collectionName)) {
			showToast(context.getResources().getString(
					R.string.invalidcollname));
			nameField.bringToFront();
			return false;
		}
		if (EncodingUtils.isEmpty(collectionReason)) {
			showToast(context.getResources().getString(
					R.string.invalidcollreason));
			reasonField.bringToFront();
			return false;
		}
		// The email is checked through validateEmailText, while the payload uses the
		// collectionEmail text read above.
		if (EncodingUtils.isEmpty(EditTextValidator.validateEmailText(emailField))) {
			showToast(context.getResources().getString(
					R.string.emailrequired));
			emailField.bringToFront();
			return false;
		}
		if (EncodingUtils.isEmpty(collectionDuration)
				|| EditTextValidator.isOutOfRange(1, 90, collectionDuration)) {
			showToast(context.getResources().getString(
					R.string.invalidcollduration));
			durationField.bringToFront();
			return false;
		}
		return true;
	}

	/**
	 * Sets the current context and attaches event listeners to the ui components
	 */
	protected void setupUi() {
		// Set current context and attach listeners
		context = this;
		attachListeners();
	}

	/**
	 * Attach listeners to the UI components
	 */
	protected void attachListeners() {
		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * Find views for the components on the layout file
	 */
	protected void findViews() {
		this.nameField = (EditText) findViewById(R.id.edtCollName);
		this.reasonField = (EditText) findViewById(R.id.edtCollReason);
		this.emailField = (EditText) findViewById(R.id.edtCollEmail);
		this.durationField = (EditText) findViewById(R.id.edtCollDuration);
		this.backButton = (Button) findViewById(R.id.button1);
		this.submitButton = (Button) findViewById(R.id.button2);
		// Name and reason accept only what alphaSpaceFilter lets through; no filter is set here on
		// email or duration.
		InputFilter[] inputFilter = new InputFilter[1];
		inputFilter[0] = alphaSpaceFilter;
		this.nameField.setFilters(inputFilter);
		this.reasonField.setFilters(new InputFilter[] { alphaSpaceFilter });
		setupUi();
	}

	// Default callback for the activity life cycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createcollectionlayout);
		findViews();

	}
}
