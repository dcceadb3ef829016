/*
 * Runs an international transfer form in two stages. The user picks a country from three parallel
 * resource arrays and enters a number. The first Next press sends a "VRFY GETNDC" request through
 * SoapClient.showSms and parses the JSON reply; the reply sets international, onNet and offNet and
 * reveals the amount field. The next press validates the amount, builds a payload whose format
 * depends on the international value, and shows the confirmation dialog. The needsVerification
 * flag ties the stages together: any edit of the number sets it, so a changed number is always
 * re-verified. Setup runs in the order onCreate, bindViews, initData, bindListeners.
 */
package com.tordatra.etisalat.forms;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.AlertDialog;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.ecash.ga.CharStringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class TransfertInternationalActivity extends FormsActivity implements View.OnClickListener{
	/**
	 * The method is chosen from the "international" value of the verification reply, and it
	 * decides the payload format in showTransferConfirm.
	 */
	private enum TransferMethod{
		XMCASH,
		XCASH
	};

	private LinearLayout countrySelectLayout;
	private TextView countryName;
	private ImageButton countryButton;
	private EditText msisdnEdit;
	private ImageButton contactsButton;
	private EditText amountEdit;
	private Button backButton;
	private Button nextButton;
	private LinearLayout detailsLayout;
	private TextView countryCodeText;
	/**
	 * These three arrays are indexed together by selectedCountry, so the resource arrays must have
	 * the same length and order.
	 */
	private String[] countryNames = {};
	private String[] countryCodes = {};
	private String[] countryHits = {};
	/**
	 * A value of -1 means no country is chosen yet, and Next ignores clicks until one is.
	 */
	private int selectedCountry = -1;
	private String selectedCountryName = "";
	private String selectedCountryCode = "";
	private String selectedCountryHit = "";
	private boolean offNet;
	private boolean onNet;
	/**
	 * Set by every change to the number text, and cleared only by a successful verification reply.
	 */
	private boolean needsVerification = false;
	private Context context;
	/**
	 * Holds the reply's "international" value; it is emptied whenever the number changes.
	 */
	private String international = "";
	/**
	 * Records whether the number came from the phonebook or was typed, which selects the
	 * confirmation template.
	 */
	private PickMode destinationSource;
	private LinearLayout amountLayout;
	
	protected void bindViews() {
		countrySelectLayout = (LinearLayout) findViewById(R.id.countrySelect);
		countryName = (TextView) findViewById(R.id.tvCountry);
		countryButton = (ImageButton) findViewById(R.id.btnCountry);
		detailsLayout = (LinearLayout) findViewById(R.id.linearLayout2);
		countryCodeText = (TextView) findViewById(R.id.tvCountryCode);
		msisdnEdit = (EditText) findViewById(R.id.edtMsisdn);
		contactsButton = (ImageButton) findViewById(R.id.btnContacts);
		amountLayout = (LinearLayout) findViewById(R.id.linearLayout3);
		amountEdit = (EditText) findViewById(R.id.edtAmount);
		backButton = (Button) findViewById(R.id.button1);
		nextButton = (Button) findViewById(R.id.button2);
		phoneField = msisdnEdit;
		
		// initData hides layouts found above and then binds listeners, so it must run after every
		// findViewById here.
		initData();
	}

	protected void bindListeners() {
		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
		countrySelectLayout.setOnClickListener(new CountryPickerListener());
		countryButton.setOnClickListener(new CountryPickerListener());
		msisdnEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including the setText("") done by the country picker, discards the
				// previous verification and hides the amount until the new number is checked.
				needsVerification = true;
				offNet = onNet = false;
				international = "";
				amountEdit.setText("");
				amountLayout.setVisibility(View.GONE);
			}
		});
		contactsButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	protected void initData() {
		context = this;
		countryNames = getResources().getStringArray(R.array.transfert_international_country_array);
		countryCodes = getResources().getStringArray(R.array.transfert_international_country_code_array);
		countryHits = getResources().getStringArray(R.array.transfert_international_country_hits_array);
		detailsLayout.setVisibility(View.GONE);
		amountLayout.setVisibility(View.GONE);
		
		bindListeners();
	}
	
	private class CountryPickerListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The builder is shown for any clicked view, but only the two country ids give it a
			// title and items.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			switch (v.getId()) {
			case R.id.btnCountry:
			case R.id.countrySelect:
				builder.setTitle(context.getResources().getString(R.string.selecttransfertcountryhint));
				builder.setItems(countryNames, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(detailsLayout.getVisibility() == View.GONE)
							detailsLayout.setVisibility(View.VISIBLE);
						// Clearing the number also fires the text watcher, so a new country always
						// requires a fresh verification.
						msisdnEdit.setText("");
						amountEdit.setText("");
						amountLayout.setVisibility(View.GONE);
						
						selectedCountry = which;
						selectedCountryName = countryNames[selectedCountry];
						selectedCountryCode = countryCodes[selectedCountry];
						selectedCountryHit = countryHits[selectedCountry];
						countryName.setText(countryNames[selectedCountry]);
						countryCodeText.setText(String.format("+%s", countryCodes[selectedCountry]));
						
						// The length cap matches what normalizeMsisdn accepts for a local number:
						// 10 digits for Côte d'Ivoire, otherwise minAltMsisdn.
						if(selectedCountryName.equalsIgnoreCase("Côte d'Ivoire"))
							msisdnEdit.setFilters(new InputFilter[]{
									new InputFilter.LengthFilter(10)
							});
						else
							msisdnEdit.setFilters(new InputFilter[]{
									new InputFilter.LengthFilter(context.getResources().getInteger(R.integer.minAltMsisdn))
							});
					} 
				});
				break;
			}
			builder.create().show();
		}	
	}
	
	/**
	 * Returns the full international number, or "" when the number is rejected. Plus signs and
	 * spaces are stripped first. For Côte d'Ivoire, exactly 10 digits are required, and the
	 * country code is prefixed. For other countries, the number must also be non-empty and at
	 * least minMsisdn long. A number of maxAltMsisdn length is kept only if its first three
	 * characters equal the country code. A number of minAltMsisdn length gets the code prepended.
	 * For example, with code "233" and minAltMsisdn 9, "+123 456 789" becomes "233123456789".
	 */
	private String normalizeMsisdn(String msisdn) {
		String msisdndisplay = msisdn.replaceAll("\\+", "").replaceAll(" ", "");
		boolean isValid = !EncodingUtils.isEmpty(msisdndisplay);
		boolean accepted = false;

		if(msisdndisplay.length() < getResources().getInteger(R.integer.minMsisdn))
			isValid = false;
		// Côte d'Ivoire numbers are only checked by their length
		if(selectedCountryName.equalsIgnoreCase("Côte d'Ivoire")){
			if(msisdndisplay.length() != 10)
				return "";
			return selectedCountryCode + msisdndisplay;
		}
		if(msisdndisplay.length() == getResources().getInteger(R.integer.maxAltMsisdn)) {
			if(msisdndisplay.substring(0, 3).equals(selectedCountryCode))
				accepted = isValid;
		} else if(msisdndisplay.length() == getResources().getInteger(R.integer.minAltMsisdn)){
			msisdndisplay = selectedCountryCode + msisdndisplay;
			accepted = isValid;
		}
		if(accepted)
			return msisdndisplay;
		else
			return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			super.onBackPressed();
			break;
		case R.id.button2:
			// Without a chosen country the press is silently ignored.
			if(selectedCountry < 0)
				return;
			String msisdn = "";
			if(linkedText!=null){
				URLSpan[] spans = linkedText.getSpans(0, linkedText.length(), URLSpan.class);
				msisdn = spans[0].getURL();
				destinationSource = PickMode.PHONEBOOK;
			} else {
				msisdn = EditTextUtils.getTrimmedText(msisdnEdit);
				destinationSource = PickMode.NORMAL;
			}
			// Both typed and picked numbers pass through the same normalization, so a rejected
			// phonebook number also shows the destination-required toast.
			msisdn = normalizeMsisdn(msisdn);
			if(EncodingUtils.isEmpty(msisdn)) {
				showToast(getString(R.string.destinationrequired));
				return;
			}

			// The first valid press only verifies; the amount path is reached after a successful
			// reply clears the flag.
			if(needsVerification) {
				verifyMsisdn(msisdn);
			}else{
				String amount = EditTextValidator.validateAmount(amountEdit);
				if(EncodingUtils.isEmpty(amount))
					return;

				TransferMethod method;

				// Any other value, such as an empty or "notallowed" one, breaks out without
				// showing a confirmation.
				if(international.equalsIgnoreCase("XMCASH"))
					method = TransferMethod.XMCASH;
				else if(international.equalsIgnoreCase("XCASH"))
					method = TransferMethod.XCASH;
				else
					break;
				showTransferConfirm(msisdn, amount, method);
			}
			
			break;
		case R.id.btnContacts:
			pickContact();
			break;
		}
	}

	private void verifyMsisdn(String msisdn) {
		String text = "VRFY GETNDC " + msisdn + " " + getLanguage();
		// The reply body arrives in matches2, and parsing is posted to the UI thread because it
		// updates views and fields.
		SoapClient.showSms((Activity)context, text, "", SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {
			@Override
			public boolean matches2(String sender, final String body) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						JSONParser reader = new JSONParser();
						try{
							JSONObject json = (JSONObject) reader.parse(body);
							if(json.containsKey("description")) {
								String desc = (String) json.get("description");
							}
							if(json.containsKey("international"))
								international = (String) json.get("international");
							if(json.containsKey("message")) {
								String desc = (String) json.get("message");
							}
							if(json.containsKey("offNet"))
								offNet = (Boolean) json.get("offNet");
							if(json.containsKey("onNet"))
								onNet = (Boolean) json.get("onNet");
							String status = json.containsKey("status") ? (String) json.get("status") : "";
							// Success needs status "0", neither onNet nor offNet, and an
							// international value other than "notallowed". Only then is the amount
							// field shown. Any other combination leaves needsVerification set and
							// shows a toast.
							if(status.equals("0")) {
								if(onNet || offNet) {
									showToast(context.getResources().getString(R.string.invalidinternationalnumber));
								} else {
									if(international.equalsIgnoreCase("notallowed")) {
										showToast(context.getResources().getString(R.string.invalidinternationalnumunauthorized));
									} else {
										needsVerification = false;
										amountEdit.setText("");
										amountLayout.setVisibility(View.VISIBLE);
									}
								}
							}else{
								showToast(context.getResources().getString(R.string.invalidinternationalnumber));
							}
							
						} catch (ParseException e){
							// A body that is not JSON is stored in history, and HistoryActivity is
							// opened so the raw text can be read.
							e.printStackTrace();
							LocalDatabase.addHistory(TransfertInternationalActivity.this, body);
							startActivity(new Intent(TransfertInternationalActivity.this, HistoryActivity.class));
						}catch (NullPointerException e){
							// Catches, for example, an "onNet" key whose value is null, which
							// throws when it is unboxed to boolean.
							e.printStackTrace();
							showToast(context.getResources().getString(R.string.invalidinternationalnumber));
						}
					}
				});
				return true;
			}
			
			@Override
			public boolean isRunning() {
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
			public boolean hasPermission(String perm) {
				return false;
			}
		}, context.getResources().getString(R.string.smsprogress));
		
	}

	/**
	 * XMCASH sends the number suffixed with ":::" and the selected country's hit value after the
	 * fixed command prefix. XCASH sends "CASH" with the plain number. In both cases
	 * CharStringAppender adds a space, the amount, a space and the password placeholder, and then
	 * the language code follows.
	 */
	private void showTransferConfirm(String msisdnNormalized, String amount, TransferMethod method) {
		String msisdn = msisdnNormalized;
		clearBuffers();
		switch (method) {
		case XMCASH:
			msisdn = String.format("%s:::%s", msisdnNormalized, selectedCountryHit);
			payloadBuffer.append("XMCASH MFS_AFRICA_SEND");
			payloadBuffer.append(' ');
			payloadBuffer.append(msisdn);
			CharStringAppender.append(payloadBuffer, ' ', amount, ' ', "<password/>");
			payloadBuffer.append(' ').append(getLanguage());
			break;
		case XCASH:
			payloadBuffer.append("CASH");
			payloadBuffer.append(' ');
			payloadBuffer.append(msisdn);
			CharStringAppender.append(payloadBuffer, ' ', amount, ' ', "<password/>");
			payloadBuffer.append(' ').append(getLanguage());
			break;
		}
		String content = "";
		// The confirmation shows the normalized number without the hit suffix. The phonebook
		// template also fills <contactname> from the inherited selectedNumber.
		switch (destinationSource) {
		case NORMAL:
			content = context.getResources().getString(R.string.confirmtransfertnationalmanual);
			content = content.replace("<amount>", amount);
			content = content.replace("<msisdn>", msisdnNormalized);
			break;
		case PHONEBOOK:
			content = context.getResources().getString(R.string.confirmtransfertnational);
			content = content.replace("<amount>", amount);
			content = content.replace("<contactname>", EncodingUtils.chooseIfNotBlank(selectedNumber, selectedNumber, ""));
			content = content.replace("<msisdn>", msisdnNormalized);
			break;
		}
		
		messageBuffer.append(content);
		showDialog(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews looks up its views.
		setContentView(R.layout.transfertinternationallayout);
		bindViews();
	}

}
