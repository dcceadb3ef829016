/*
 * Pays a cash-power bill in two steps: first it checks the meter by sending a GETMETERNAME request
 * over SMS and waiting for a JSON reply, then it builds a payment payload and shows a confirmation
 * dialog. The meter number comes either from a picker filled with the saved bills or from a text
 * field, and a typed number takes priority. The reply handler and the submit handler share
 * selectedIndex, meterVerified, meterName and meterNumber. Typing a number or picking a new meter
 * clears that state, so the meter must be checked again. When the duplicate flag is set, submit
 * skips the check and goes to the password screen with a DUPLI payload.
 */
package com.tordatra.etisalat.forms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.tordatra.common.AmountParser;
import com.tordatra.common.AppSettings;
import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

import java.util.ArrayList;
import java.util.List;

import app.model.Bill;

import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class CashPowerPaymentActivity extends FormsActivity implements
		View.OnClickListener {

	/**
	 * Replaced in onCreate by the saved bills and may end up null, which initData treats as having
	 * no meters.
	 */
	private List<Bill> meters = new ArrayList<Bill>();
	/**
	 * Holds one entry per bill in the same order as meters, so an index chosen in the picker
	 * dialog is valid for both lists.
	 */
	private List<String> meterNames = new ArrayList<String>();
	private LinearLayout meterSection;
	private ImageButton meterSelectButton;
	private EditText meterEditText;
	private EditText amountEditText;
	private LinearLayout amountSection;
	private TextView meterLabel;

	/**
	 * A value of -1 means no meter is picked from the list; typing a number resets it to -1.
	 */
	private int selectedIndex = -1;
	private LinearLayout meterSelectLayout;
	private TextView selectedMeterView;
	private Button backButton;
	private Button submitButton;
	private Dialog dialog4;
	private Context context;
	private boolean hasMeters = true;
	/**
	 * Becomes true only after a reply with status "0". While it is false, submit sends a
	 * verification request instead of a payment.
	 */
	private boolean meterVerified = false;
	/**
	 * Read from the "isDuplicate" intent extra and kept false when the extra is absent.
	 */
	private boolean isDuplicate = false;

	/**
	 * Filled only from a successful verification reply. The payment message and payload read these
	 * fields, not the number the user entered.
	 */
	private String meterName = "";
	private String meterNumber = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The bills are loaded before the layout is bound, because bindViews leads to initData,
		// which reads this list.
		meters = AppSettings.getBills();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cashpowerpaymentactivity);
		// Runs bindViews, then initData, then setListeners, so listeners are attached only after
		// every view field has been found.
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
				// Only non-empty text resets the state. When the picker handler clears this field,
				// the text length is zero, so the meter just picked stays selected.
				if (s.length() > 0) {
					selectedMeterView.setText("");
					selectedIndex = -1;
					meterVerified = false;
					amountEditText.setText("");
					// Hiding the amount section means a changed meter must be verified again
					// before an amount can be entered.
					amountSection.setVisibility(View.GONE);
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

		meterEditText = (EditText) findViewById(R.id.edtMeter);
		meterLabel = (TextView) findViewById(R.id.tvTextMeter);

		amountSection = (LinearLayout) findViewById(R.id.linearLayout2);
		amountEditText = (EditText) findViewById(R.id.edtAmount);

		backButton = (Button) findViewById(R.id.button1);
		submitButton = (Button) findViewById(R.id.button2);

		initData();
	}

	protected void initData() {
		// Stored here so that dialogs, listeners and the SMS request all use this activity as
		// their context.
		context = this;
		Bundle extr = this.getIntent().getExtras();
		if (extr != null && extr.containsKey("isDuplicate")) {
			isDuplicate = extr.getBoolean("isDuplicate");
		}

		if (isDuplicate) {
			TextView title = (TextView) findViewById(R.id.titlebar);
			title.setText(getResources().getString(
					R.string.cash_power_duplicate));

			FontUtils.applyFonts(context,title);
			meterLabel.setText(getResources().getString(
					R.string.enter_meter_duplicate));
		}

		// Without saved bills the picker is hidden and the only way to give a number is to type
		// it.
		if (meters == null || meters.size() == 0) {
			hasMeters = false;
			meterSection.setVisibility(View.GONE);
		} else {
			for (Bill biller : meters) {
				meterNames.add(biller.getMeterNumber());
			}
		}

		amountSection.setVisibility(View.GONE);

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
								// The value of which indexes meterNames and meters alike, and it
								// is later read on submit as meters.get(selectedIndex).
								selectedIndex = which;
								meterVerified = false;
								meterName = "";
								meterNumber = "";
								amountEditText.setText("");
								amountSection.setVisibility(View.GONE);
								selectedMeterView.setText(meterNames
										.get(selectedIndex));
								// Clearing the typed text makes the list choice the one used on
								// submit. The watcher ignores this change because the text is
								// empty.
								meterEditText.setText("");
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
			String meterNumber;

			// A typed number takes priority over any meter picked from the list.
			String meternumbermanual = meterEditText.getText().toString()
					.trim();
			if (!EncodingUtils.isEmpty(meternumbermanual)) {
				meterNumber = EditTextUtils.getTrimmedText(meterEditText);
			} else {
				// An empty picker label means no meter is picked and selectedIndex is -1, so the
				// method returns before meters.get could be called with -1.
				if (EncodingUtils.isEmpty(selectedMeterView.getText()
						.toString())) {
					showToast(resources.getString(R.string.invalidmeternumber));
					return;
				}
				meterNumber = meters.get(selectedIndex).getMeterNumber();
			}

			if (EncodingUtils.isEmpty(meterNumber)) {
				showToast(resources.getString(R.string.invalidmeternumber));
				return;
			} else {
				// Submit takes one of three paths: a verified meter leads to payment, duplicate
				// mode sends a DUPLI request with no check, and anything else starts a
				// verification.
				if (meterVerified) {

					String amount = EditTextValidator
							.validateAmount(amountEditText);
					// An empty result from the amount validator ends the click without building a
					// payload.
					if (!EncodingUtils.isEmpty(amount)) {
						// The inherited buffers are cleared first so that text from an earlier
						// submit is not appended to.
						clearBuffers();
						
						// the payment uses the meter number confirmed by the verification reply
						StringBuilder sb = payloadBuffer;
						// Builds "APPBILL LAFIA ", then the confirmed number and amount through
						// SegmentWriter, then a literal <password/> tag and the language code.
						sb.append("APPBILL LAFIA");
						sb.append(' ');
						SegmentWriter.appendSegment(sb, this.meterNumber, ' ', amount, ' ');
						
						sb.append("<password/>").append(' ')
								.append(getLanguage());

						Resources resources1 = context
								.getResources();
						// The placeholders <meternumber>, <metername>, <amount> and <fee> in the
						// confirmation text are replaced one at a time.
						String message = resources1.getString(
								R.string.confirmmeterpayment).replace(
								"<meternumber>", this.meterNumber);
						message = message.replace("<metername>", meterName);
						message = message.replace("<amount>", amount);

						String fee = (new AmountParser(amount)).getLevelCode();

						message = message.replace("<fee>", fee);
						// The finished text is stored in the inherited messageBuffer before dialog
						// 1 is requested.
						messageBuffer.append(message);
						showDialog(1);

					} else {
						break;
					}

				} else if (isDuplicate == true) {
					
					// In duplicate mode the local number is used as entered or picked; no reply
					// from the server takes part.
					clearBuffers();
					StringBuilder sb = payloadBuffer;
					SegmentWriter.appendSegment(sb, "DUPLI", ' ', meterNumber, ' ');
					
					sb.append("<password/>").append(' ')
							.append(getLanguage());
					
					Intent intent = new Intent(context,
							PasswordActivity.class);
					startActivity(intent);
					// The form is finished, so going back from the password screen does not return
					// to it.
					finish();
				} else {
					// Until a meter is verified, every submit sends a new verification request; a
					// successful reply then shows the amount field.
					requestMeterName(meterNumber);
				}
			}
		}
	}

	/**
	 * Sends "VRFY GETMETERNAME <number> <language>" by SMS; for example, meter 12345 in "en" gives
	 * "VRFY GETMETERNAME 12345 en". The local variable named meterName holds that outgoing text.
	 */
	private void requestMeterName(final String meterNumber) {
		final String verification = "VRFY" + ' ';
		final String meterName = verification + "GETMETERNAME" + ' '
				+ meterNumber + ' ' + getLanguage();
		SmsSupport callback = new SmsSupport() {

			@Override
			public boolean matches2(String from, final String text) {

				// The reply updates views, so its handling is posted to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							JSONParser parser = new JSONParser();
							JSONObject json = (JSONObject) parser.parse(
									text, (ContainerFactory) null);
							// Each key is optional and defaults to "". A reply with no status is
							// therefore treated as a failure.
							String description = "";
							if (json.containsKey("description"))
								description = (String) json.get("description");
							String meterName = "";
							if (json.containsKey("meterName"))
								meterName = (String) json.get("meterName");
							String meterNumber = "";
							if (json.containsKey("meterNumber"))
								meterNumber = (String) json.get("meterNumber");
							String status = "";
							if (json.containsKey("status"))
								status = (String) json.get("status");

							// Only status "0" counts as success. The name and number from the
							// reply are then stored in the fields that the payment step reads.
							if (status.equals("0")) {
								meterVerified = true;
								CashPowerPaymentActivity.this.meterName = meterName;
								CashPowerPaymentActivity.this.meterNumber = meterNumber;
								amountSection.setVisibility(View.VISIBLE);
							} else {
								meterVerified = false;
								CashPowerPaymentActivity.this.meterName = "";
								CashPowerPaymentActivity.this.meterNumber = "";
								amountEditText.setText("");
								amountSection.setVisibility(View.GONE);
								showToast(getResources().getString(
										R.string.invalidmeternumber));
							}

						} catch (ParseException e) {
							e.printStackTrace();
							LocalDatabase.addHistory(context, text);
							Intent intent = new Intent(
									CashPowerPaymentActivity.this,
									HistoryActivity.class);
							startActivity(intent);
						} catch (NullPointerException npe) {
							npe.printStackTrace();
							meterVerified = false;
							CashPowerPaymentActivity.this.meterName = "";
							CashPowerPaymentActivity.this.meterNumber = "";
							amountEditText.setText("");
							amountSection.setVisibility(View.GONE);
							showToast(getResources().getString(
									R.string.invalidmeternumber));
						}
					}
				});
				// Returns true for every reply, whatever its content.
				return true;

			}

			@Override
			public boolean isRunning() {
				// All four remaining SmsSupport methods return the constant false.
				return false;
			}

			@Override
			public boolean isReady() {
				return false;
			}

			@Override
			public boolean isEnabled() {
				return false;
			}

			@Override
			public boolean hasPermission(String permission) {
				return false;
			}
		};

		// Sends the request in WAIT_RESPONSE mode with the callback above and a progress message.
		SoapClient.showSms((Activity) context,
				meterName, "", SmsSender.SendMode.WAIT_RESPONSE, callback,
				context.getResources().getString(R.string.smsprogress));

	}

	
}
