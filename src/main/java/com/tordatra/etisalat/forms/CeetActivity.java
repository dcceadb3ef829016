/*
 * Collects a bill reference and a second value, builds an APPBILL CEET request in payloadBuffer
 * and a confirmation text in messageBuffer, then opens dialog 1. The reference comes from
 * linkedText when it is set, and from the typed field otherwise. The image button starts a contact
 * pick and the cancel button goes back. Both buffers are inherited from FormsActivity and are
 * cleared before each build, so a submission never carries text from an earlier one.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class CeetActivity extends FormsActivity implements View.OnClickListener{
	private EditText referenceField;
	private EditText passwordField;
	private String pendingReference;
	private String pendingAmount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ceet);
		Button bqButton=(Button)findViewById(R.id.button2);
		bqButton.setOnClickListener(this);
		Button cancelButton=(Button)findViewById(R.id.button3);
		cancelButton.setOnClickListener(this);
		ImageButton chooseContact=(ImageButton)findViewById(R.id.imageButton1);
		chooseContact.setOnClickListener(this);
		referenceField=(EditText)findViewById(R.id.editText1);
		passwordField=(EditText)findViewById(R.id.editText2);
		// Points the inherited phoneField at the reference input, so inherited code that works on
		// phoneField uses this field.
		phoneField=referenceField;
	}
	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.button2:
			String reference;
			String password;
			if(linkedText!=null){
				// Expects linkedText to carry at least one URLSpan and uses only the first span's
				// URL as the reference; on this path the typed reference field is not validated.
				URLSpan link=linkedText.getSpans(0,linkedText.length(),URLSpan.class)[0];
				reference=link.getURL();
			} else {
				reference=EditTextValidator.validateReference(referenceField);
				if(reference==null)
					return;
			}
			password=EditTextValidator.validateAmount(passwordField);
			if(password==null){
				return;
			}
			// Clearing only after both checks pass means a failed validation returns early and
			// leaves the earlier buffers as they were.
			clearBuffers();
			SegmentWriter.appendSegment(payloadBuffer,"APPBILL CEET",' ',reference,' ');
			SegmentWriter.appendSegment(payloadBuffer,password,' ',"<password/>",' ');
			payloadBuffer.append(getLanguage());
			// Fills the (<name>) placeholder with the selected number in parentheses, or with the
			// empty string when chooseIfNotBlank takes its fallback.
			String msg=getResources().getString(R.string.ceetconfirmclientreference).replace("<reference>",reference).replace("<amount>", password)
			.replace("(<name>)", EncodingUtils.chooseIfNotBlank(selectedNumber, "("+selectedNumber+")", ""));
			messageBuffer.append(msg);
			showDialog(1);
			break;
		case R.id.button3:
			super.onBackPressed();
			break;
		case R.id.imageButton1:
			pickContact();
			break;
		}
	}
	
}
