/*
 * Drives a recovery-number menu in which each step sends an SMS command through SoapClient.showSms
 * and handles the JSON reply in a callback. Item 1 looks up the alternate number and, after the
 * user confirms, sends a reset command; a status of "0" relaunches this activity with "status" and
 * "msisdn" extras, and onResume then opens CodeOublieActivity. When the intent carries "status"
 * "0" and "pwrd", onResume asks for the alternate number and opens AddAltNumActivity. Commands are
 * built in the shared FormsActivity.payloadBuffer, so clearBuffers must run before each append.
 * Replies that fail to parse are stored in the history and HistoryActivity is shown.
 */
package com.tordatra.etisalat.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.AddAltNumActivity;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.utils.dialogs.DialogFactory;

import dialogactions.DialogButtonOption;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;

public class EsouscriptionActivity extends ListActivity {
	/**
	 * Set to this activity in onCreate; the reply callbacks and dialog use it, and some calls cast
	 * it to Activity.
	 */
	private Context context;
	private String msisdn;
	/**
	 * Re-read from the launching intent on every onResume and also checked by
	 * requestOtpWithPassword.
	 */
	private Bundle extras = null;
	private Dialog confirmDialog = null;

	@Override
	protected void onListItemClick(AbsListView l, View v, int position, long id) {

		// Branches on the id stored in the row's view holder, not on the list position.
		MoovItemAdapter.ViewHolder holder = (MoovItemAdapter.ViewHolder) v.getTag();
		switch (holder.id) {
		case 0:
			// Item 0 builds a password-check command in the shared buffers and opens dialog 1; the
			// "<password/>" token sits in the payload that dialog works with.
			clearBuffers();
			FormsActivity.payloadBuffer.append("ADDREC VRFYPASS").append(' ')
					.append("<password/>").append(' ').append(getLanguage());
			FormsActivity.messageBuffer.append(getResources().getString(R.string.viewmodifyrecoverynumber));
			showDialog(1);
			break;

		case 1:
			// Item 1 goes straight to the alternate-number lookup without a dialog.
			sendAltNumQuery("ADDREC GETALTNUM " + getLanguage());
			break;
		}

	}

	/**
	 * Sends the confirmed reset command and, on status "0", relaunches this activity with the
	 * alternate number as "msisdn" so onResume can open CodeOublieActivity.
	 */
	private void sendConfirmedRequest(final String command,final String msisdn) {

		SoapClient
		.showSms(
				(Activity) context,
				command,
				"",
				SmsSender.SendMode.WAIT_RESPONSE,
				new SmsSupport() {

					@Override
					public boolean matches2(final String sms, final String response) {
						// The parsing, history writes and activity launches are posted to the UI
						// thread, whichever thread delivers the reply.
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								try {
									// A missing "status" key causes a NullPointerException at the
									// equals call, and a non-string value causes a
									// ClassCastException; both fall through to the catch below.
									org.json.simple.JSONObject json = (org.json.simple.JSONObject) new JSONParser()
									.parse(response, (ContainerFactory) null);
									String APIRequestId = (String) json
											.get("description");
									String ReferenceId = (String) json.get("refid");
									String StatusMessage = (String) json
											.get("message");
									String Status = (String) json.get("status");

									if (Status.equals("0")) {
										Intent myIntent = new Intent(context,
												EsouscriptionActivity.class);
										myIntent.putExtra("status", Status);
										myIntent.putExtra("msisdn", msisdn);
										// With NO_HISTORY the relaunched copy leaves the back
										// stack once the user moves on to CodeOublieActivity.
										myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
										context.startActivity(myIntent);

									} else {
										// Any non-"0" status records the server's "message" text
										// as a history entry.
										LocalDatabase.addHistory(context,StatusMessage);
										context.startActivity(new Intent(context,HistoryActivity.class));
									}

								} catch (Exception e1) {
									// Fallback: re-parses with org.json and joins every value with
									// ":". For example, {"error":"timeout"} has no status, so it
									// is recorded as "timeout".
									e1.printStackTrace();

									JSONObject json;
									try {
										json = new JSONObject(response);
										Iterator<String> keys = json.keys();
										List<String> values = new ArrayList<String>();
										while (keys.hasNext()) {

											String status = keys.next();
											// A non-string value, such as a numeric status, throws
											// here and sends control to the inner catch, which
											// records the raw response.
											String value = (String) json.get(status);
											values.add(value);
										}
										String detailsmsg = TextUtils.join(":", values);

										LocalDatabase.addHistory(context,detailsmsg);
										context.startActivity(new Intent(context,HistoryActivity.class));
									} catch (Exception e) {
										e.printStackTrace();
										LocalDatabase.addHistory(context,response);
										context.startActivity(new Intent(context,HistoryActivity.class));
									}
								}

							}
						});

						// The reply is always treated as matched, whatever it contains.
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
					public boolean hasPermission(String str) {
						return false;
					}
				}, context.getResources().getString(R.string.smsprogress));
	}

	private void requestOtpWithPassword(final String pwrd) {

		// Removes the trigger keys from the intent, so a later onResume, which re-reads the
		// intent's extras, does not repeat this request.
		if (null!=extras) {
			if (extras.containsKey("status")) {
				getIntent().removeExtra("status");

			}
			if (extras.containsKey("pwrd")) {
				getIntent().removeExtra("pwrd");
			}
		}

		// Uses the same alternate-number lookup as item 1, but the reply leads to
		// AddAltNumActivity instead of a reset dialog.
		SoapClient
		.showSms(
				EsouscriptionActivity.this,
				"ADDREC GETALTNUM " + getLanguage(),
				"",
				SmsSender.SendMode.WAIT_RESPONSE,
				new SmsSupport() {

					@Override
					public boolean matches2(String sms, final String response) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								try {
									org.json.simple.JSONObject json = (org.json.simple.JSONObject) new JSONParser()
									.parse(response, (ContainerFactory) null);
									String APIRequestId = (String) json
											.get("description");
									String AlternateMsisdn = (String) json
											.get("alternateMsisdn");
									String ReferenceId = (String) json.get("refid");
									String StatusMessage = (String) json
											.get("message");
									String Status = (String) json.get("status");

									Intent myIntent;

									// Builds the OTP command before checking the status, so
									// AddAltNumActivity finds it in the shared buffer on both
									// branches; "<alternativenumber/>" stays as a token in it.
									clearBuffers();
									FormsActivity.payloadBuffer.append("ADDREC GENOTP")
									.append(' ')
									.append("<alternativenumber/>")
									.append(' ').append(pwrd).append(' ')
									.append(getLanguage());

									// Status "0" means a number already exists: it is passed as
									// "altnumber" along with "existing"="true".
									if (Status.equals("0")) {
										myIntent = new Intent(
												context,
												AddAltNumActivity.class);
										myIntent.putExtra("existing", "true");
										myIntent.putExtra("altnumber",
												AlternateMsisdn);
										myIntent.putExtra("pwrd", pwrd);

										context.startActivity(myIntent);
									}else {
										// Any other status opens the same form with only the
										// password.
										myIntent = new Intent(
												context,
												AddAltNumActivity.class);
										myIntent.putExtra("pwrd", pwrd);

										context.startActivity(myIntent);
									}

								} catch (Exception e) {
									// Uses the same two-stage fallback as the other replies:
									// joined values first, then the raw response.
									e.printStackTrace();
									JSONObject json;
									try {
										json = new JSONObject(response);
										Iterator<String> keys = json.keys();

										List<String> values = new ArrayList<String>();

										while (keys.hasNext()) {

											String key = keys.next();
											String value = (String) json.get(key);
											values.add(value);

										}
										String detailsmsg = TextUtils.join(":",
												values);
										LocalDatabase.addHistory(context,detailsmsg);
										context.startActivity(new Intent(context,HistoryActivity.class));
									} catch (Exception e1) {
										e1.printStackTrace();
										LocalDatabase.addHistory(context,response);
										context.startActivity(new Intent(context,HistoryActivity.class));
									}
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
					public boolean hasPermission(String str) {
						return false;
					}

				}, getResources().getString(R.string.smsprogress));
	}

	// Looks up the alternate number and asks for confirmation before resetting it
	private void sendAltNumQuery(final String SMS) {

		// On status "0" the reset command is staged in the shared buffer, and the dialog's OK
		// button sends it.
		SoapClient
		.showSms((Activity) context, SMS, "",
				SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {

			@Override
			public boolean matches2(String sms, final String response) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						try {
							org.json.simple.JSONObject json = (org.json.simple.JSONObject) new JSONParser()
							.parse(response, (ContainerFactory) null);
							String APIRequestId = (String) json
									.get("description");
							final String AlternateMsisdn = (String) json
									.get("alternateMsisdn");
							String ReferenceId = (String) json.get("refid");
							String StatusMessage = (String) json
									.get("message");
							String Status = (String) json.get("status");

							// A non-"0" status records a fixed "no alternate number" message
							// instead of the server's text.
							if (Status.equals("0")) {
								// Clears the shared buffers before staging the command, because
								// they may still hold a payload from item 0.
								clearBuffers();
								FormsActivity.payloadBuffer
								.append("RSTPASS GENOTP").append(' ')
								.append(AlternateMsisdn).append(' ')
								.append(getLanguage());
								confirmDialog = DialogFactory
										.createTwoOptionDialog(
												context,
												context.getResources()
												.getString(
														R.string.notify),
														context.getResources()
														.getString(
																R.string.confirmresetrecoverynumber),
																new DialogButtonOption(
																		context.getResources()
																		.getString(
																				R.string.ok),
																		new DialogInterface.OnClickListener() {

																			@Override
																			public void onClick(
																					DialogInterface dialog,
																					int which) {
																				dialog.dismiss();

																				// Reads the buffer at click time, so anything that
																				// rewrites payloadBuffer while the dialog is open
																				// changes what is sent.
																				sendConfirmedRequest(FormsActivity.payloadBuffer
																						.toString(), AlternateMsisdn);
																			}
																		}),
																		new DialogButtonOption(
																				context.getResources()
																				.getString(
																						R.string.cancel),
																						new DialogInterface.OnClickListener() {

																							@Override
																							public void onClick(
																									DialogInterface dialog,
																									int which) {
																								dialog.dismiss();
																							}
																						}),
																						com.tordatra.etisalat.flooz.agent.ga.R.style.MoovAlertDialogStyle);
								confirmDialog.show();
								// Fonts are applied after show(), so the dialog's views exist for
								// findViewById.
								FontUtils.applyFonts(context,
										confirmDialog.findViewById(
												android.R.id.message).getRootView());
							} else {
								LocalDatabase.addHistory(context,getResources().getString(R.string.no_alt_num));
								startActivity(new Intent(context,HistoryActivity.class));
							}

						} catch (Exception e) {
							// A reply without a string "status" ends up here and is recorded the
							// same way as in the other senders.
							e.printStackTrace();
							JSONObject json;
							try {
								json = new JSONObject(response);
								Iterator<String> keys = json.keys();

								List<String> values = new ArrayList<String>();

								while (keys.hasNext()) {

									String key = keys.next();
									String value = (String) json.get(key);
									values.add(value);

								}
								String detailsmsg = TextUtils.join(":",
										values);
								LocalDatabase.addHistory(context,detailsmsg);
								startActivity(new Intent(context,HistoryActivity.class));
							} catch (Exception e1) {
								e1.printStackTrace();
								LocalDatabase.addHistory(context,response);
								startActivity(new Intent(context,HistoryActivity.class));
							}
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
			public boolean hasPermission(String str) {
				return false;
			}
		}, getResources().getString(R.string.smsprogress));
	}

	/**
	 * Passes the recovered alternate number to the password-recovery screen.
	 */
	private void openCodeOublieActivity(String msisdnStr) {
		Intent intent = new Intent(this, CodeOublieActivity.class);
		intent.putExtra("msisdn", msisdnStr);
		startActivity(intent);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Rows come from two parallel resource arrays; each row's holder id drives
		// onListItemClick.
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this,
				R.array.esubscription_menu_array, R.array.iairtime_array)));
		findViewById(R.id.btnMenu).setOnClickListener(
				new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(
				new FormsActivity.MenuClickListener());
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(getString(R.string.codeoublie));
		FontUtils.applyFonts(this, title);

		// Assigned last, but before any click or reply callback can use it.
		context = this;


	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on every resume, so extras from a relaunch through sendConfirmedRequest are
		// seen here.
		extras = getIntent().getExtras();

		if (null==extras){
			return;			
		}

		// The password branch is checked first: an intent with "status", "pwrd" and "msisdn" takes
		// this path. A status other than "0" does nothing.
		if (extras.containsKey("status")&& extras.containsKey("pwrd")) {

			if (extras.getString("status").equals("0")) {

				final String pwrd = extras.getString("pwrd");

				requestOtpWithPassword(pwrd);

			}
		}
		else if (extras.containsKey("status")&& extras.containsKey("msisdn")) {
			String statusStr = extras.getString("status");
			String msisdnStr = extras.getString("msisdn");
			if (statusStr.equals("0")) {
				openCodeOublieActivity(msisdnStr);
			}
		}




	}

}
