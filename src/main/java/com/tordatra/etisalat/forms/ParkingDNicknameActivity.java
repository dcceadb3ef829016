/*
 * Validates a nickname, a zone and a duration, then writes a "PARD" request and its confirmation
 * text into the shared payload and message buffers and opens dialog 1. Each field is checked in
 * turn, and any failure stops the click before the buffers are cleared.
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

public class ParkingDNicknameActivity extends FormsActivity implements View.OnClickListener {
	private EditText nicknameEditText;
	private EditText zoneEditText;
	private EditText durationEditText;

	@Override
	public void onClick(final View v) {

		if (v.getId() == R.id.button1) {
			// A null result from any of the three validators ends the click with the buffers left
			// unchanged.
			String nickname = EditTextValidator.validateDNickname(nicknameEditText);
			if (nickname == null)
				return;
			String zone = EditTextValidator.validateZone(zoneEditText);
			if (zone == null)
				return;
			String duration = EditTextValidator.validateDuration(durationEditText);
			if (duration == null)
				return;
			clearBuffers();
			// The segment holds "PARD" and the nickname. The zone and duration follow, separated
			// by single spaces.
			SegmentWriter.appendSegment(FormsActivity.payloadBuffer,"PARD", ' ', nickname, ' ');
			FormsActivity.payloadBuffer.append(zone).append(' ').append(duration);

			// Substitutes the <nickname>, <zone> and <duration> placeholders in the confirmation
			// template.
			final String confirmMessage = getResources().getString(R.string.confirmparkingdnickname).replace("<nickname>",
					nickname).replace("<zone>", zone).replace("<duration>", duration);

			FormsActivity.messageBuffer.append(confirmMessage);
			showDialog(1);
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parkingdnicknamelayout);

		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		nicknameEditText = (EditText) findViewById(R.id.editText1);
		zoneEditText = (EditText) findViewById(R.id.editText2);
		durationEditText = (EditText) findViewById(R.id.editText3);

	}
}
