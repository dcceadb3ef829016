/*
 * Lets the user pick a New World TV box number from a saved list, or type one, and ask the server
 * to verify it by SMS before asking them to confirm a renewal payment. onCreate loads the list,
 * binds the views and then calls initFromIntent, which calls bindListeners. The submit button
 * sends a VRFY command through SoapClient.showSms. The JSON reply is parsed on the UI thread. A
 * complete reply with a true status fills payloadBuffer and messageBuffer and opens dialog 1. A
 * false status or an unparsable reply stores the raw reply in history and opens HistoryActivity.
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

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.AppSettings;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.utils.dialogs.DialogFactory;

import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.ArrayList;
import java.util.List;

import dialogactions.DialogButtonOption;

public class NWTVRenewalActivity extends FormsActivity implements View.OnClickListener {
    
	/**
	 * The label canalboxNumberText shows the list entry that was picked; canalboxInput holds a
	 * typed number, and typing clears the pick.
	 */
	private TextView titleBar, canalboxSelectLabel, canalboxHint, canalboxNumberText;
	private EditText canalboxInput; 
	private Button backButton, submitButton;
	private LinearLayout listContainer, canalboxSelectLayout;
	/**
	 * Replaced in onCreate by AppSettings.getMessages(); entries are shown in the pick dialog in
	 * this order, so a dialog index is also an index into this list.
	 */
	private List<String> canalboxList = new ArrayList<String>();
	/**
	 * Index of the picked list entry, or -1 when nothing is picked or the user has typed a number.
	 */
	private int selectedIndex = -1;
	/**
	 * Starts empty so the equalsIgnoreCase checks in initFromIntent still run when the intent
	 * carries no "service" extra.
	 */
	private String serviceType = "";
	private Dialog dialog8;
	/**
	 * Set in initFromIntent; it must be set before any listener or SMS callback reads it.
	 */
	private Context context;
	private ImageButton canalboxButton; 
	
	@Override
	public void onClick(View v) {
	
		if(v.getId() == R.id.button1)
		{
			// Back
			super.onBackPressed();
		}
		else if(v.getId() == R.id.button2)
		{
			// A typed number wins over a picked one. For example, input "  12345 " gives "12345",
			// whatever is shown in the pick label.
			String selectedNewWorldtvAccount = "";
			
			if(!EncodingUtils.isEmpty(canalboxInput.getText().toString().trim()))
			{
				selectedNewWorldtvAccount = EditTextUtils.getTrimmedText(canalboxInput);
			}
			else
			{
				// If nothing is typed and nothing is picked, the label is empty and the click is
				// ignored without a message.
				if(EncodingUtils.isEmpty(canalboxNumberText.getText().toString()))
					return;
				
				// This only runs when the label is non-empty. The label is set only together with
				// selectedIndex in onCanalboxChosen, so the index is a valid one here.
				selectedNewWorldtvAccount = canalboxList.get(selectedIndex);
			}
			
			if(EncodingUtils.isEmpty(selectedNewWorldtvAccount))
			{
				showToast(getResources().getString(R.string.invalidnewworldtvaccount));
				return;
			}
			
			// verify new world account
			verifyNewWorldAccount(selectedNewWorldtvAccount);
		}
	}
	
	private void verifyNewWorldAccount(final String selectedNewWorldtvAccount)
	{
		// For account 12345 this builds "VRFY COMPTE_NEWWORLDTV 12345 " followed by the language
		// code from getLanguage().
		final String command = "VRFY COMPTE_NEWWORLDTV" + " " + selectedNewWorldtvAccount + " " + getLanguage();
		
		// The command is sent in WAIT_RESPONSE mode, with the SmsSupport callback below handling
		// the reply and the smsprogress string as the progress text.
		SoapClient.showSms((Activity)context, command, "", SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {
			
			@Override
			public boolean isReady() {
				return false;
			}
			@Override
			public boolean isRunning() {
				return false;
			}
			
			@Override
			public boolean hasPermission(String sms) {
				// Whenever this hook is called, it shows the invalid-account toast and returns
				// false.
				showToast(context.getResources().getString(R.string.invalidnewworldtvaccount));
				return false;
			}
			
			
			@Override
			public boolean isEnabled() {
				return false;
			}
			
			@Override
			public boolean matches2(final String destination, final String response) {
				
				NWTVRenewalActivity.this.runOnUiThread(new Runnable()
				{
					public void run()
					{
						try {
							
							// parse the verification response
							JSONParser parser = new JSONParser();
							// Parses the reply as a JSON object. Missing keys leave their local
							// defaults below: empty strings, false and null.
							JSONObject jsonResponseObject = (JSONObject) parser.parse(response, (ContainerFactory) null);
							
							String formula = "";
							String paymentAmount = "";
							String accountReceivableNumber = "";
							String typeIdentifierAltCode = "";
							String errorCode = "";
							String errorMsg = "";

							boolean status = false;
							
							JSONObject paymentObject = null;
							
							if(jsonResponseObject.containsKey("formula"))
								formula = (String) jsonResponseObject.get("formula");
							
							if(jsonResponseObject.containsKey("payment"))
								paymentObject = (JSONObject) jsonResponseObject.get("payment");
							
							if(jsonResponseObject.containsKey("code"))
								errorCode = (String) jsonResponseObject.get("code");
							
							if(jsonResponseObject.containsKey("message"))
								errorMsg = (String) jsonResponseObject.get("message");
							
							if(jsonResponseObject.containsKey("status"))
								status = Boolean.valueOf( (Boolean) jsonResponseObject.get("status"));
							
							if(paymentObject !=null)
							{
								if(paymentObject.containsKey("amount"))
									paymentAmount = (String) paymentObject.get("amount");
								
								if(paymentObject.containsKey("account-receivable-number"))
									accountReceivableNumber = (String) paymentObject.get("account-receivable-number");
								
								if(paymentObject.containsKey("type-identifier-alt-code"))
									typeIdentifierAltCode = (String) paymentObject.get("type-identifier-alt-code");
							}
							
							// incomplete response: report that it cannot be processed
							if(EncodingUtils.isEmpty(formula) || EncodingUtils.isEmpty(paymentAmount) || EncodingUtils.isEmpty(accountReceivableNumber) 
									 || EncodingUtils.isEmpty(typeIdentifierAltCode) || EncodingUtils.isEmpty(errorCode)|| EncodingUtils.isEmpty(errorMsg))
							{
								dialog8 = DialogFactory.createSimpleDialog(context, context.getResources().getString(R.string.app_name), context.getResources().getString(R.string.unable_to_process),
										new DialogButtonOption(context.getResources().getString(R.string.okay), (dialogInterface, which) -> dialogInterface.dismiss()),
										R.style.MoovAlertDialogStyle);
								
									dialog8.show();
									
									// Fonts are applied after show(), because the dialog's message
									// view only exists once the dialog is shown.
									FontUtils.applyFonts(context, dialog8.findViewById(android.R.id.message).getRootView());
									
									return;
							}
							
							if(status)
							{
									// Buffers are cleared before the payment command and the
									// confirmation text are built, so text from an earlier
									// verification does not carry over.
									clearBuffers();
									
									// The layout is APPBILL COMPTE_NEWWORLDTV, then account,
									// receivable number, type code, formula, amount, the password
									// placeholder and the language, separated by single spaces.
									payloadBuffer.append("APPBILL COMPTE_NEWWORLDTV").append(' ')
									.append(selectedNewWorldtvAccount).append(' ')
									.append(accountReceivableNumber).append(' ')
									.append(typeIdentifierAltCode).append(' ')
									.append(formula).append(' ')
									.append(paymentAmount).append(' ')
									.append("<password/>").append(' ')
									.append(getLanguage());
									
									payloadBuffer.toString();
									
									// Fills the box number and amount into the confirmation
									// template. The key cost comes from
									// EncodingUtils.firstNonBlank("", "0").
									String toDisplay = context.getResources().getString(R.string.confirmnewworldrenew).replace("<boxnumber>", selectedNewWorldtvAccount)
											.replace("<amount>", paymentAmount).replace("<keycost>", EncodingUtils.firstNonBlank("", "0"));
		
									messageBuffer.append(toDisplay);
									
									((Activity)context).showDialog(1);
							}
							else
							{
								// show error from history
								LocalDatabase.addHistory(NWTVRenewalActivity.this, response);
								
								Intent historyIntent = new Intent(NWTVRenewalActivity.this, HistoryActivity.class);
								startActivity(historyIntent);
								
								finish();
							}
							
						} catch (ParseException e) {
							e.printStackTrace();
							
							// A reply that is not valid JSON takes the same path as a false
							// status, so the user still sees the raw text in history.
							LocalDatabase.addHistory(NWTVRenewalActivity.this, response);
							
							Intent historyIntent = new Intent(NWTVRenewalActivity.this, HistoryActivity.class);
							startActivity(historyIntent);
							
							finish();
						}
					}
				});
				
				return true;
			}
		}, context.getResources().getString(R.string.smsprogress));
	}
	
    /**
     * Called from bindViews, so every view field is already set. It must run before bindListeners,
     * because the listeners use context.
     */
    protected void initFromIntent() 
    {
    	context = NWTVRenewalActivity.this;
    	
    	// grab service
        Bundle extras = getIntent().getExtras();
        
        if (extras != null && extras.containsKey("service")) 
        {
        	serviceType = extras.getString("service");
        }
        
        // An empty saved list hides the pick container. For the CANAL and NWTV services it also
        // changes the hint, leaving typing as the only way to enter a number.
        if (canalboxList == null || canalboxList.size() == 0) {
        	// hide the canalbox list when it is empty
        	listContainer.setVisibility(View.GONE);
        	if(serviceType.equalsIgnoreCase("CANAL") || serviceType.equalsIgnoreCase("NWTV"))
        	{
        		canalboxHint.setText(getResources().getString(R.string.enter_canalbox_na));
        	}
        }
        bindListeners();
    }
    
    protected void bindListeners()
    {
    	findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
    	
    	canalboxSelectLayout.setOnClickListener(new CanalboxSelectListener());
    	canalboxButton.setOnClickListener(new CanalboxSelectListener());
    	
    	// Typing any character drops the current pick. The watcher ignores empty text, so
    	// onCanalboxChosen clearing the input does not undo the pick it just made.
    	canalboxInput.addTextChangedListener(new TextWatcher() { 
    	     public void afterTextChanged (Editable s) { 
    	    	 if(s.length() > 0)
    	    	 {
    	    		 canalboxNumberText.setText("");
    	    		 selectedIndex = -1;
    	    	 }
    	     }
    	     
    	     public void beforeTextChanged (CharSequence s, int start, int count, int after) { 
    	    	
     	    } 
    	     
    	     public void onTextChanged (CharSequence s, int start, int before, int count) { 
    	  
     	    } 
    	 });
    	
    	backButton.setOnClickListener(this);
    	
    	submitButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
		
    	// The list is loaded before super.onCreate and before the views are bound, so
    	// initFromIntent can decide whether to hide the list.
    	canalboxList = AppSettings.getMessages();
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.nwtvrenewlayout);
        
        bindViews();
    }
    
    protected void bindViews() 
    {
    	titleBar = (TextView) findViewById(R.id.titlebar);
    	listContainer = (LinearLayout) findViewById(R.id.linearLayout1);
    	canalboxSelectLayout = (LinearLayout) findViewById(R.id.canalboxSelect);
    	canalboxSelectLabel = (TextView) findViewById(R.id.tvCanalboxSelect);
    	canalboxNumberText = (TextView) findViewById(R.id.tvCanalbox);
    	canalboxButton = (ImageButton) findViewById(R.id.btnCanalbox);
    	canalboxHint = (TextView)findViewById(R.id.tvTextCanalbox);
    	canalboxInput = (EditText) findViewById(R.id.edtCanalbox);
    	backButton = (Button) findViewById(R.id.button1);
    	submitButton = (Button) findViewById(R.id.button2);
    	initFromIntent();
    }
    
    private class CanalboxSelectListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The title and items are only set for the pick row or its icon; any other view would
			// show an empty dialog.
			AlertDialog.Builder adb = new AlertDialog.Builder(context);
			if(v.getId() == R.id.canalboxSelect || v.getId() == R.id.btnCanalbox)
			{
				adb.setTitle(
						context.getResources().getString(R.string.selectcanalboxhint));

				adb.setItems(canalboxList.toArray(new String[0]), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int index) {
						onCanalboxChosen(dialog, index);
					}
				});
			}
			AlertDialog ad = adb.create();
			ad.show();

		}
		
		/**
		 * Stores the index and shows the entry. Clearing the typed input afterwards makes the pick
		 * the value that submit uses.
		 */
		private void onCanalboxChosen(DialogInterface dialog, int index) {
			selectedIndex = index;
			canalboxNumberText.setText(canalboxList.get(index));
			canalboxInput.setText("");
		}
	}
}
