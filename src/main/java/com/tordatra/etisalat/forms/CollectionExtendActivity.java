/*
 * Reads a duration, checks it, writes a COLE request into payloadBuffer and moves on to
 * PasswordActivity. findViews looks up the views after setContentView and then calls setupUi to
 * attach listeners, so the buttons exist before listeners are set on them.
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

public class CollectionExtendActivity extends FormsActivity implements View.OnClickListener{
	
	private EditText durationField;
	private Button backButton;
	private Button submitButton;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.button1:
			super.onBackPressed();
			break;
		case R.id.button2:
			// The pattern strips leading zeros but keeps one zero when nothing else remains: "007"
			// becomes "7", "000" becomes "0", and "" stays empty.
			String duration=durationField.getText().toString().replaceFirst("^0+(?!$)","");//Removes the leading zeros if present
			// Empty input, or a value that isOutOfRange flags against 1 and 90, shows the
			// invalidcollduration toast; "000" reduced to "0" passes the empty check and goes on
			// to the range check.
			if(EncodingUtils.isEmpty(duration) || EditTextValidator.isOutOfRange(1, 90, duration)){
				showToast(getResources().getString(R.string.invalidcollduration));
				durationField.bringToFront();
				return;
			}
			// Buffers are cleared only after the duration passes, so a rejected entry does not
			// wipe the previous request.
			clearBuffers();
			SegmentWriter.appendSegment(payloadBuffer,"COLE",' ',duration,' ');
			payloadBuffer.append("<password/>").append(' ').append(getLanguage()).toString();
			startActivity(new Intent(this,PasswordActivity.class));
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
		submitButton.setOnClickListener(this);		
	}	
	
	/**
	 * Find views for the components on the layout file
	 */
	protected void findViews() {
		this.durationField=(EditText)findViewById(R.id.edtCollDuration);
		this.backButton = (Button)findViewById(R.id.button1);
		this.submitButton = (Button)findViewById(R.id.button2);
		setupUi();
	}
	//Default callback for the activity life cycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collectionextendlayout);		
		findViews();
	}
	
}
