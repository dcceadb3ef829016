/*
 * Takes one account number and builds a linkage command for the transaction code passed in the
 * launching Intent, then starts PasswordActivity. onCreate sets the layout, and findViews binds
 * the widgets before calling initData, which reads the banktrans extra and attaches the listeners.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class LinkPostAccountActivity extends FormsActivity implements View.OnClickListener {

	private EditText accountNumberField;
	private String bankTransaction;
	private Button confirmButton;
	private Button cancelButton;

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.button1:
				super.onBackPressed();
				break;
			case R.id.button2:
				// The number is trimmed, then inner spaces become underscores, since the payload
				// is space-separated: " 12 34 " becomes "12_34".
				String accountNumber = accountNumberField.getText().toString().trim().replaceAll(" ", "_");
				if(EncodingUtils.isEmpty(accountNumber)) {
					Toast.makeText(this, getResources().getString(R.string.invalidbankaccount), Toast.LENGTH_SHORT)
							.show();
					return;
				}
				clearBuffers();
				// The result has the form "<code> 12_34 LINKAGE USSD <password/> <lang>"; the
				// fixed words themselves contain a space.
				payloadBuffer.append(bankTransaction).append(' ').append(accountNumber).append(' ');
				payloadBuffer.append("LINKAGE USSD").append(' ').append("<password/>")
						.append(' ');
				payloadBuffer.append(getLanguage()).toString();
				Intent pwdIntent = new Intent(this, PasswordActivity.class);
				startActivity(pwdIntent);
				finish();
				break;
		}
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null) {
			if(bundle.containsKey("banktrans")) {
				bankTransaction = bundle.getString("banktrans");
			}
		}
		// A missing or empty banktrans extra ends the activity.
		if(EncodingUtils.isEmpty(bankTransaction)) {
			finish();
		}
		bindListeners();
	}

	protected void bindListeners() {
		View view = findViewById(R.id.btnMenu);
		view.setOnClickListener(new MenuClickListener());
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	protected void findViews() {
		accountNumberField = (EditText) findViewById(R.id.edtAccountNumber);
		confirmButton = (Button) findViewById(R.id.button1);
		cancelButton = (Button) findViewById(R.id.button2);
		initData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linkpostaccountlayout);
		findViews();
	}
}
