/*
 * Renews a Canalbox subscription in two SMS round trips. At creation the saved accounts are
 * loaded, the views are bound, the list is filled and the listeners are wired, in that order. A
 * number is either typed or picked from the saved list, and each choice clears the other. The
 * renew button sends a verify request and waits for a JSON reply. A complete reply turns into a
 * bill payment payload and a confirmation message shown by dialog 1; an incomplete reply shows an
 * error dialog, and a reply that will not parse is stored in history.
 */
package com.tordatra.etisalat.forms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.EditTextUtils;
import com.tordatra.common.AppSettings;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.utils.dialogs.DialogFactory;

import dialogactions.DialogButtonOption;
import app.model.Account;

import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.ArrayList;
import java.util.List;

public class CanalboxRenewalActivity extends FormsActivity implements View.OnClickListener {

	
	private TextView emptyMessageText;
	private LinearLayout canalboxLayout;
	private List<String> canalboxNames = new ArrayList<String>();
	private List<Account> canalboxes = new ArrayList<Account>();
	/**
	 * Index into canalboxes of the picked entry, or -1 when nothing is picked or the user has
	 * typed a number.
	 */
	private int selectedIndex = -1;
	private TextView selectedCanalboxText;
	private LinearLayout canalboxSelectLayout;
	private EditText canalboxNumberEdit;
	private Button backButton;
	private Button renewButton;
	private ImageButton canalboxDropdownButton;
	/**
	 * Display name put in the confirmation text; set only when the number comes from the saved
	 * list.
	 */
	private String cardName = "";
	private Dialog dialog3;
	private Context context;
	private boolean hasCanalboxes = true;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button1:
				super.onBackPressed();
				break;
			case R.id.button2:
				String canalboxnumber = null;
				// A typed number takes priority over a list selection, because the text watcher
				// clears the selection as soon as the user types.
				if(!EncodingUtils.isEmpty(canalboxNumberEdit.getText().toString().trim())) {
					canalboxnumber = EditTextUtils.getTrimmedText(canalboxNumberEdit);
					cardName = "";
				}
				else if(!EncodingUtils.isEmpty(selectedCanalboxText.getText().toString())) {
					// Only the list path sets a name; a typed number clears cardName, so it gets
					// the "NA" fallback.
					canalboxnumber = canalboxes.get(selectedIndex).getLabel();
					cardName = canalboxes.get(selectedIndex).getName();
				}
				else {
					//both are empty
					return;
				}
			
				// Only a saved account whose label is empty can reach this point with an empty
				// number, since a typed value was already checked after trimming.
				if(EncodingUtils.isEmpty(canalboxnumber)) {
					showToast(getResources().getString(R.string.invalidcanalboxnumber));
					return;
				}
				
				verifyCanalbox(canalboxnumber);
				
				break;
		}
	}
	
	private void verifyCanalbox(final String canalboxNumber) {
		// Builds the verify request as space-separated fields, e.g. number 12345 gives "VRFY
		// CANALBOX 1 12345 USSD " followed by the language code.
		String verifyPayload = "VRFY CANALBOX 1" + " " + canalboxNumber + " " + "USSD" + " " + getLanguage();
		
		SmsSupport sender = new SmsSupport(){
						
			@Override
			public boolean matches2(String senderno, final String buffer) {
				// The reply is handled on the UI thread because the branches below build dialogs
				// and start activities.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						
						JSONObject json = null;
						try {
							JSONParser p = new JSONParser();
							json = (JSONObject)p.parse(buffer, (ContainerFactory) null);

							// Missing keys become empty strings, so any absent field sends the
							// reply to the error branch instead of into the payload.
							String amount =  json.containsKey("Amount") ? (String) json.get("Amount") : "";
							String idbase = json.containsKey("IdBase") ? (String) json.get("IdBase") : "";
							String numcontract = json.containsKey("NumContract") ? (String) json.get( "NumContract") : "";
							String numsubscriber = json.containsKey("NumSubscriber") ? (String) json.get( "NumSubscriber") : "";
							String statuscode = json.containsKey("StatusCode") ? (String) json.get( "StatusCode") : "";
							String statusdesc = json.containsKey("StatusDesc") ? (String) json.get("StatusDesc") : "";
							String tokenid = json.containsKey("TokenId") ? (String) json.get( "TokenId") : "";
							
							// StatusDesc is read but is not required; the other six fields must
							// all be non-empty.
							if(!EncodingUtils.isEmpty(amount) && 
									!EncodingUtils.isEmpty(idbase) && 
									!EncodingUtils.isEmpty(numcontract) && 
									!EncodingUtils.isEmpty(numsubscriber) && 
									!EncodingUtils.isEmpty(statuscode) && 
									!EncodingUtils.isEmpty(tokenid)) {
								clearBuffers();
								
								// E.g. amount 5000, subscriber 77 and token "ab1" give "APPBILL
								// CANALBOX SUBS 12345 5000 77 WCGAMOBILE AB1 1 <password/> " and
								// the language code.
								String tid = tokenid.toUpperCase();
								
								payloadBuffer.append("APPBILL CANALBOX SUBS").append(' ').append(canalboxNumber)
								.append(' ').append(amount).append(' ').append(numsubscriber).append(' ').append("WCGAMOBILE")
								.append(' ').append(tid).append(' ').append("1").append(' ').append("<password/>")
								.append(' ').append(getLanguage());
								
								payloadBuffer.toString();
								
								
								// Relies on context having been set in loadCanalboxes before any
								// reply arrives.
								String confirmstring = context.getResources().getString(R.string.confirmcanalboxrenew).replace("<amount>", amount)
										.replace("<cardname>", EncodingUtils.firstNonBlank(cardName, "NA"));
								messageBuffer.append(confirmstring);
								((Activity) context).showDialog(1);
							}
							else {
								dialog3 = DialogFactory.createSimpleDialog(
										context,
										context.getResources().getString(R.string.app_name),
										context.getResources().getString(R.string.unable_to_process),
										new DialogButtonOption(
												context.getResources().getString(R.string.okay), new android.content.DialogInterface.OnClickListener(){
													@Override
													public void onClick(DialogInterface dialog, int which) {
														dialog.dismiss();
													}
												}), R.style.MoovAlertDialogStyle);
								dialog3.show();
								FontUtils.applyFonts(context, dialog3.findViewById(android.R.id.message).getRootView());
							}
						} catch (ParseException e) {
							e.printStackTrace();
							
							// A reply that is not JSON is saved as a history entry and the history
							// screen is opened so the user can still read it.
							LocalDatabase.addHistory(CanalboxRenewalActivity.this, buffer);
							Intent intent = new Intent(CanalboxRenewalActivity.this, HistoryActivity.class);
							startActivity(intent);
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
			public boolean hasPermission(String permission) {
				return false;
			}
		};
		
		// Sends the verify payload in WAIT_RESPONSE mode, and the reply is handed to the matches2
		// callback above.
		SoapClient.showSms(
				(Activity) context,
				verifyPayload,
				"", 
				SmsSender.SendMode.WAIT_RESPONSE, 
				sender,
				context.getResources().getString(R.string.smsprogress));

	}

	protected void loadCanalboxes() {
		// context is set here and is used later by the picker and reply handlers, so this method
		// must run before the user can act.
		context = this;
		// With no saved accounts the picker area is hidden and a hint is shown, which leaves the
		// typed number as the only way forward.
		if(canalboxes == null || canalboxes.size() == 0) {
			hasCanalboxes = false;
			canalboxLayout.setVisibility(View.GONE);
			emptyMessageText.setText(getResources().getString(R.string.enter_canalbox_na));
		}
		else {
			for(Account acc : canalboxes) {
				canalboxNames.add(acc.getName());
			}
		}
		setupListeners();
	}
	
	protected void setupListeners() {
		findViewById(R.id.btnMenu)
		.setOnClickListener(new MenuClickListener());
		canalboxSelectLayout.setOnClickListener(new CanalboxPickerListener());
		canalboxDropdownButton.setOnClickListener(new CanalboxPickerListener());
		canalboxNumberEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the number field from the picker fires this watcher with length 0, so
				// the selection just made is kept.
				if(s.length() > 0) {
					selectedCanalboxText.setText("");
					selectedIndex = -1;
				}
			}
		});
		
		backButton.setOnClickListener(this);
		renewButton.setOnClickListener(this);
	}

	private class CanalboxPickerListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			switch(v.getId()) {
			case R.id.btnCanalbox:
			case R.id.canalboxSelect:
				builder.setTitle(context.getResources().getString(R.string.selectcanalboxhint));
				// The picker's item index equals the index into canalboxes, because canalboxNames
				// was filled from that list in the same order.
				builder.setItems(canalboxNames.toArray(new String[0]), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectedIndex = which;
						selectedCanalboxText.setText(canalboxNames.get(which));
						canalboxNumberEdit.setText("");
					}
				});
				break;
			}
			Dialog dialog = builder.create();
			dialog.show();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The accounts are read before super.onCreate and before bindViews, so loadCanalboxes sees
		// the loaded list.
		canalboxes = AppSettings.getAccounts();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canalboxrenewlayout);
		bindViews();
	}
	
	protected void bindViews() {
		canalboxLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		canalboxSelectLayout = (LinearLayout) findViewById(R.id.canalboxSelect);
		selectedCanalboxText = (TextView) findViewById(R.id.tvCanalbox);
		canalboxDropdownButton = (ImageButton) findViewById(R.id.btnCanalbox);
		emptyMessageText = (TextView) findViewById(R.id.tvTextCanalbox);
		canalboxNumberEdit = (EditText) findViewById(R.id.edtCanalbox);
		backButton = (Button) findViewById(R.id.button1);
		renewButton = (Button) findViewById(R.id.button2);
		// Runs after every view above is found, because loadCanalboxes and setupListeners use
		// them.
		loadCanalboxes();
	}
	
}
