/*
 * Builds a voucher recharge request. Submit reads the trimmed voucher number and stops when it is
 * empty. Otherwise it writes an RCHG payload ending with the password placeholder and the
 * language, plus a confirmation naming the voucher, and shows them through dialog 1.
 */
package com.tordatra.etisalat.forms;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class RechargeActivity extends FormsActivity implements View.OnClickListener {

	private EditText voucherField;
	private EditText referenceField;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.button1:// rechargeitself
			Resources res = getResources();
			String template = res.getString(R.string.confirmrecharge);

			// Empty means nothing usable was entered, so no payload is built.
			String voucherNumber = EditTextUtils.getTrimmedText(voucherField);
			// case field not filled
			if (voucherNumber.isEmpty()) {
				return;
			}
			
			// With voucher 987654 the pieces given are RCHG, 987654, a space and <password/>,
			// followed by a space and the language.
			clearBuffers();
			StringBuilder sb = payloadBuffer;
			StringAppender.append(sb, "RCHG ", voucherNumber, ' ', "<password/>");

			sb.append(' ');
			sb.append(getLanguage());

			// The confirmation puts the voucher in place of the vouchernumber placeholder.
			String message = template.replace("<vouchernumber>", voucherNumber);
			
			messageBuffer.append(message);
			showDialog(1);

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.rechargelayout);

		final Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(this);

		voucherField = ((EditText) findViewById(R.id.editText1));
		// Voucher input passes referenceFilter and is capped at the maxReference length.
		voucherField.setFilters(new InputFilter[] { referenceFilter,
				new InputFilter.LengthFilter(this.getResources().getInteger(R.integer.maxReference)) });
	}
}
