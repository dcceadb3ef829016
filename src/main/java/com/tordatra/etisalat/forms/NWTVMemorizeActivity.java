/*
 * Collects one box number. If it is not empty, writes a REGA payload into the inherited payload
 * buffer and starts PasswordActivity.
 */
package com.tordatra.etisalat.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class NWTVMemorizeActivity extends FormsActivity implements View.OnClickListener {
	private TextView boxLabel;
	private EditText boxInput;
	private Button backButton, confirmButton;
	private Context context;
	
	private void initState() {
		context = this;
		bindListeners();
	}
	
	private void bindListeners() {
		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.button1) {
			NWTVMemorizeActivity.super.onBackPressed();
			
		} else if (v.getId() == R.id.button2) {
			// An empty box number shows the invalid-account toast and nothing is built.
			if (EncodingUtils.isEmpty(boxInput.getText().toString())) {
				showToast(context.getResources().getString(R.string.invalidnewworldtvaccount));	
				return;
			}
			clearBuffers();
			// Input "12345" gives "REGA COMPTE_NEWWORLDTV 12345 <password/> " followed by the
			// language. The "<password/>" token is appended literally.
			payloadBuffer
					.append("REGA").append(' ')
					.append("COMPTE_NEWWORLDTV").append(' ')
					.append(boxInput.getText().toString()).append(' ')
					.append("<password/>").append(' ')
					.append(getLanguage());
			// No extras are passed; the payload is left in the inherited buffer.
			startActivity(new Intent(context, PasswordActivity.class));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.nwtvmemorizelayout);
		bindViews();
	}
	
	/**
	 * initState runs last because bindListeners needs the buttons bound here.
	 */
	private void bindViews() {
		boxLabel = (TextView) findViewById(R.id.tvTextNwtvbox);
		boxInput = (EditText) findViewById(R.id.edtNwtvbox);
		
		backButton = (Button) findViewById(R.id.button1);
		confirmButton = (Button) findViewById(R.id.button2);
		
		initState();
	}
}
