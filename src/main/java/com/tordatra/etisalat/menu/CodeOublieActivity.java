/*
 * Runs the forgotten-code flow for a number passed in the launching intent's "msisdn" extra.
 * onCreate shows an OTP dialog that cannot be cancelled. The positive button builds an RSTPASS
 * VRFYOTP command and sends it through SoapClient.showSms, and the anonymous SmsSupport callback
 * reads the reply. A "status" of "0" leaves an RSTPASS template in the inherited payloadBuffer and
 * moves on to ChangePasswordNewActivity; any other status shows a toast and keeps the dialog open.
 * A reply that cannot be read as a status object is written to local history and HistoryActivity
 * is shown. The input field is shared through the static DialogFactory.inputField.
 */
package com.tordatra.etisalat.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EncodingUtils;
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
import com.tordatra.etisalat.forms.ChangePasswordNewActivity;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.utils.dialogs.DialogFactory;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;

import dialogactions.DialogAction;

public class CodeOublieActivity extends ListActivity {
	/**
	 * Set to this activity in onCreate before showRecoveryDialog runs. The dialog, its listeners
	 * and the SMS callback all read it, so it is null before that point.
	 */
	private Context context;
	/**
	 * Kept so that onDestroy can dismiss the dialog if it is still showing, since neither button
	 * dismisses it directly.
	 */
	private Dialog otpDialog;

	/**
	 * Called by the dialog's cancel button. It clears the shared buffers and then runs the
	 * inherited back behaviour, bypassing any override in this class.
	 */
	private void cancelAndExit() {
		clearBuffers();
		super.onBackPressed();
	}

	/**
	 * otp is passed alongside the full command so that a successful reply can build the reset
	 * template with the same code the user typed.
	 */
	private void sendVerifyOtp(final String cmd, final String otp) {
		// send now
		SmsSupport sls = new SmsSupport() {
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

			@Override
			public boolean matches2(String text, final String response) {
				// The reply is handled inside runOnUiThread because it shows toasts, starts
				// activities and finishes this one, and all of that must run on the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							JSONParser parser = new JSONParser();
							org.json.simple.JSONObject obj = (org.json.simple.JSONObject) parser.parse(response,
									(ContainerFactory) null);

							String description = (String) obj.get("description");
							String ref = (String) obj.get("refid");
							String message = (String) obj.get("message");
							String status = (String) obj.get("status");

							// Any exception in this block goes to the catch and sends the reply to
							// history. That includes a response that is not a JSON object, or one
							// without a "status" key, which leaves status null.
							if (status.equals("0")) {
								clearBuffers();
								// Example: otp 1234 gives "RSTPASS 1234 <password/> " followed by
								// the language. The <password/> tag is left literal here.
								payloadBuffer.append("RSTPASS").append(' ').append(otp).append(' ')//
										.append("<password/>")//
										.append(' ').append(getLanguage());
								startActivity(new Intent(context, ChangePasswordNewActivity.class));
								// Finishing triggers onDestroy, which dismisses the still-visible
								// dialog.
								finish();
							} else {
								// The dialog stays open so the user can retype the code.
								showToast(context.getResources().getString(R.string.otp_invalid));
							}

						} catch (Exception e) {
							e.printStackTrace();

							// not a status object: store all values of the response in the history
							try {
								// Fallback that joins every value of a flat JSON object with ':'.
								// For {"a":"x","b":"y"} it stores "x:y", in whatever order keys()
								// yields. A non-string value makes the cast throw and drops to the
								// raw-response branch.
								JSONObject json = new JSONObject(response);
								Iterator<String> iter = json.keys();
								ArrayList<String> array = new ArrayList<String>();

								while (iter.hasNext()) {
									String key = iter.next();

									array.add((String) json.get(key));
								}

								String str = TextUtils.join(":", array);

								LocalDatabase.addHistory(context, str);
								context.startActivity(new Intent(context, HistoryActivity.class));
								finish();
							} catch (Exception ex) {
								ex.printStackTrace();

								// Last resort: the reply text is stored exactly as received.
								LocalDatabase.addHistory(context, response);
								context.startActivity(new Intent(context, HistoryActivity.class));
								finish();
							}
						}
					}
				});

				return true;
			}
		};

		// The cast holds because the only value ever assigned to context is this activity.
		final Activity activity = (Activity) context;

		SoapClient.showSms(activity, cmd, "", SmsSender.SendMode.WAIT_RESPONSE, sls,
				getResources().getString(R.string.smsprogress));
	}

	/**
	 * Static, so the context is passed in. It publishes the input field through
	 * DialogFactory.inputField, replacing any earlier value, and the positive listener later reads
	 * it back from there. Back presses and outside taps are disabled, so only the two buttons act
	 * on the dialog.
	 */
	private static AlertDialog createOtpDialog(final Context context, String message, DialogAction positive,
			DialogAction negative) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.dialog_eula_otp, null);

		TextView tvMessage = (TextView) contentView.findViewById(R.id.tvMessage);

		Button btnPositive = (Button) contentView.findViewById(R.id.btnPositive);
		Button btnNegative = (Button) contentView.findViewById(R.id.btnNegative);

		DialogFactory.inputField = (EditText) contentView.findViewById(R.id.txtMsisdn);

		tvMessage.setText(message);
		btnPositive.setText(positive.getLabel());
		btnNegative.setText(negative.getLabel());

		btnPositive.setOnClickListener(positive.getClickListener());
		btnNegative.setOnClickListener(negative.getClickListener());

		FontUtils.applyFonts(context, contentView);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(contentView);
		builder.setCancelable(false);

		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);

		return alertDialog;
	}

	/**
	 * The try covers reading the resource string and masking. If either fails, the exception is
	 * printed and no dialog is posted.
	 */
	private void showRecoveryDialog(String receiverMsisdn) {
		try {
			String temp = context.getResources().getString(R.string.recovery_num_otp);

			final String msisdn = receiverMsisdn;
			// only the displayed number is masked
			final String dialogMessage = temp.replace("<msisdn>",
					EncodingUtils.maskRange(receiverMsisdn, 3, 8, 'x'));

			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					otpDialog = createOtpDialog(//
							context, //
							dialogMessage, //
							new DialogAction(//
									context.getResources().getString(R.string.validbutton), //
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// The field is read from the static
											// DialogFactory.inputField set by createOtpDialog. An
											// entry that is empty after trimming only shows the
											// invalid-OTP toast and sends nothing.
											String otp = EditTextUtils.getTrimmedText(DialogFactory.inputField);

											if (!EncodingUtils.isEmpty(otp)) {
												// Example: otp 1234 and a number N give "RSTPASS
												// VRFYOTP 1234 N " plus the language code.
												String cmd = //
														"RSTPASS" //
																+ " " + "VRFYOTP" //
																+ " " + otp //
																+ " " + msisdn //
																+ " " + getLanguage(); //

												sendVerifyOtp(cmd, otp);
											} else {
												showToast(context.getResources().getString(R.string.otp_invalid));
											}
										}
									}),
							new DialogAction(//
									context.getResources().getString(R.string.cancel), //
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											cancelAndExit();
										}
									}));

					otpDialog.show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setListAdapter( //
				new MoovItemAdapter(this, IconItem.loadItemsFromArrays(//
						this, R.array.esubscription_menu_array, R.array.iairtime_array)));

		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());

		// This assignment must come before showRecoveryDialog below, which reads context at once.
		context = this;

		Bundle extras = getIntent().getExtras();
		// Without extras there is no number to verify, so the activity backs out and returns
		// before the title bar is set. With extras but no "msisdn" key, no dialog is shown.
		if ((extras == null)) {
			super.onBackPressed();
			return;
		} //
		else {
			if (extras.containsKey("msisdn")) {
				showRecoveryDialog(extras.getString("msisdn"));
			}
		}

		TextView tv = (TextView) findViewById(R.id.titlebar);
		tv.setText(getString(R.string.codeoublie));
		FontUtils.applyFonts(this, tv);
	}

	@Override
	protected void onDestroy() {
		// Dismissing here keeps a dialog that is still showing from outliving its activity.
		if (otpDialog != null && otpDialog.isShowing()) {
			otpDialog.dismiss();
		}
		super.onDestroy();
	}
}
