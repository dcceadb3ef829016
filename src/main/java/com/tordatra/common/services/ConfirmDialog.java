/*
 * Shows a non-cancelable confirmation dialog for the text passed in the launching intent. It turns
 * the user's Accept or Reject into a follow-up request, built from the colon-split parts held in
 * RequestTask.responseParts. onResume reads the EXTRA_TEXT extra: "DISMISS" closes the activity,
 * and any other text is shown with showConfirmDialog. Accept either sends a CONF request through
 * RequestTask or opens PasswordActivity with a command that carries a <password/> placeholder;
 * Reject may send a CONF or MREJ request. The activity finishes after either button and whenever
 * it is paused, so it lives only while its dialog is up.
 */
package com.tordatra.common.services;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.tordatra.common.AppLogger;
import com.tordatra.common.RequestTask;
import com.tordatra.common.StringReplacer;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.PasswordActivity;

public class ConfirmDialog extends ListActivity {
	/**
	 * Static, so buildMessageDialog and showConfirmDialog share it and each call replaces the
	 * builder left by the previous one.
	 */
	public static AlertDialog.Builder dialogBuilder;
	/**
	 * Kept in a field so onPause can dismiss the dialog that showConfirmDialog created.
	 */
	AlertDialog dialog;
	public BroadcastReceiver receiver;
	/**
	 * Static cache filled on the first getLanguage call and then reused by every instance.
	 */
	protected static SharedPreferences prefs;
	/**
	 * Builds but does not show a dialog: a notify title, no cancel, bold centered 16-size text,
	 * and no buttons, which the caller adds. If an exception is caught, it returns whatever
	 * builder the static field last held.
	 */
	public static AlertDialog.Builder buildMessageDialog(Context context, String sMessage) {
	
		try {
			
			dialogBuilder = new AlertDialog.Builder(context);
			dialogBuilder.setTitle(R.string.notify);
			dialogBuilder.setCancelable(false);
			
			TextView tv = new TextView(context);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setTextSize(16);
			tv.setText(sMessage);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			
		
			dialogBuilder.setView(tv);
			

		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
		return dialogBuilder;
	}
	/**
	 * Returns the "language" preference, falling back to R.string.languagedefault; the value
	 * becomes the last token of every request built in this class.
	 */
	protected String getLanguage() {

		if (prefs == null) {
			prefs = PreferenceManager
					.getDefaultSharedPreferences((this)); 
		}
		
		return prefs.getString("language", (this.getResources().getString(R.string.languagedefault)));
	}
	
	/**
	 * The listeners read responseParts, captured here, so the parts must match the message given
	 * as sMessage when the dialog is built.
	 */
	public void showConfirmDialog(String sMessage) {
		try {
			
			dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle(R.string.notify);
			dialogBuilder.setCancelable(false);
			
			TextView tv = new TextView(this);
			tv.setTypeface(null, Typeface.BOLD);
			tv.setTextSize(16);
			tv.setText(sMessage);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			
			dialogBuilder.setView(tv);
			final Context context = this;
			// The parts of the message this dialog shows; a later message replaces the shared ones.
			final String[] responseParts = RequestTask.responseParts;
			dialogBuilder.setPositiveButton("Accept",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							// The tag at index 2 is tested before the tag at index 0. For parts
							// ["x","B","SEND","C"], Accept sends "CONF C B 0 <lang>"; Reject sends
							// the same with 1 in place of 0.
							if (responseParts[2].equals("SEND")) {
								String sms = "CONF " + responseParts[3] + " " + responseParts[1] + " 0 " + getLanguage();
								new RequestTask(ConfirmDialog.this).execute(sms);

							} else if (responseParts[2].equals("QURY")) {
								// Command goes to PasswordActivity under extra key "0", still
								// holding the literal <password/> placeholder, instead of being
								// sent from here.
								String sms = "APPBILL ENOC " + responseParts[1] + " " + responseParts[4] + " <password/> " + getLanguage();
								context.startActivity(new Intent(ConfirmDialog.this, PasswordActivity.class).putExtra("0", sms));

							} else if (responseParts[0].equals("MROR")) {

									// Part 1 passes through StringReplacer with the arguments " ",
									// "_" and a " " separator. Parts 3, the placeholder, 4, 5 and
									// the language follow, each separated by a space.
									StringBuilder builder = new StringBuilder("MRCHNFC ");
									StringReplacer.replaceAndAppend(responseParts[1], " ", "_", builder, " ");
									String sms = builder.append(responseParts[3]).append(" <password/> ").append(responseParts[4]).append(" ")
													.append(responseParts[5]).append(" ").append(getLanguage()).toString();
									
									// The built command is written to the log file before the
									// password screen opens.
									AppLogger.writeLogToFile(ConfirmDialog.this, "message", sms, false);
									context.startActivity(new Intent(ConfirmDialog.this, PasswordActivity.class).putExtra("0", sms));
								} else if (responseParts[0].equals("MRORNFC PURCHASE")) {

									// Same layout as the MROR branch; among the NFC tags only the
									// leading command word differs.
									StringBuilder builder = new StringBuilder("MRCHNFC ");
									StringReplacer.replaceAndAppend(responseParts[1], " ", "_", builder, " ");
									String sms = builder.append(responseParts[3]).append(" <password/> ").append(responseParts[4]).append(" ")
											.append(responseParts[5]).append(" ").append(getLanguage()).toString();
									AppLogger.writeLogToFile(ConfirmDialog.this, "message", sms, false);

									context.startActivity(new Intent(ConfirmDialog.this, PasswordActivity.class).putExtra("0", sms));
							} else if (responseParts[0].equals("MRORNFC CASHOUT")) {
									// Cash-out tag uses the AGNTNFC command with the same part
									// order.
									StringBuilder builder = new StringBuilder("AGNTNFC ");
									StringReplacer.replaceAndAppend(responseParts[1], " ", "_", builder, " ");
									String sms = builder.append(responseParts[3]).append(" <password/> ").append(responseParts[4]).append(" ")
											.append(responseParts[5]).append(" ").append(getLanguage()).toString();
									AppLogger.writeLogToFile(ConfirmDialog.this, "message", sms, false);

									context.startActivity(new Intent(ConfirmDialog.this, PasswordActivity.class).putExtra("0", sms));
								}  else if (responseParts[0].equals("CSINNFC")) {
									// The leading command here is two words, "MRORNFC CSIN",
									// followed by the same part order.
									StringBuilder builder = new StringBuilder("MRORNFC CSIN ");
									StringReplacer.replaceAndAppend(responseParts[1], " ", "_", builder, " ");
									String sms = builder.append(responseParts[3]).append(" <password/> ").append(responseParts[4]).append(" ")
											.append(responseParts[5]).append(" ").append(getLanguage()).toString();
									AppLogger.writeLogToFile(ConfirmDialog.this, "message", sms, false);

									context.startActivity(new Intent(ConfirmDialog.this, PasswordActivity.class).putExtra("0", sms));
								}
							// Runs after every branch, including when no tag matched, so the
							// activity always closes on Accept.
							dialog.dismiss();
							finish();

						}
			
					}).setNegativeButton("Reject",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (responseParts[2].equals("SEND")) {
								String sms = "CONF " + responseParts[3] + " " + responseParts[1] + " 1 " + getLanguage();
								new RequestTask(ConfirmDialog.this).execute(sms);
								

							} else  {
								 // Reject sends a request only for SEND and MROR messages; other
								 // tags close without contacting anything.
								 if (responseParts[0].equals("MROR") ) {
										try {
										
									// MREJ carries only part 5 and the language; any exception is
									// logged under the "MREJ" tag.
									String sms = "MREJ " + responseParts[5] + " " + getLanguage();
									new RequestTask(ConfirmDialog.this).execute(sms);
										} catch (Exception ex) {
											Log.e("MREJ", ex.toString());
										}
									}
							}
							dialog.dismiss();
							finish();

						}
					});

			// Assigned to the field before show so onPause can find and dismiss it.
			dialog = dialogBuilder.create();
			dialog.show();

		} catch (Exception ex) {
			System.out.println(ex.getMessage());
			ex.printStackTrace();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is set, which is why this comes
		// directly after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		IntentFilter filter = new IntentFilter();

		receiver = new BroadcastReceiver() {

			  @Override
			  public void onReceive(Context context, Intent intent) {
			   
			  }
			 };
			      // Registered here and unregistered in onDestroy; the two must stay paired,
			      // because unregistering a receiver that was never registered throws
			      // IllegalArgumentException.
			      registerReceiver(receiver, filter);
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver); 
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen drops the pending confirmation without sending either answer.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}		
		finish();
	}	
	@Override
	protected void onResume() {
		super.onResume();
			// Expects the EXTRA_TEXT extra that SmsReceiver puts on the intent it starts.
			Bundle extras = getIntent().getExtras();
			String s = extras.getString(Intent.EXTRA_TEXT);
			// The comparison ignores case, so "dismiss" also closes the activity without showing
			// anything.
			if(s.equalsIgnoreCase("DISMISS")){
				finish();
				
			} else {
				showConfirmDialog(s);
			}

		}
	
}
