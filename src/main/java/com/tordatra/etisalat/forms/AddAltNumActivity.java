/*
 * Runs a screen that registers a new alternative number in three SMS round trips, each routed
 * through SoapClient.showSms and answered in a matches2 callback. The first request's reply opens
 * an OTP dialog, the OTP check's reply sends the ADDREC record, and that reply is logged to
 * history before HistoryActivity opens. A three-minute OTP window is stored in InactiveTimerPrefs.
 * onStop saves it, onStart recomputes what is left, and onPause and onResume start and stop a
 * CountDownTimer. A window that runs out ends the screen on resume unless the OTP dialog is still
 * showing.
 */
package com.tordatra.etisalat.forms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.InactiveTimerPrefs;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender.SendMode;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.utils.dialogs.DialogFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import dialogactions.DialogAction;
import dialogactions.DialogButtonOption;

import org.json.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;

/**
 * Implements OnClickListener so that one onClick handles the send, back and contacts buttons, and
 * receives replies to sendRequest through the matches2 override.
 */
public class AddAltNumActivity extends FormsActivity implements OnClickListener {
	
	/**
	 * Views
	 */
	private LinearLayout altNumLayout;
	private TextView altMsisdnLabel, msisdnLabel;
	private EditText altMsisdnInput, msisdnInput;
	private Button sendButton, backButton;
	private ImageButton contactsButton;
	
	/**
	 * Misc Variables
	 */
	private Context context;
	/**
	 * Becomes true only when the "existing" extra is exactly "true". It decides whether the masked
	 * current number is shown and whether cancelling the OTP step asks for confirmation.
	 */
	private boolean isExisting = false;
	private Dialog otpDialog = null, cancelDialog = null;
	private InactiveTimerPrefs otpSession;
	private CountDownTimer countDownTimer;
	/**
	 * remainingMillis holds the milliseconds left in the OTP window, and expiryMillis holds the
	 * wall-clock time at which they run out. onStop saves both so that onStart can rebuild the
	 * window.
	 */
	private long remainingMillis, expiryMillis;
	/**
	 * timedOut2 is set by the timer's onFinish or by onStart when the saved end time has passed.
	 * onResume reads it to decide whether to close the screen.
	 */
	private boolean timedOut2, timerRunning;
	/**
	 * newAltNumber is the normalized number entered by the user. password comes from the "pwrd"
	 * extra and goes into the ADDREC command.
	 */
	private String newAltNumber = "", password = "", existingAltNumber = "";
	
	/**
	 * Moves expiryMillis forward to now plus remainingMillis, then counts down in one-second
	 * ticks, writing the time left back to remainingMillis on each tick. For example, 120000 ms
	 * left gives about 120 ticks before onFinish marks the window as timed out.
	 */
	private void startCountdown() {
		expiryMillis = System.currentTimeMillis() + remainingMillis;
		// Create countdown
        countDownTimer = new CountDownTimer(remainingMillis, 1000) { 
    		
            public void onTick(long millisUntilFinished) {
            	remainingMillis = millisUntilFinished;
            	updateCountdown();
            }
            
            public void onFinish() {
            	timerRunning = false;
            	timedOut2 = true;
            }
         }.start();
         
         // Set after start() returns, so a timer with nothing left to count can finish before this
         // line and then be flagged as running.
         timerRunning = true;
	}
	
	/**
	 * While the timer runs, this splits remainingMillis into minutes and seconds: 125000 ms gives
	 * 125 s, which is 2 minutes and 5 seconds. Otherwise it cancels any timer that exists.
	 */
	private void updateCountdown() {
    	if (timerRunning) {
    		// Retrieve digits
    		long top = remainingMillis;
    		final int minutes = (int)(top / 1000) / 60, seconds = (int)(top / 1000) % 60;
    	}
    	else {
    		try {if (countDownTimer != null) countDownTimer.cancel();} catch (Exception exc) {exc.printStackTrace();}
    	}
    }
	
	/**
	 * For an existing number, a confirmation dialog appears. OK closes the OTP dialog and the
	 * screen, and Cancel closes only the confirmation. For a new number the screen closes at once.
	 */
	private void showCancelDialog() {
    	// If new number, simply finish, else show warning
    	
    	if (isExisting) {
    		// Show dialog
    		cancelDialog = DialogFactory.createTwoOptionDialog(context, getResources().getString(R.string.app_name), 
    				getResources().getString(R.string.reconum_cancel_otp), 
    				new DialogButtonOption(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					if (otpDialog != null) otpDialog.dismiss();
        					cancelDialog.dismiss();
        					clearBuffers();
        					AddAltNumActivity.this.finish();
        				}
        			}),
    				new DialogButtonOption(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
        				@Override
        				public void onClick(DialogInterface dialog, int which) {
        					cancelDialog.dismiss();
        				}
        			}),
        			R.style.MoovAlertDialogStyle);
        	
        	cancelDialog.show();
    	}
    	else {
    		clearBuffers();
			AddAltNumActivity.this.finish();
    	}
    }
	
	/**
	 * remainingMillis is capped by the session's temp value. Cancelling and restarting happen
	 * only when a timer already exists, so before the first onPause nothing starts even if $start
	 * is true.
	 */
	private void resetCountdown(boolean $start) {
    	remainingMillis = Math.min(remainingMillis, otpSession.getTempTimerLeft());
		// Moves the end time forward from now, so the saved end time follows the capped value
		// rather than the earlier one.
		expiryMillis = System.currentTimeMillis() + remainingMillis;
    	if (countDownTimer != null) {
    		// Cancel timer
    		if (timerRunning) {
    			countDownTimer.cancel();
        		timerRunning = false;
        	}
    		// Both callers in this file pass false, so here the method only refreshes the two time
    		// fields and stops a running timer.
    		if ($start) startCountdown();
    	}	
    }
	
	/**
	 * Sends the final ADDREC command. The anonymous SmsSupport answers false to its four status
	 * queries and handles the reply in matches2, which always returns true.
	 */
	private void sendAddRecord(String $payload) {
		// Send request
		SoapClient.showSms((Activity)context, $payload, "", SendMode.WAIT_RESPONSE, new SmsSupport() {
			
			public boolean hasPermission(String number) {return false;}

			public boolean isRunning() {return false;}

			public boolean isEnabled() {return false;}

			public boolean isReady() {return false;}

			public boolean matches2(final String number, final String payload) {
				
				runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Parse json
                            JSONParser parser = new JSONParser(); 
                            // Expects a JSON object carrying "status" and "message". Text that is
                            // not JSON, or a reply with no status, throws and falls through to the
                            // catch.
                            org.json.simple.JSONObject json = (org.json.simple.JSONObject) parser.parse(payload, (ContainerFactory) null); 

                            String description = (String) json.get("description");
                            String refid = (String) json.get("refid");
                            String message = (String) json.get("message");
                            String status = (String) json.get("status");
                    	
                            // Status "0" means the record was added: the OTP dialog closes, the
                            // message goes to history and HistoryActivity replaces this screen.
                            if (status.equals("0")) {
                            	// Reload list
                            	otpDialog.dismiss();
                            	LocalDatabase.addHistory(context, message);
        						startActivity(new Intent(context, HistoryActivity.class));
        						AddAltNumActivity.this.finish();
                            }
                            else {
                            	// Close screen
                            	if (message.equalsIgnoreCase("OTP invalide") || message.equalsIgnoreCase("INVALID OTP") || 
                            			message.equals(context.getResources().getString(R.string.datarequestfailed)))
                            		;
                            	else {
                            		LocalDatabase.addHistory(context, message);
	        		            	context.startActivity(new Intent(context, HistoryActivity.class));
	        		            	AddAltNumActivity.this.finish();
                            	}
                            	
                            }
                        }
                        catch (Exception exc) {exc.printStackTrace();
                        	// Fallback parse with org.json: every value is cast to String and
                        	// joined with ":" in key-iterator order, so {"a":"x","b":"y"} becomes
                        	// "x:y". A value that is not a String throws, which leads to the
                        	// raw-payload branch.
                        	try {
								JSONObject jObject = new JSONObject(payload);
								Iterator<?> keys = jObject.keys();
								
								List<String> messages = new ArrayList<String>();
								
								while (keys.hasNext()) {
									messages.add((String) jObject.get((String)keys.next()));
								}
								
								String message = TextUtils.join(":", messages);
								LocalDatabase.addHistory(context, message);
								context.startActivity(new Intent(context, HistoryActivity.class));
								AddAltNumActivity.this.finish();
                        	}
                        	catch (Exception exc2) {
                        		exc2.printStackTrace();
	    		            	// Last resort: the raw reply text is stored in history unchanged.
	    		            	LocalDatabase.addHistory(context, payload);
	    		            	context.startActivity(new Intent(context, HistoryActivity.class));
	    		            	AddAltNumActivity.this.finish();
                        	}
                        }
                    }
                });
				
				return true;
			}
			
		}, context.getResources().getString(R.string.smsprogress));
	}
	
	/**
	 * otp is captured so that a successful check can put the same code into the ADDREC command.
	 */
	private void verifyOtp(String $payload, final String otp) {
		// Send request
		SoapClient.showSms((Activity)context, $payload, "", SendMode.WAIT_RESPONSE, new SmsSupport() {
			
			public boolean hasPermission(String number) {return false;}

			public boolean isRunning() {return false;}

			public boolean isEnabled() {return false;}

			public boolean isReady() {return false;}

			public boolean matches2(final String number, final String payload) {
				
				runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            // Parse json
                            JSONParser parser = new JSONParser(); 
                            org.json.simple.JSONObject json = (org.json.simple.JSONObject) parser.parse(payload, (ContainerFactory) null); 

                            String description = (String) json.get("description");
                            String refid = (String) json.get("refid");
                            String message = (String) json.get("message");
                            String status = (String) json.get("status");
                    	
                            if (status.equals("0")) {
                            	// Add record
                            	StringBuilder $temp = new StringBuilder("ADDREC ");
                            	// Builds "ADDREC <newAltNumber> <password> <otp> <language>", with
                            	// single spaces between the parts.
                            	$temp.append(newAltNumber).append(" ").append(password).append(" ");
                            	$temp.append(otp).append(" ").append(getLanguage());
                            	
                            	sendAddRecord($temp.toString());
                            }
                            else {
                            	// A rejected OTP shows a toast only, so the OTP dialog stays open
                            	// for a retry.
                            	showToast(context.getResources().getString(R.string.otp_invalid));
                            }
                        }
                        catch (Exception exc) {exc.printStackTrace();
                        	try {
								JSONObject jObject = new JSONObject(payload);
								Iterator<?> keys = jObject.keys();
								
								List<String> messages = new ArrayList<String>();
								
								while (keys.hasNext()) {
									messages.add((String) jObject.get((String)keys.next()));
								}
								
								String message = TextUtils.join(":", messages);
								LocalDatabase.addHistory(context, message);
								context.startActivity(new Intent(context, HistoryActivity.class));
								AddAltNumActivity.this.finish();
                        	}
                        	catch (Exception exc2) {
                        		exc2.printStackTrace();
	    		            	LocalDatabase.addHistory(context, payload);
	    		            	context.startActivity(new Intent(context, HistoryActivity.class));
	    		            	AddAltNumActivity.this.finish();
                        	}
                        }
                    }
                });
				
				return true;
			}
			
		}, context.getResources().getString(R.string.smsprogress));
	}
	
	// SMS Sending Method
	private void sendRequest(String $message) {
		// Passes this activity as the SmsSupport, so the reply to this first request reaches the
		// activity's own matches2.
		SoapClient.showSms(this, $message, "", SendMode.WAIT_RESPONSE, this, getResources().getString(R.string.smsprogress));
	}
	
	/**
	 * 180 * 1000 = 180000 ms, a three-minute window, set as both the timer value and the cap read
	 * by resetCountdown, with the end time at now + 180000. It runs on every setupViews call, so
	 * each newly created screen starts a full window.
	 */
	private void initOtpSession() {
		otpSession = new InactiveTimerPrefs(context);
		otpSession.setTimerLeft(180 * 1000);
		otpSession.setTempTimerLeft(180 * 1000);
		otpSession.setEndTime(System.currentTimeMillis() + (180 * 1000));
		otpSession.saveChanges();
	}

	protected void setupViews() {
		// Assigned first because every dialog, resource lookup and callback below uses context.
		context = this;
		
		// Hide views
		altMsisdnLabel.setVisibility(View.GONE);
		altNumLayout.setVisibility(View.GONE);
		
		// Set defaults
		altNumLayout.getBackground().setColorFilter(Color.parseColor("#C8C8C8"), PorterDuff.Mode.SRC_ATOP);
		
		// Read data
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
        	// Any value other than exactly "true" leaves isExisting false.
        	if (extras.containsKey("existing")) isExisting = extras.getString("existing").equals("true") ? true : false;
        	if (extras.containsKey("altnumber")) existingAltNumber = extras.getString("altnumber");
        	if (extras.containsKey("pwrd")) password = extras.getString("pwrd");
        }
		
		
		// If existing, show
		if (isExisting) {
			// The existing number appears only in masked form, through maskRange with range 3 to 8
			// and 'X', in the otherwise hidden alternative-number row.
			altMsisdnInput.setText(EncodingUtils.maskRange(existingAltNumber, 3, 8, 'X'));
			msisdnLabel.setText(getResources().getString(R.string.new_recovery_num));
			altMsisdnLabel.setVisibility(View.VISIBLE);
			altNumLayout.setVisibility(View.VISIBLE);
		}
		
		initOtpSession();
		bindListeners();
	}
	
	/**
	 * Handles the reply to the first request. Status "0" opens the OTP dialog, any other status is
	 * logged and the screen closes, and parse failures use the same two fallbacks as the other
	 * handlers.
	 */
	@Override
	public boolean matches2(final String sender, final String payload) {

		runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Parse json
                    JSONParser parser = new JSONParser(); 
                    org.json.simple.JSONObject json = (org.json.simple.JSONObject) parser.parse(payload, (ContainerFactory) null); 

                    String description = (String) json.get("description");
                    String refid = (String) json.get("refid");
                    String message = (String) json.get("message");
                    String status = (String) json.get("status");
            	
                    if (status.equals("0")) {
                    	// Show OTP DIalog
                		String temp2 = context.getResources().getString(R.string.recovery_num_otp);
                		// Puts the new number, masked with lowercase 'x', in place of the <msisdn>
                		// marker in the OTP prompt.
                		temp2 = temp2.replace("<msisdn>", EncodingUtils.maskRange(newAltNumber, 3, 8, 'x'));
                		otpDialog = DialogFactory.createOtpDialog(context, 
    			    			temp2,
                				new DialogAction(context.getResources().getString(R.string.validbutton), 
                						new OnClickListener() {

											@Override
											public void onClick(View v) {
												// Reads the code from DialogFactory's shared
												// inputField. An empty code shows a toast and sends
												// nothing.
												String $otp = EditTextUtils.getTrimmedText(DialogFactory.inputField);
												if (!EncodingUtils.isEmpty($otp)) {
													String buttonPress = "ADDREC VRFYOTP <otp/> <alternativenumber/> F";
													// For example, OTP "1234" and number "22890123456"
													// give "ADDREC VRFYOTP 1234 22890123456 F".
													buttonPress = buttonPress.replace("<otp/>", $otp).replace("<alternativenumber/>", newAltNumber);
													verifyOtp(buttonPress, $otp);
												}
												else {
													showToast(context.getResources().getString(R.string.otp_invalid));
												}
											}
                					
                				}),
								new DialogAction(context.getResources().getString(R.string.cancel),
										new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Dismisses nothing here; showCancelDialog decides between
										// confirming and closing right away.
										showCancelDialog();
									}
									
								})
							);
						otpDialog.show();
                    }
                    else {
                    	// Close screen
                    	LocalDatabase.addHistory(context, message);
        		    	// A non-zero status ends the flow: the server message is stored and the
        		    	// history screen opens.
        		    	AddAltNumActivity.this.startActivity(new Intent(context, HistoryActivity.class));
        		    	AddAltNumActivity.this.finish();
                    }
                }
                catch (Exception exc) {exc.printStackTrace();
                	try {
						JSONObject jObject = new JSONObject(payload);
						Iterator<?> keys = jObject.keys();
						
						List<String> messages = new ArrayList<String>();
						
						while (keys.hasNext()) {
							messages.add((String) jObject.get((String)keys.next()));
						}
						
						String message = TextUtils.join(":", messages);
						LocalDatabase.addHistory(context, message);
						context.startActivity(new Intent(context, HistoryActivity.class));
						AddAltNumActivity.this.finish();
                	}
                	catch (Exception exc2) {
                		exc2.printStackTrace();
    	            	LocalDatabase.addHistory(context, payload);
    	            	context.startActivity(new Intent(context, HistoryActivity.class));
    	            	AddAltNumActivity.this.finish();
                	}
                }
            }
        });

		return true;
	}

	@Override
	public void onClick(View v) {

		int viewid = v.getId();
		
		switch(viewid) {
			case R.id.button3:
			{
				// Goes straight to the parent back handling, skipping the cancel confirmation used
				// by the OTP dialog.
				super.onBackPressed();
				break;
			}
			case R.id.button2:
			{
				// The user's input is normalized against "228". An empty result sends nothing, and
				// otherwise the number replaces the <alternativenumber/> marker in the inherited
				// payloadBuffer.
				newAltNumber = EditTextValidator.normalizeMsisdn(msisdnInput, "228");
	    		if (!EncodingUtils.isEmpty(newAltNumber))
	    			sendRequest(payloadBuffer.toString().replace("<alternativenumber/>", newAltNumber));
				break;
			}
			case R.id.btnContacts:
			{
				pickContact();
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaltnumberlayout);
		// findViews ends by calling setupViews, so view binding, reading the extras and starting
		// the OTP session all happen here, before onStart.
		findViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroy timer
		if (countDownTimer != null) countDownTimer.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Counts down from remainingMillis while the screen is in the background, so a window can
		// run out while the user is away.
		startCountdown();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// After a timeout the screen closes unless the OTP dialog exists and is showing, in which
		// case the user can still enter the code.
		if (timedOut2) {
    		if (otpDialog == null) {
    			// Restart Activity
    			clearBuffers();
    			AddAltNumActivity.this.finish();
    		}
    		else if (!otpDialog.isShowing()) {
    			// Restart Activity
    			clearBuffers();
    			AddAltNumActivity.this.finish();
    		}
    	}
    	else {
    		if (countDownTimer != null) {
    			// Not timed out: the background countdown is stopped and the time fields are
    			// refreshed under the session cap.
    			resetCountdown(false);
    			countDownTimer.cancel();
    		}
    	}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (otpSession != null) {
			// Retrive remaining time
			remainingMillis = otpSession.getTimerLeft();
			timerRunning = otpSession.isActive();
			expiryMillis = otpSession.getEndTime();
			
			// Overwrites the loaded timer value with the time left until the saved end time. An
			// end 180000 ms after start, checked 50000 ms later, leaves 130000. A negative result
			// marks a timeout.
			remainingMillis = expiryMillis - System.currentTimeMillis();
			
			if (remainingMillis < 0) timedOut2 = true;
			else resetCountdown(false);
			
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (otpSession != null) {
			// Saves the time left and the end time so that the next onStart can recompute the
			// window.
			otpSession.setTimerLeft(remainingMillis);
			otpSession.setEndTime(expiryMillis);
			otpSession.saveChanges();
		}
	}
	
	protected void bindListeners() {
		// Set listeners
		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
		sendButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		contactsButton.setOnClickListener(this);
	}

	protected void findViews() {
		// Initialize views
		altNumLayout = (LinearLayout)findViewById(R.id.linearLayout1);
		altMsisdnLabel = (TextView)findViewById(R.id.tvAltMsisdn);
		msisdnLabel = (TextView)findViewById(R.id.tvMsisdn);
		altMsisdnInput = (EditText)findViewById(R.id.edtAltMsisdn);
		msisdnInput = (EditText)findViewById(R.id.edtMsisdn);
		sendButton = (Button)findViewById(R.id.button2);
		backButton = (Button)findViewById(R.id.button3);
		contactsButton = (ImageButton)findViewById(R.id.btnContacts);
		// Points the inherited phoneField at the new-number input.
		phoneField = msisdnInput;
		
		// Runs last, because setupViews needs every view field above to be assigned.
		setupViews();
	}

}
