/*
 * Builds a validation request from a single field and asks for confirmation. The field is checked
 * with the amount rule. On success, the payload "VALD <amount> <password/> <language>" and a
 * confirmation text holding the amount go to the inherited buffers before dialog 1 is shown.
 */
package com.tordatra.etisalat.activity.remittance;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ValidateSendMoneyWesternUnionActivity extends FormsActivity implements View.OnClickListener
{
	private EditText	validationEdit;

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.button1)
		{
			String amount = EditTextValidator.validateAmount(validationEdit);

			// A failed check returns before the buffers are cleared, leaving them as they were.
			if (amount == null) return;

			clearBuffers();

			StringBuilder sb = payloadBuffer;

			SegmentWriter.appendSegment(sb, "VALD", ' ', amount, ' ');
			sb.append("<password/>").append(' ');
			sb.append(getLanguage());
			messageBuffer.append(getResources().getString(R.string.confirmvalidatewesternunion)
					.replace("<amount>", amount));
			showDialog(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.validatesendmoneywesternunionactivity);

		Button ok = (Button)findViewById(R.id.button1);
		ok.setOnClickListener(this);

		validationEdit = (EditText)findViewById(R.id.editText1);
	}

}
