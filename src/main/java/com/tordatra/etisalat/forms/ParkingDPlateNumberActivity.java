/*
 * Validates a plate number, a zone and a duration, then writes a "PARD" request and its
 * confirmation text into the shared payload and message buffers and opens dialog 1. Any field that
 * fails validation ends the click before the buffers are cleared.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ParkingDPlateNumberActivity extends FormsActivity implements View.OnClickListener {
	private EditText plateEditText;
	private EditText zoneEditText;
	private EditText durationEditText;

	@Override
	public void onClick(final View v) {

		if (v.getId() == R.id.button1) {
			// A null result from any of the validators returns early and leaves the shared buffers
			// untouched.
			String plateNumber = EditTextValidator.validateDPlateNumber(plateEditText);
			if (plateNumber == null)
				return;
			String zone = EditTextValidator.validateZone(zoneEditText);
			if (zone == null)
				return;
			String duration = EditTextValidator.validateDuration(durationEditText);
			if (duration == null)
				return;
			clearBuffers();
			// The request has the same shape as the nickname variant, with the plate number in
			// place of the nickname.
			SegmentWriter.appendSegment(FormsActivity.payloadBuffer,"PARD", ' ', plateNumber, ' ');
			FormsActivity.payloadBuffer.append(zone).append(' ').append(duration);
			// Fills the <plate>, <zone> and <duration> placeholders with the validated input.
			final String confirmMessage = getResources().getString(R.string.confirmparkingdplatenumber).replace("<plate>",
					plateNumber).replace("<zone>", zone).replace("<duration>", duration);

			FormsActivity.messageBuffer.append(confirmMessage);
			showDialog(1);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parkingdplatelayout);

		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		plateEditText = (EditText) findViewById(R.id.editText1);
		zoneEditText = (EditText) findViewById(R.id.editText2);
		durationEditText = (EditText) findViewById(R.id.editText3);

	}
}
