/*
 * Collects a remittance pickup: a provider from a spinner, a first and last name, a phone number
 * and a secret code. On Submit each field goes through an EditTextValidator check, and the first
 * check that returns null stops the request. Otherwise a RECV payload and a confirmation naming
 * the provider and secret code are built and shown through dialog 1.
 */
package com.tordatra.etisalat.forms;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ReceiveRemittanceActivity extends FormsActivity implements View.OnClickListener {

	private EditText lastNameField;
	private Spinner providerSpinner;
	/**
	 * Position of the spinner's selection, kept in step by the item listener; it is 0, the first
	 * provider, until the listener fires.
	 */
	private int selectedProviderIndex;
	private EditText firstNameField;
	private EditText phoneField4;
	private EditText secretCodeField;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.button1:
			Resources res = getResources();
			// The provider is looked up in the same array resource that fills the spinner, so the
			// stored position indexes it directly.
			String[] providerArray = res.getStringArray(R.array.receive_remittance_provider_array);
			String provider = providerArray[selectedProviderIndex];

			String firstName = EditTextValidator.validateFirstName(firstNameField);

			// case field not filled
			if (firstName == null) {
				return;
			}

			String lastName = EditTextValidator.validateLastName(lastNameField);
			// case field not filled
			if (lastName == null) { return; }
			
			String phoneNumber = EditTextValidator.validateAmount(phoneField4);
			// case field not filled
			if (phoneNumber == null){ return ; }

			String secretCode = EditTextValidator.validateSecretCode(secretCodeField);
			// case field not filled
			if (secretCode == null){ return ; }

			// Payload order is RECV, provider, first name, last name, phone, secret code, the
			// password placeholder and the language, written in pairs by appendSegment.
			clearBuffers();
			StringBuilder sb = payloadBuffer;
			SegmentWriter.appendSegment(sb, "RECV", ' ', provider, ' ');
			SegmentWriter.appendSegment(sb, firstName, ' ', lastName, ' ');
			SegmentWriter.appendSegment(sb, phoneNumber, ' ', secretCode, ' ');
			sb.append("<password/>").append(' ').append(getLanguage());

			// The confirmation shows the provider and secret code in place of their placeholders.
			String template = res.getString(R.string.confirmreceiveremittance);

			String message = template.replace("<provider>", provider).replace("<secretcode>",
					secretCode);

			messageBuffer.append(message);
			showDialog(1);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.receiveremittancelayout);

		final Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(this);

		providerSpinner = ((Spinner) findViewById(R.id.editText1));

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.receive_remittance_provider_array, android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		providerSpinner.setAdapter(adapter);

		providerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				selectedProviderIndex = position;

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// The name and secret-code fields pass referenceFilter and are capped by their own integer
		// resources; the phone field gets no filter.
		firstNameField = ((EditText) findViewById(R.id.editText2));
		firstNameField
				.setFilters(new InputFilter[] {
						referenceFilter,
						new InputFilter.LengthFilter(this.getResources().getInteger(R.integer.maxBFirstname)) });

		lastNameField = ((EditText) findViewById(R.id.editText3));
		lastNameField.setFilters(new InputFilter[] { referenceFilter,
				new InputFilter.LengthFilter(this.getResources().getInteger(R.integer.maxBLastname)) });

		phoneField4 = ((EditText) findViewById(R.id.editText4));
		
		secretCodeField = ((EditText) findViewById(R.id.editText5));
		secretCodeField.setFilters(new InputFilter[] { referenceFilter,
				new InputFilter.LengthFilter(this.getResources().getInteger(R.integer.maxSecretCode)) });
	}

}
