/*
 * Collects a plate colour, plate number, tariff and duration, then builds a space-separated "PARA"
 * request in the shared static payload buffer and a matching confirmation text in the shared
 * message buffer before opening dialog 1. onCreate binds the views and wires two spinners. Their
 * selection listeners keep plateColorCode, tariffCode and tariffLabel in step with parallel
 * resource arrays by position. onClick validates both text fields first and only clears and
 * refills the buffers once both pass, so a rejected field leaves the buffers as they were.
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

public class ParkingADNotRegisteredActivity extends FormsActivity implements View.OnClickListener {
	private EditText durationEditText;
	private EditText plateEditText;
	private Spinner plateColorSpinner;
	/**
	 * Tariff code sent in the payload.
	 */
	private String tariffCode;
	/**
	 * Tariff label shown in the confirmation dialog.
	 */
	private String tariffLabel;
	private Spinner tariffSpinner;
	/**
	 * Code of the selected plate colour, taken from plate_color_code_array at the spinner
	 * position; it stays null until onItemSelected first runs.
	 */
	private String plateColorCode;

	@Override
	public void onClick(final View v) {

		if (v.getId() == R.id.button1) {
			// A null result from a validator is treated as invalid input, and the click is dropped
			// before either buffer is touched.
			String plateNumber = EditTextValidator.validateADPlateNumber(plateEditText);
			if (plateNumber == null)
				return;
			String duration = EditTextValidator.validateDuration(durationEditText);
			if (duration == null)
				return;
			// Must come before the appends below, because payloadBuffer and messageBuffer are
			// static and shared with the other forms.
			clearBuffers();
			FormsActivity.payloadBuffer.append("PARA").append(' ');
			// The exact text between "PARA " and the tariff code is whatever
			// SegmentWriter.appendSegment writes for the colour code and plate. The tariff code
			// and duration then follow, joined by one space.
			SegmentWriter.appendSegment(FormsActivity.payloadBuffer, plateColorCode, ' ', plateNumber, ' ');
			FormsActivity.payloadBuffer.append(tariffCode).append(' ').append(duration);
			// Fills the <plate>, <tariff> and <duration> placeholders of the string resource with
			// the validated values and the label of the selected tariff.
			final String confirmMessage = getResources().getString(R.string.confirmparkingadnotregistered).replace("<plate>",
					plateNumber).replace("<tariff>", tariffLabel).replace("<duration>", duration);

			FormsActivity.messageBuffer.append(confirmMessage);
			showDialog(1);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parkingadnotregisteredlayout);

		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		plateColorSpinner = (Spinner) findViewById(R.id.editText1);
		 
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(
	            this, R.array.plate_color_array, android.R.layout.simple_spinner_item);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		plateColorSpinner.setAdapter(adapter2);
		plateColorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The code is looked up by the same position as the shown label, so
				// plate_color_array and plate_color_code_array must list matching entries in the
				// same order. A label without a code would index past the end of the code array.
				plateColorCode = getResources().getStringArray(R.array.plate_color_code_array)[position];
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});
		plateEditText = (EditText) findViewById(R.id.editText2);

		tariffSpinner = (Spinner) findViewById(R.id.editText3);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.tariff_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tariffSpinner.setAdapter(adapter);
		tariffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
				// The code and label come from the same position in tariff_code_array and
				// tariff_array. Both arrays must stay the same length and order, or the payload
				// and the confirmation text would name different tariffs.
				tariffCode = getResources().getStringArray(R.array.tariff_code_array)[position];
				tariffLabel = getResources().getStringArray(R.array.tariff_array)[position];
			}

			@Override
			public void onNothingSelected(final AdapterView<?> arg0) {
			}
		});
		durationEditText = (EditText) findViewById(R.id.editText4);

	}
}
