/*
 * Takes a transaction id, builds a REVCASH reversal command from it, then hands off to
 * PasswordActivity without a confirmation dialog. onCreate sets the layout, and findViews binds
 * the three views before setupViews wires the two buttons.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

/**
 * Activity used for sending a "cancel transaction" request
 * 
 */
public class TransfertRappelActivity extends FormsActivity implements View.OnClickListener{

	private EditText txnIdField;
	private Button backButton;
	private Button submitButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
		case R.id.button1: {
			super.onBackPressed();
			break;
		}

		case R.id.button2: {
			String txnId = EditTextUtils.getTrimmedText(txnIdField);
			
			// Check correct ID
			if (EncodingUtils.isEmpty(txnId)) {
				// An empty trimmed id shows invalidtxnid, and nothing is written to the buffers.
				showToast(getResources().getString(R.string.invalidtxnid));
				return;
			}
			
			// Build command
			clearBuffers();
			// Segments: REVCASH with the id, APPCASH with the literal <password/> token, then the
			// language.
			SegmentWriter.appendSegment(payloadBuffer, "REVCASH", ' ', txnId, ' ');
			SegmentWriter.appendSegment(payloadBuffer, "APPCASH", ' ', "<password/>", ' ');
			payloadBuffer
				.append(getLanguage())
				.toString();

			startActivity(new Intent(TransfertRappelActivity.this, PasswordActivity.class));
			// This screen is finished, so pressing back in PasswordActivity does not return here.
			finish();
		}
		}
	}

	protected void findViews() {
		
		txnIdField = (EditText) findViewById(R.id.edtTxnId);
		backButton = (Button) findViewById(R.id.button1);
		submitButton = (Button) findViewById(R.id.button2);
		
		setupViews();
	}

	protected void setupViews() {
		setListeners();
	}

	protected void setListeners() {
		
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.transfertrappellayout);
		
		findViews();
	}
}
