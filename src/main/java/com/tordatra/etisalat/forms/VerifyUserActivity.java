/*
 * Runs a two-stage SMS verification screen: the user enters a first name, a last name, a birth
 * date picked from a dialog and a balance, which are sent as a VRFYS request to the number passed
 * in the MSISDN extra. A reply containing "Validated" triggers an EULA GETOTP request. A reply
 * carrying a six-digit code in parentheses clears otpStage, locks the identity fields and reveals
 * the OTP input. OK then sends the typed OTP in an EULA OTP request, whose reply goes through
 * MessageRouter and, when properties 7 and 9 are stored, opens MainActivity. Every reply is
 * handled on the UI thread, payloadBuffer is cleared before each request, and dialog10 holds the
 * dialog built most recently so its buttons can dismiss it.
 */
package com.tordatra.etisalat.forms;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatra.common.AppLogger;
import com.tordatra.common.AppSessionManager;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.ecash.tg.MainActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.handler.MessageRouter;
import com.tordatra.handler.MessageRouter.IncomingMessage;
import com.tordatra.handler.RegistrationHandler;
import com.tordatra.utils.dialogs.DialogFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import dialogactions.DialogButtonOption;

public class VerifyUserActivity extends FormsActivity
{
	private EditText edtFirstname;
	private EditText edtBirthdate;
	private EditText edtBalance;
	private EditText edtLastname;
	private Button button2;
	private Button btnBack;
	private LinearLayout linearLayout3;
	private Context context;
	private EditText edtOTP;
	private LinearLayout linearLayout5;

	/**
	 * Filled from the MSISDN intent extra in initialize; it stays empty when that extra is absent,
	 * and every request is sent to this number.
	 */
	private String msisdn = "";
	/**
	 * Reassigned each time a dialog is built; button handlers dismiss through this field, so they
	 * act on whichever dialog was created last.
	 */
	private Dialog dialog10;
	/**
	 * True while identity details are collected. It becomes false only when the GETOTP reply
	 * matches the six-digit pattern, and from then on OK, validation and the date picker work on
	 * the OTP step.
	 */
	private boolean otpStage = true;
	private TextView tvOTP;
	/**
	 * Birth date in MMddyyyy form as sent in the VRFYS request. It is set only by the date picker
	 * and stays empty until a date is picked.
	 */
	private String birthDate = "";

	/**
	 * Month is zero-based, as DatePicker supplies it, so (1980, 0, 1) gives "01011980" with
	 * MMddyyyy and "01/01/80" with dd/MM/yy. Returns null if formatting throws.
	 */
	private String formatDate(int year, int monthOfYear, int dayOfMonth, String format)
	{
        String sbuff = null;
		try
		{
			Calendar cal = Calendar.getInstance();
			cal.set(year, monthOfYear, dayOfMonth);
			SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
			sbuff = formatter.format(cal.getTime());
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
        return sbuff;
	}

	/**
	 * Turns a name into request form by replacing spaces with underscores and upper-casing, so
	 * "jean paul" becomes "JEAN_PAUL". Returns null for empty input; validateInput rejects empty
	 * names before this is reached.
	 */
	private String getCode(String texttoModify)
	{
		if (EncodingUtils.isEmpty(texttoModify))
		{
			return null;
		}
		return texttoModify.replaceAll(" ", "_").toUpperCase(Locale.getDefault());
	}

	/**
	 * Runs only after the VRFYS reply contains "Validated". The payload is the GETOTP command
	 * segments followed by the msisdn.
	 */
	private void sendOTPRequest()
	{
		clearBuffers();
		SegmentWriter.appendSegment(payloadBuffer, "EULA GETOTP", ' ', "ANDROID", ' ');
		payloadBuffer.append(msisdn);
		SoapClient.showSmsWithFlag((Activity) context, payloadBuffer.toString(),
		msisdn, SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {
			@Override
			public boolean matches2(String number, final String text) {
				// The reply is posted to the UI thread because showResult changes views and opens
				// dialogs.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showResult(text);
					}
				});
				return true;
			}

			private void showResult(String text) {
				// Matches when the whole reply contains " (" immediately followed by exactly six
				// digits and a closing parenthesis; for example "Code (123456) sent" matches,
				// while "Code (12345)" does not. Only the match result is used, not the captured
				// groups.
				Pattern otpRegex = Pattern.compile("^(?<success>(?<string1>.*)(?<= \\()(?<otp>\\d{6})(?=\\))(?<string2>.*))$");
				Matcher matcher = otpRegex.matcher(text);
				if (matcher.matches())
				{
					// Switches to the OTP step and freezes the identity fields so that the values
					// already verified cannot be changed.
					otpStage = false;
					edtFirstname.setEnabled(false);
					edtLastname.setEnabled(false);
					edtBirthdate.setEnabled(false);
					edtBalance.setEnabled(false);
					tvOTP.setVisibility(View.VISIBLE);
					linearLayout5.setVisibility(View.VISIBLE);
				}
				else
				{
					// Any reply without the code pattern is shown as a notice, and the screen
					// stays in the identity step.
					dialog10 = DialogFactory.createSimpleDialog(context, getResources().getString(R.string.notify),
					text, new DialogButtonOption(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog10.dismiss();
						}
					}), R.style.MoovAlertDialogStyle);
					dialog10.show();
				}
			}

			@Override
			public boolean isRunning() {
				return false;
			}

			@Override
			public boolean isEnabled() {
				return false;
			}

			@Override
			public boolean isReady() {
				return false;
			}

			@Override
			public boolean hasPermission(String s) {
				return false;
			}
		}, context.getResources().getString(R.string.smsprogress), true);
	}

	/**
	 * bindViews must run after setContentView, because it looks up views in that layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verifyuserlayout);

		bindViews();
	}

	private void sendVerifyRequest()
	{
		clearBuffers();
		payloadBuffer.append("VRFYS ACCINFO").append(' ');
		payloadBuffer.append(getCode(edtFirstname.getText().toString())).append(' ');
		payloadBuffer.append(getCode(edtLastname.getText().toString())).append(' ');
		payloadBuffer.append(birthDate).append(' ');

		// The balance is sent exactly as typed; validateInput only checks that it is not empty.
		payloadBuffer.append(edtBalance.getText().toString()).append(' ');
		payloadBuffer.append(LocalDatabase.getDeviceId(context)).append(' ');
		payloadBuffer.append("3.0.1.2").append(' '); // App Version
		payloadBuffer.append(getLanguage());
		SoapClient.showSms((Activity) context, payloadBuffer.toString(), msisdn,
		SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {
			@Override
			public boolean matches2(String msisdn2, final String text) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showValidation(text);
					}
				});
				return true;
			}

			// The check is a case-sensitive substring test. Any other reply is shown as a short
			// toast and the user can edit the fields and resubmit.
			private void showValidation(String text) {
				if (text.contains("Validated")) {
					sendOTPRequest();
				} else {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public boolean isRunning() {
				return false;
			}

			@Override
			public boolean isEnabled() {
				return false;
			}

			@Override
			public boolean isReady() {
				return false;
			}

			@Override
			public boolean hasPermission(String s) {
				return false;
			}
		}, context.getResources().getString(R.string.smsprogress));
	}

	/**
	 * Builds "EULA OTP otp deviceId ANDROID version", taking the version from the app_version_name
	 * resource.
	 */
	private void sendOTPVerifyRequest()
	{
		clearBuffers();
		payloadBuffer.append("EULA OTP").append(' ');
		payloadBuffer.append(edtOTP.getText().toString()).append(' ');
		payloadBuffer.append(LocalDatabase.getDeviceId(context)).append(' ');
		payloadBuffer.append("ANDROID").append(' ');
		payloadBuffer.append(getResources().getString(R.string.app_version_name));

		SoapClient.showSms((Activity) context, payloadBuffer.toString(), msisdn,
		SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {
			@Override
			public boolean matches2(String msisdn2, final String text) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						handleVerified(text);
					}
				});
				return true;
			}

			// Registers RegistrationHandler before routing the reply. If the router then has no
			// registered classes, the reply is not processed; the screen only checks whether
			// properties 7 and 9 are stored.
			private void handleVerified(String text) {
				try {
					MessageRouter.register(RegistrationHandler.class);

					if (MessageRouter.registeredClasses == null || MessageRouter.registeredClasses.size() == 0)
					{
						AppLogger.writeLogToFile(context, "debug ito", "pumasok dito #2", false);

						boolean agentIdFlag = !EncodingUtils.isEmpty(LocalDatabase.getProperty(context, 7, ""));
						boolean storeNameFlag = !EncodingUtils.isEmpty(LocalDatabase.getProperty(context, 9, ""));
						AppSessionManager.getInstance(context).isFirstInstall();

						// Leaves for MainActivity only when both properties are non-empty;
						// otherwise this screen stays open with no message.
						if (agentIdFlag && storeNameFlag)
						{
							AppLogger.writeLogToFile(context, "debug ito", "pumasok dito #3", false);
							startActivity(new Intent(context, MainActivity.class));
							finish();
						}
						return;
					}

					// A reply the router rejects is shown in an error dialog using the message
					// content; an accepted reply goes through the same property check as above.
					IncomingMessage incoming = new IncomingMessage(context, text, "sms");
					if (!MessageRouter.process(incoming))
					{
						AppLogger.writeLogToFile(context, "debug ito", "pumasok dito #1", false);

						showErrorOnUi(incoming.getContent());
					}
					else
					{
						AppLogger.writeLogToFile(context, "debug ito", "pumasok dito #2", false);

						boolean agentIdFlag = !EncodingUtils.isEmpty(LocalDatabase.getProperty(context, 7, ""));
						boolean storeNameFlag = !EncodingUtils.isEmpty(LocalDatabase.getProperty(context, 9, ""));
						AppSessionManager.getInstance(context).isFirstInstall();

						if (agentIdFlag && storeNameFlag)
						{
							AppLogger.writeLogToFile(context, "debug ito", "pumasok dito #3", false);
							startActivity(new Intent(context, MainActivity.class));
							finish();
						}
					}
				}
				catch (Exception e)
				{
					AppLogger.writeLogToFile(context, "debug ito", "pumasok dito #4", false);
					e.printStackTrace();
					AppLogger.writeLogToFile(context, "debug ito", AppLogger.getStackTraceText(e), false);
				}
			}

			@Override
			public boolean isRunning() {
				return false;
			}

			@Override
			public boolean isEnabled() {
				return false;
			}

			@Override
			public boolean isReady() {
				return false;
			}

			@Override
			public boolean hasPermission(String s) {
				return false;
			}
		}, context.getResources().getString(R.string.smsprogress));
	}

	/**
	 * runOnUiThread executes at once when already on the UI thread, which is the case when
	 * handleVerified calls this method.
	 */
	private void showErrorOnUi(String errorMsg)
	{
		final String id = errorMsg;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showErrorDialog(id);
			}
		});
	}

	private void showErrorDialog(String errorMsg)
	{
		// These three messages offer Try again, which closes the dialog and keeps the OTP step so
		// a new code can be typed, or Exit. Every other error offers only Exit, which ends the
		// process.
		if (errorMsg.equals("OTP invalide") || errorMsg.equals("INVALID OTP") || errorMsg.equals(context.getString(R.string.datarequestfailedeula)))
		{
			dialog10 = DialogFactory.createTwoOptionDialog(context, getString(R.string.notify), errorMsg,
			new DialogButtonOption(getString(R.string.tryagain), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog10.dismiss();
					dialog10.cancel();
				}
			}), new DialogButtonOption(getString(R.string.exit), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog10.dismiss();
					System.exit(-1);
				}
			}), R.style.MoovAlertDialogStyle);
		} else {
			dialog10 = DialogFactory.createSimpleDialog(context, getString(R.string.notify),
			errorMsg, new DialogButtonOption(getString(R.string.exit), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog10.dismiss();
					System.exit(-1);
				}
			}), R.style.MoovAlertDialogStyle);
		}

		dialog10.show();
	}

	/**
	 * Checks the current stage's fields in a fixed order and reports only the first empty one in a
	 * dialog, returning false. The identity step checks first name, last name, birthDate (the
	 * picked value, not the text field) and then balance; the OTP step checks only the OTP. Only
	 * emptiness is tested.
	 */
	private boolean validateInput()
	{
		DialogButtonOption okBtn;
		String notice;
		String message;
		if (otpStage)
		{
			if (EncodingUtils.isEmpty(edtFirstname.getText().toString()))
			{
				notice = context.getResources().getString(R.string.notify);
				message = context.getResources().getString(R.string.firstnamerequired);
				okBtn = new DialogButtonOption(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog10.dismiss();
					}
				});
			}
			else
			{
				if (EncodingUtils.isEmpty(edtLastname.getText().toString()))
				{
					notice = context.getResources().getString(R.string.notify);
					message = context.getResources().getString(R.string.lastnamerequired);
					okBtn = new DialogButtonOption(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog10.dismiss();
						}
					});
				}
				else
				{
					if (EncodingUtils.isEmpty(birthDate))
					{
						notice = context.getResources().getString(R.string.notify);
						message = context.getResources().getString(R.string.invalidbirthdate);
						okBtn = new DialogButtonOption(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which)
							{
								dialog10.dismiss();
							}
						});
					}
					else
					{
						if (EncodingUtils.isEmpty(edtBalance.getText().toString()))
						{
							notice = context.getResources().getString(R.string.notify);
							message = context.getResources().getString(R.string.amountrequired);
							okBtn = new DialogButtonOption(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which)
								{
									dialog10.dismiss();
								}
							});
						} else {
							return true;
						}
					}
				}
			}
		}
		else
		{
			if (EncodingUtils.isEmpty(edtOTP.getText().toString()))
			{
				notice = context.getResources().getString(R.string.notify);
				message = context.getResources().getString(R.string.invalidotp);
				okBtn = new DialogButtonOption(context.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog10.dismiss();
					}
				});
			} else {
				return true;
			}
		}
		dialog10 = DialogFactory.createSimpleDialog(context, notice, message, okBtn, R.style.MoovAlertDialogStyle);
		dialog10.show();
		return false;
	}

	private void onLocalExit()
	{
		onBackPressed();
		return;
	}

	protected void setListeners() {
		linearLayout3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onDatePickerClick(v);
			}
		});

		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onOKClick(v);
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onLocalExit();
			}
		});
	}

	/**
	 * otpStage chooses which request OK sends, and each branch validates the fields for its own
	 * stage first.
	 */
	private void onOKClick(View v) {
		if (otpStage && validateInput())
		{
			sendVerifyRequest();
		}
		else
		{
			if (!otpStage && validateInput())
			{
				sendOTPVerifyRequest();
			}
		}
	}

	/**
	 * The picker is ignored once the OTP step starts, matching the locked identity fields. It
	 * opens on 1 January 1980, where month 0 is January.
	 */
	private void onDatePickerClick(View v) {
		if (otpStage)
		{
			new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					VerifyUserActivity.this.onDateSet(view, year, month, dayOfMonth);
				}
			}, 1980, 0, 1).show();
		}
	}

	/**
	 * Stores the sent form and the displayed form separately; the text shown in edtBirthdate is
	 * never read back.
	 */
	private void onDateSet(DatePicker datePicker, int year, int month, int day) {
		birthDate = formatDate(year, month, day, "MMddyyyy");
		edtBirthdate.setText(formatDate(year, month, day, "dd/MM/yy"));
	}

	/**
	 * The back button is the view with id button3. initialize must run last because it touches
	 * tvOTP and linearLayout5 and wires listeners to the views bound here.
	 */
	protected void bindViews() {
		edtFirstname = findViewById(R.id.edtFirstname);
		edtLastname = findViewById(R.id.edtLastname);
		linearLayout3 = findViewById(R.id.linearLayout3);
		edtBirthdate =  findViewById(R.id.edtBirthdate);
		edtBalance =  findViewById(R.id.edtBalance);
		tvOTP =  findViewById(R.id.tvOTP);
		linearLayout5 =  findViewById(R.id.linearLayout5);
		edtOTP =  findViewById(R.id.edtOTP);
		button2 =  findViewById(R.id.button2);
		btnBack =  findViewById(R.id.button3);
		initialize();
	}

	protected void initialize() {
		// context must be set before any listener or request uses it, since every dialog and toast
		// is built from it.
		context = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("MSISDN")) {
			msisdn = extras.getString("MSISDN");
		}

		// The OTP label and row stay hidden until a GETOTP reply matches the code pattern.
		tvOTP.setVisibility(View.GONE);
		linearLayout5.setVisibility(View.GONE);

		setListeners();
	}
}
