/*
 * Lets the user pick a voucher amount for a merchant named in the launching intent, then builds an
 * MRCH request for it. onCreate reads the merchant code and display name from the extras and puts
 * the name in the title. It fills the spinner from a resource array only when the name equals the
 * ipi9 string, so for any other merchant the list stays empty. The spinner listener keeps the
 * chosen item in amount, and onClick turns amount and merchant into the payload and confirmation
 * text before calling showDialog(1).
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.ObjectCaster;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ShoppingSpinnerActivity extends FormsActivity implements android.view.View.OnClickListener {
	/**
	 * Starts empty, so onClick ignores the button until the spinner reports a selection.
	 */
	private String  amount = "";
	private String  merchant;
	private String  merchantName;
	private Spinner spinner;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			// Both values must be non-empty. With an empty spinner, amount stays "" and a tap does
			// nothing.
			if (EncodingUtils.isEmpty(amount) || EncodingUtils.isEmpty(merchant)) {
				return;
			}
			// Needed because payloadBuffer and messageBuffer are appended to, not replaced.
			clearBuffers();
			StringBuilder sb = payloadBuffer;
			// The payload reads "MRCH <merchant> ", then the SegmentWriter segment holding amount
			// and the literal <password/> token, then the language.
			sb.append("MRCH");
			sb.append(' ');
			sb.append(merchant);
			sb.append(' ');
			SegmentWriter.appendSegment(sb, amount, ' ',
										"<password/>", ' ');
			sb.append(getLanguage());
			// Fills the <amount> and <merchant> placeholders of the confirmshopping template.
			String s = getResources().getString(R.string.confirmshopping);
			s = s.replace("<amount>", amount);
			s = s.replace("<merchant>", merchantName);
			messageBuffer.append(s);
			showDialog(1); break;
		}
		return;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		int arry;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoppingspinnerlayout);
		View button = findViewById(R.id.button1);
		button.setOnClickListener(this);
		spinner = (Spinner) findViewById(R.id.spinner1);
		Bundle bnd = getIntent().getExtras();
		merchant = bnd.getString("mrch");
		merchantName = bnd.getString("mrchname");
		TextView txtView = (TextView) findViewById(R.id.titlebar2);
		txtView.setText(merchantName);
		// The match is against the localized resource string, so the merchant name must equal it
		// exactly.
		if (merchantName.equals(getResources().getString(R.string.ipi9))) {
			arry = R.array.ipi9_vouchers_array;
		}
		else {
			arry = 0;
		}
		// arry of 0 means there is no list, so an empty adapter is used and the spinner shows no
		// items.
		ArrayAdapter arrayAdapter = arry != 0
				? ArrayAdapter.createFromResource(this,
																	arry,
																	android.R.layout.simple_spinner_item)
				: new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View itemView, int position,
									   long id) {
				// Items from a string-array resource are strings, so the cast yields the shown
				// text, which becomes the amount sent.
				amount = ObjectCaster.cast(parent.getItemAtPosition(position), String.class);
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}
}
