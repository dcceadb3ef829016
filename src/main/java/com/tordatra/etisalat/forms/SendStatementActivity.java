/*
 * Runs as a setup chain in onCreate: setContentView, then bindViews looks up every view and calls
 * initEmailState, which calls bindListeners at its end. Because of that order, listeners are
 * attached only after all views exist and the email state is set. An "email" extra from the
 * launching intent prefills and reveals the alternate email row and relabels the main field;
 * without it that row stays hidden. The send button needs a valid email and a transaction id
 * before it changes payloadBuffer.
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

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

/**
 * Fills the <refid/> and <email/> tags of the request already held in payloadBuffer, then hands off to
 * PasswordActivity for the password step.
 */
public class SendStatementActivity extends FormsActivity implements View.OnClickListener {
	private Button  backButton, sendButton;
	private EditText emailEdit, altEmailEdit, txnIdEdit;
	private LinearLayout altEmailLayout;
	private TextView emailLabel, altEmailLabel;
	/**
	 * Null unless the launching intent carries an "email" extra.
	 */
	private String email;
	/**
	 * Set to this activity in initEmailState and used only to reach resources for toast texts.
	 */
	private Context activityContext;
	
	protected void initEmailState() {
		this.activityContext = this;
		
		altEmailLabel.setVisibility(View.GONE);
		altEmailLayout.setVisibility(View.GONE);
		// The gray tint is applied to the row even while it is hidden, so it is already in place
		// if the row is shown.
		altEmailLayout.getBackground().setColorFilter(Color.parseColor("#C8C8C8"), PorterDuff.Mode.SRC_ATOP);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null && extras.containsKey("email")) {
		    this.email = extras.getString("email");
		}
		if(!EncodingUtils.isEmpty(this.email)) {
			altEmailEdit.setText(this.email);
			emailLabel.setText(getResources().getString(R.string.send_to_diff_email));
			altEmailLabel.setVisibility(View.VISIBLE);
			altEmailLayout.setVisibility(View.VISIBLE);
		}
		
		this.bindListeners();
	}
	
	protected void bindListeners() {
		this.findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
		this.sendButton.setOnClickListener(this);
		this.backButton.setOnClickListener(this);
	}

	protected void bindViews() {
		this.altEmailLabel = (TextView) this.findViewById(R.id.tvAltEmail);
		this.altEmailLayout = (LinearLayout) this.findViewById(R.id.linearLayout1);
		this.altEmailEdit = (EditText) this.findViewById(R.id.edtAltEmail);
		this.emailLabel = (TextView) this.findViewById(R.id.tvEmail);
		this.emailEdit = (EditText) this.findViewById(R.id.edtEmail);
		this.txnIdEdit = (EditText) this.findViewById(R.id.edtTxnId);
		this.sendButton = (Button) this.findViewById(R.id.button2);
		this.backButton = (Button) this.findViewById(R.id.button3);
		
		initEmailState();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendstatementlayout);
		
		this.bindViews();
	}

	@Override
	public void onClick(View v) {		
        switch(v.getId()){
		case R.id.button2:
			// A typed main email takes priority; only when that field is blank is the prefilled
			// alternate field validated. A null or empty result from either check shows the
			// emailrequired toast.
			String email = EncodingUtils.isEmpty(emailEdit.getText().toString()) ? EditTextValidator.validateEmailText(altEmailEdit) : EditTextValidator.validateEmailText(emailEdit);
			if(EncodingUtils.isEmpty(email)) {
				showToast(activityContext.getResources().getString(R.string.emailrequired));
				return;
			}
			String txnId = txnIdEdit.getText().toString();
			if(EncodingUtils.isEmpty(txnId)) {
				showToast(activityContext.getResources().getString(R.string.invalidtxnid));
				return;
			}
			// Every space becomes an underscore, so "AB 12 3" is sent as "AB_12_3".
			txnId = txnId.replaceAll(" ", "_");
			// payloadBuffer must be read before clearBuffers. Reversing the order would lose the pending
			// request.
			String request = payloadBuffer.toString().replace("<refid/>", txnId).replace("<email/>", email);
			clearBuffers();
			payloadBuffer.append(request);
			
			startActivity(new Intent(this, PasswordActivity.class));
			// Calling finish removes this screen from the back stack, so leaving PasswordActivity
			// does not return here.
			finish();
			break;
		case R.id.button3:
        	super.onBackPressed();
			break;
        }
	}
}
