/*
 * Collects an amount, writes a COLC request into payloadBuffer, then moves to PasswordActivity and
 * closes itself. onCreate sets the layout before calling findViews. findViews stores the views and
 * then calls setupUi, which calls attachListeners. That order matters because attachListeners uses
 * the stored buttons, which are null until findViews has set them.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class CollectionActivity extends FormsActivity implements
		View.OnClickListener {
	private EditText amountField;
	private Button backButton;
	private Button collectButton;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			super.onBackPressed();
			break;
		case R.id.button2:
			clearBuffers();
			String amount = EditTextValidator
					.validateAmount(this.amountField);
			// An empty or null amount stops here without leaving the screen.
			if (EncodingUtils.isEmpty(amount)) {
				return;
			}
			SegmentWriter.appendSegment(payloadBuffer, "COLC", ' ', amount, ' ');
			payloadBuffer.append("<password/>").append(' ')
					.append(getLanguage()).toString();
			// The Intent carries no extras; the built request is left in the inherited
			// payloadBuffer, and finish() removes this form from the back stack.
			startActivity(new Intent(this, PasswordActivity.class));
			finish();
		}
		}
	
	/**
	 * Attaches event listeners to the ui components
	 */
	protected void setupUi() {
		attachListeners();		
	}
	
	/**
	 * Attach listeners to the UI components
	 */
	protected void attachListeners() {
		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
		backButton.setOnClickListener(this);
		collectButton.setOnClickListener(this);
	}

	/**
	 * Find views for the components on the layout file
	 */
	protected void findViews() {
		this.amountField = (EditText) findViewById(R.id.edtAmount);
		this.backButton = (Button) findViewById(R.id.button1);
		this.collectButton = (Button) findViewById(R.id.button2);
		setupUi();
	}

	// Default callback for the activity life cycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionmainaccountlayout);
		findViews();
	}

}
