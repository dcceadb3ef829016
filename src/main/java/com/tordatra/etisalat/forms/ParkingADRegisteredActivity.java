/*
 * Collects a nickname, a tariff and a duration, and fills the shared payload and message buffers
 * with a "PARA" request and its confirmation text before opening dialog 1. The tariff spinner
 * listener keeps tariffCode and tariffLabel aligned by position with two resource arrays. onClick
 * validates both text fields before it clears and refills the buffers.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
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

public class ParkingADRegisteredActivity extends FormsActivity implements View.OnClickListener {
	private EditText nicknameEditText;
	private EditText durationEditText;
	/**
	 * Tariff code sent in the payload.
	 */
	private String tariffCode;
	/**
	 * Tariff label shown in the confirmation dialog.
	 */
	private String tariffLabel;
	private Spinner tariffSpinner;

	@Override
	public void onClick(final View v) {

		if (v.getId() == R.id.button1) {
			// A null result counts as rejected input, and the method returns before the shared
			// buffers are cleared.
			String nickname = EditTextValidator.validateADNickname(nicknameEditText);
			if (nickname == null)
				return;
			String duration = EditTextValidator.validateDuration(durationEditText);
			if (duration == null)
				return;
			clearBuffers();

			// Unlike the plate form, the "PARA" keyword itself goes through appendSegment together
			// with the nickname. The tariff code and duration are appended after it.
			SegmentWriter.appendSegment(FormsActivity.payloadBuffer,"PARA", ' ', nickname, ' ');
			FormsActivity.payloadBuffer.append(tariffCode).append(' ').append(duration);
			// The template's <nickname>, <tariff> and <duration> placeholders receive the
			// validated nickname, the selected tariff label and the duration.
			final String confirmMessage = getResources().getString(R.string.confirmparkingadregistered).replace("<nickname>",
					nickname).replace("<tariff>", tariffLabel).replace("<duration>", duration);

			FormsActivity.messageBuffer.append(confirmMessage);
			showDialog(1);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parkingadregisteredlayout);

		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		nicknameEditText = (EditText) findViewById(R.id.editText1);

		tariffSpinner = (Spinner) findViewById(R.id.editText2);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tariff_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tariffSpinner.setAdapter(adapter);
		tariffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				// Both values are read at the same position, so tariff_code_array and tariff_array
				// must match in order and length.
				tariffCode = getResources().getStringArray(R.array.tariff_code_array)[position];
				tariffLabel = getResources().getStringArray(R.array.tariff_array)[position];
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});
		durationEditText = (EditText) findViewById(R.id.editText3);

	}
}
