/*
 * Collects a single tontine identifier as free text and builds a tontine request for
 * PasswordActivity to complete. It reuses the join layout, hides linearLayout1 and relabels the id
 * field. The header text and the transaction value come from the requestname and tontinetrans
 * extras. The view with id button1 goes back and button2 submits.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class TontineInitiateActivity extends FormsActivity implements OnClickListener {
	
	private LinearLayout tontineLayout;
	private EditText tontineIdField;
	private TextView tontineIdLabel;
	private Button confirmButton, backButton;
	private String requestName = "";
	/**
	 * Stays empty when the tontinetrans extra is missing, and is still passed to appendSegment in
	 * that case.
	 */
	private String tontineTrans = "";

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		setContentView(R.layout.tontinejoinlayout);
		bindViews();
	}

	protected void bindViews()
	{
		tontineIdLabel = (TextView)findViewById(R.id.tvTontineId);
		tontineIdField = (EditText)findViewById(R.id.edtTontineId);
		tontineLayout = (LinearLayout)findViewById(R.id.linearLayout1);
		confirmButton = (Button)findViewById(R.id.button1);
		backButton = (Button)findViewById(R.id.button2);
		setupScreen();
	}

	protected void setupScreen()
	{
		Bundle extras = getIntent().getExtras();
		if (extras != null) 
		{
			if (extras.containsKey("requestname"))
			{
				requestName = extras.getString("requestname");
			}
			if (extras.containsKey("tontinetrans"))
			{
				tontineTrans = extras.getString("tontinetrans");
			}
		}
		TextView headerText= (TextView)findViewById(R.id.titlebar);
		headerText.setText(requestName);
		FontUtils.applyFonts(this,headerText);
		// The linearLayout1 row of the shared layout is hidden on this screen.
		tontineLayout.setVisibility(View.GONE);
		tontineIdLabel.setText(getResources().getString(R.string.enter_peuso));
		tontineIdField.setHint(R.string.enterpeusohint);
		// Plain text input, so identifiers are not restricted to digits.
		tontineIdField.setInputType(InputType.TYPE_CLASS_TEXT);
		bindListeners();
	}

	protected void bindListeners()
	{
		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// button1, held in the confirmButton field, navigates back; submitting is button2, held in
		// backButton.
		case R.id.button1:
			super.onBackPressed();
			break;
		case R.id.button2:
			String tontineId = EditTextUtils.getTrimmedText(tontineIdField);
			// An entry that is empty after trimming shows the invalid-id toast and returns before
			// the buffers are cleared.
			if (EncodingUtils.isEmpty(tontineId))
			{
				showToast(getResources().getString(R.string.invalidtontineid));
				return;
			}
			clearBuffers();
			SegmentWriter.appendSegment(payloadBuffer, tontineTrans, ' ', "TONTINE_COMPTE", ' ');
			// Spaces inside the id become underscores so the id stays one space-separated token:
			// "my group" is sent as "my_group". The order is segment, id, password token, then
			// getLanguage().
			payloadBuffer.append(tontineId.replaceAll(" ", "_")).append(' ')
					.append("<password/>").append(' ').append(getLanguage());
			payloadBuffer.toString();
			// Completion happens on PasswordActivity. finish() closes this form, so going back
			// does not return to it.
			startActivity(new Intent(this, PasswordActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
}
