/*
 * Registers a new meter or replaces a saved meter's number, and checks the number with a
 * GETMETERNAME SMS in either case. The manualEntry flag decides the mode: typing a number means
 * registration, and picking a saved meter means modification, which also needs a new number.
 * SmsResponseCallback carries the mode and the numbers to MeterResponseRunnable. On a successful
 * reply, MeterResponseRunnable fills this class's shared payload buffer and opens the confirmation
 * screen. As in the payment form, onCreate runs bindViews, then initData, then setListeners in
 * that order.
 */
package com.tordatra.etisalat.forms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.AlertDialog;

import com.tordatra.common.AppSettings;
import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.ArrayList;
import java.util.List;

import app.model.Bill;

public class CashPowerRegisterActivity extends FormsActivity implements
		View.OnClickListener {

	private List<Bill> meters = new ArrayList<Bill>();
	private List<String> meterNames = new ArrayList<String>();
	private LinearLayout meterSection;
	private ImageButton meterSelectButton;
	private EditText meterEditText;
	/**
	 * Holds the replacement number used when a saved meter is picked, that is, in modification
	 * mode.
	 */
	private EditText newMeterEditText;
	private int selectedIndex = -1;
	private LinearLayout meterSelectLayout;
	private TextView selectedMeterView;
	private Button backButton;
	private Button submitButton;
	/**
	 * Package-private because MeterResponseRunnable reads it as the context for the confirmation
	 * intent.
	 */
	Context context;
	private boolean hasMeters = true;
	/**
	 * Set to true by typing and to false by picking from the list. On submit it chooses between
	 * registration and modification.
	 */
	private boolean manualEntry = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		meters = AppSettings.getBills();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashpowerregisterlayout);
		
		bindViews();
		
	}
	

	protected void setListeners() {
		findViewById(R.id.btnMenu)
				.setOnClickListener(new FormsActivity.MenuClickListener());
		meterSelectLayout
				.setOnClickListener(new MeterSelectListener());
		meterSelectButton
				.setOnClickListener(new MeterSelectListener());

		meterEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The check on length means that when the picker handler clears this field,
				// manualEntry stays false.
				if (s.length() > 0) {
					selectedMeterView.setText("");
					selectedIndex = -1;
					// The new-number field applies only to modification, so it is cleared when the
					// user starts typing a number to register.
					newMeterEditText.setText("");
					manualEntry = true;
				}
			}
		});
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

	}

	protected void bindViews() {
		meterSection = (LinearLayout) findViewById(R.id.linearLayout1);
		meterSelectLayout = (LinearLayout) findViewById(R.id.meterSelect);
		selectedMeterView = (TextView) findViewById(R.id.tvMeter);
		meterSelectButton = (ImageButton) findViewById(R.id.btnMeter);

		newMeterEditText = (EditText) findViewById(R.id.edtNewMeter);
		meterEditText = (EditText) findViewById(R.id.edtMeter);
		backButton = (Button) findViewById(R.id.button1);
		submitButton = (Button) findViewById(R.id.button2);

		initData();
	}

	protected void initData() {
		context = this;

		// Without saved bills the picker is hidden and only registration by typing is possible.
		if (meters == null || meters.size() == 0) {
			hasMeters = false;
			meterSection.setVisibility(View.GONE);
		} else {
			for (Bill biller : meters) {
				meterNames.add(biller.getMeterNumber());
			}
		}

		setListeners();
	}

	private class MeterSelectListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			int vId = v.getId();
			if (vId == R.id.btnMeter || vId == R.id.meterSelect) {
				String[] names = {};
				final Resources resources = context.getResources();
				String title = resources.getString(R.string.selectmeterhint);
				builder.setTitle((CharSequence) title);
				names = meterNames.toArray(new String[0]);
				builder.setItems((CharSequence[]) names,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								selectedIndex = which;
								selectedMeterView.setText(meterNames
										.get(selectedIndex));
								newMeterEditText.setText("");
								meterEditText.setText("");
								// Picking a meter switches to modification, which requires the
								// new-number field to be filled.
								manualEntry = false;
							}
						});
			}

			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	@Override
	public void onClick(View v) {
		Resources resources;
		switch (v.getId()) {
		case R.id.button1:
			super.onBackPressed();
			break;
		case R.id.button2:
			resources = getResources();

			if (manualEntry) {
				String meterNumber = EditTextUtils.getTrimmedText(meterEditText);
				if (!EncodingUtils.isEmpty(meterNumber)) {
					// For registration there is no new number, so null is passed and the typed
					// number is the one verified.
					requestMeterName(meterNumber, null, true);
				} else {
					resources = context.getResources();
					String error = resources
							.getString(R.string.invalidmeternumber);
					showToast(error);
					return;
				}
			} else {

				// Modification needs a picked meter. This guard stops meters.get from being called
				// with -1.
				if (selectedIndex == -1
						|| EncodingUtils.isEmpty(selectedMeterView.getText()
								.toString())) {
					String message = context
							.getString(R.string.invalidmeternumbermodify);

					showToast(message);
					return;
				} else {
					String meterNumber = meters.get(selectedIndex).getMeterNumber();

					if (!EncodingUtils.isEmpty(meterNumber)) {
						String newMeternumber = EditTextUtils
								.getTrimmedText(newMeterEditText);
						if (!EncodingUtils.isEmpty(newMeternumber)) {
							// The new number is sent for verification, and the old number travels
							// with the callback so it can go into the payload.
							requestMeterName(meterNumber, newMeternumber, false);
						} else {
							resources = getResources();
							String error = resources
									.getString(R.string.invalidmeternumber);
							showToast(error);
							return;
						}
					} else {
						resources = getResources();
						String error = resources
								.getString(R.string.invalidmeternumber);
						showToast(error);
						return;
					}
				}

			}

		}
	}

	// Lets the response handlers in this package reach the inherited payload buffer.
	static StringBuilder getPayloadBuffer() {
		return payloadBuffer;
	}

	/**
	 * Chooses which number to verify: the typed one for registration, the new one for
	 * modification. For example, replacing 111 with 222 sends "VRFY GETMETERNAME 222 <language>".
	 */
	private void requestMeterName(final String meterNumber,
			String newMeterNumber, boolean isRegistration) {
		String verifyText;
		if (isRegistration) {
			verifyText = meterNumber;
		} else {
			verifyText = newMeterNumber;
		}

		final String verification = "VRFY" + ' ';
		final String meterName = verification + "GETMETERNAME" + ' '
				+ verifyText + ' ' + getLanguage();
		// The callback keeps the mode and both numbers, because the reply itself does not say
		// which flow started it.
		SmsSupport callback = new SmsResponseCallback(this, isRegistration,
				meterNumber, newMeterNumber);

		// Sends the request in WAIT_RESPONSE mode, and the reply is passed to the callback.
		SoapClient.showSms((Activity) context,
				meterName, "", SmsSender.SendMode.WAIT_RESPONSE, callback,
				context.getResources().getString(R.string.smsprogress));

	}

}
