/*
 * Collects a PIN of 4 to 8 digits and substitutes it for every "<password/>" placeholder in the
 * request text held in payloadBuffer, then hands the result to a background task that sends it.
 * The request text is seeded from the "0" intent extra. Both the on-screen digit buttons and the
 * KeyboardView feed the same password builder. Each keystroke lights or dims the indicator image
 * whose index equals the builder's length, so the images track the digit count. SendMessageTask
 * shows a progress dialog, resolves the account number, registering the device when none is
 * stored, and posts the request through SoapService. It then opens a subscription or history
 * screen depending on the reply. onCreate must bind the views before any input, because
 * initKeyboards uses them.
 */
package com.tordatra.etisalat.forms;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatra.common.FormsActivity;
import com.tordatra.common.SmsTool;
import com.tordatra.common.LongParser;
import com.tordatra.common.LoadingDialog;
import com.tordatra.common.SoapService;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.etisalat.menu.EsouscriptionActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AltNumPasswordActivity extends FormsActivity implements
		KeyboardView.OnKeyboardActionListener, View.OnClickListener {

	public static final String ZERO = "0";

	/**
	 * PIN length bounds. MAX also sizes passwordImages, giving one indicator per possible digit.
	 */
	protected static final int MIN_PASSWORD_LENGTH = 4;
	protected static final int MAX_PASSWORD_LENGTH = 8;

	/**
	 * Backspace for the button path. After the delete, the new length is the index of the slot
	 * just vacated, so that image is switched off. OK is hidden and shown again only if at least
	 * MIN digits remain: 5 digits become 4 and OK stays, 4 become 3 and it is hidden. On an empty
	 * PIN nothing changes.
	 */
	public void deleteLastDigit() {
		if (password.length() > 0) {
			password.deleteCharAt(password.length() - 1);
			okButton.setVisibility(View.INVISIBLE);
			passwordImages[password.length()]
					.setImageResource(R.drawable.passwordoff);
		}
		if (password.length() >= MIN_PASSWORD_LENGTH) {
			okButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends only once at least MIN digits are entered. The substitution works on a String copy, so
	 * payloadBuffer keeps its placeholder for a later retry.
	 */
	public void submitPassword() {
		if (password.length() >= MIN_PASSWORD_LENGTH) {
			String filter = password.toString();
			int filterlen = filter.length();
			StringBuilder builder = payloadBuffer;
			String message = builder.toString();
			// String.replace swaps every occurrence of the placeholder, not just the first.
			message = message.replace("<password/>", password.toString());

			String cmd = builder.toString();
			String trans = builder.toString();
			sendPasswordMessage(message);
			cmd = cmd.toString();

		}
	}

	/**
	 * Sends the message unless this copy has expired or the SIM is not ready.
	 *
	 * @param text
	 */
	private void sendPasswordMessage(final String... text) {
		
		// Once the current date passes a fixed cutoff, a toast is shown and nothing is sent. A
		// parse failure is swallowed, and sending then goes ahead.
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		try {
			Date testdate = format.parse("2026-12-31");
			Date tst = new Date();
			if(tst.after(testdate)){
			showToast("Please update your copy.");
			return;
			}
		} catch (ParseException e) {			
		}		
	
		// Returns silently, with no message, when SmsTool reports the SIM is not ready.
		if (!SmsTool.isSimReady(this)) {
			return;
		}
		// Chooses the SMS or data confirmation text from the "medium" preference, which defaults
		// to "SMS".
		if (prefs != null) {
			int msgStringResource;
			String medium = prefs.getString("medium", "SMS");
			if (medium.equals("SMS")) {
				msgStringResource = R.string.confirmsendsms;
			} else {
				msgStringResource = R.string.confirmsenddata;
			}
			String msgString = getResources().getString(msgStringResource);
		}
		// A fresh task is created for each send. doInBackground reads only the first vararg.
		new SendMessageTask(this).execute(text);
	}

	/**
	 * The layouts that switchKeyboard picks from by PIN length, plus a dimmed layout for the
	 * inactive state.
	 */
	private Keyboard numericKeyboard;
	private Keyboard deleteKeyboard;
	private Keyboard okDeleteKeyboard;
	private Keyboard okDeleteNumericKeyboard;

	private Keyboard dimKeyboard;

	private Button digit1Button;
	private Button digit2Button;
	private Button digit3Button;
	private Button digit4Button;
	private Button digit5Button;
	private Button digit6Button;
	private Button digit7Button;
	private Button digit8Button;
	private Button digit9Button;
	private Button digit0Button;

	private Button okButton;
	private Button cancelButton;

	private KeyboardView keyboardView;

	/**
	 * The digits typed so far, 0 to MAX characters. Its length is always the index of the next
	 * indicator slot.
	 */
	protected StringBuilder password = new StringBuilder();

	protected boolean keyboardInitialized = false;

	/**
	 * Taken from the "sendmessage" intent extra, and true when that extra is absent.
	 */
	boolean sendMessage = true;

	boolean passwordSent = false;

	/**
	 * Runs from bindViews, so keyboardView, okButton and the digit buttons must already be bound.
	 */
	protected void initKeyboards() {
		keyboardInitialized = false;
		numericKeyboard = new Keyboard(this, R.xml.password_kbd_numeric_num);
		deleteKeyboard = new Keyboard(this,
				R.xml.password_kbd_numeric_del_num);
		okDeleteKeyboard = new Keyboard(this,
				R.xml.password_kbd_numeric_ok_del);

		okDeleteNumericKeyboard = new Keyboard(this,
				R.xml.password_kbd_numeric_ok_del_num);
		dimKeyboard = new Keyboard(this, R.xml.password_kbd_numeric_dim);
		keyboardView.setKeyboard(numericKeyboard);
		keyboardView.setPreviewEnabled(false);
		sendMessage = getIntent().getBooleanExtra("sendmessage", true);
		Intent intent = getIntent();
		String init = intent.getStringExtra("0");
		// clearBuffers runs before the append so the seeded text does not follow an older payload.
		// When there is no "0" extra, payloadBuffer is left as it is.
		if (init != null) {
			clearBuffers();
			payloadBuffer.append(init);
		}

		TextView titlebar = ((TextView) findViewById(R.id.titlebar));
		titlebar.setText(getResources().getString(R.string.security_code));
		FontUtils.applyFonts(this, titlebar);

		// OK stays hidden until appendDigit reaches MIN digits.
		okButton.setVisibility(View.INVISIBLE);
		bindListeners();
	}

	protected void bindListeners() {

		keyboardView.setOnKeyboardActionListener(this);

		digit1Button.setOnClickListener(this);
		digit2Button.setOnClickListener(this);
		digit3Button.setOnClickListener(this);
		digit4Button.setOnClickListener(this);
		digit5Button.setOnClickListener(this);
		digit6Button.setOnClickListener(this);
		digit7Button.setOnClickListener(this);
		digit8Button.setOnClickListener(this);
		digit9Button.setOnClickListener(this);
		digit0Button.setOnClickListener(this);

		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	private ImageView passwordImages[] = new ImageView[MAX_PASSWORD_LENGTH];

	/**
	 * Must follow setContentView, because it looks up the views and ends by calling initKeyboards.
	 */
	protected void bindViews() {
		keyboardView = (KeyboardView) findViewById(R.id.passwordKeyboardView1);

		passwordImages[0] = (ImageView) findViewById(R.id.pass1);
		passwordImages[1] = (ImageView) findViewById(R.id.pass2);
		passwordImages[2] = (ImageView) findViewById(R.id.pass3);
		passwordImages[3] = (ImageView) findViewById(R.id.pass4);
		passwordImages[4] = (ImageView) findViewById(R.id.pass5);
		passwordImages[5] = (ImageView) findViewById(R.id.pass6);
		passwordImages[6] = (ImageView) findViewById(R.id.pass7);
		passwordImages[7] = (ImageView) findViewById(R.id.pass8);

		digit1Button = (Button) findViewById(R.id.b1);
		digit2Button = (Button) findViewById(R.id.b2);
		digit3Button = (Button) findViewById(R.id.b3);
		digit4Button = (Button) findViewById(R.id.b4);
		digit5Button = (Button) findViewById(R.id.b5);
		digit6Button = (Button) findViewById(R.id.b6);
		digit7Button = (Button) findViewById(R.id.b7);
		digit8Button = (Button) findViewById(R.id.b8);
		digit9Button = (Button) findViewById(R.id.b9);
		digit0Button = (Button) findViewById(R.id.b0);

		okButton = (Button) findViewById(R.id.bOK);
		cancelButton = (Button) findViewById(R.id.bCANCEL);

		initKeyboards();
	}

	/**
	 * Runs one send off the UI thread. prefs and pendingMessages are static, so every task
	 * instance shares them, and prefs is loaded on first use.
	 */
	private static class SendMessageTask extends AsyncTask<String, Integer, String> {

		private Activity activity;

		private Context context;

		private LoadingDialog progressDialog;

		public static SharedPreferences prefs;

		public static String[] pendingMessages;

		/**
		 * Runs inside doInBackground. It resolves the number from the stored property 1, or
		 * registers when none is stored. It then posts text, number and device token, and routes
		 * to the next screen from the reply.
		 */
		private String sendRequest(String text, String number) {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			ActivityManager.RunningTaskInfo task = tasks.get(0);
			String topActivity = task.topActivity.getPackageName();
			String response = null;
			try {
				LocalDatabase.checkDeviceIdentity(context);
				String token = LocalDatabase.getDeviceId(context);
				// A null or empty argument falls back to the number stored under property 1.
				if (number == null || number.length() == 0) {
					number = LocalDatabase.getProperty(context, 1, "");
				}
				// no stored number yet: register the device first
				if (EncodingUtils.isEmpty(number)) {
					// Registration sends "REGIS <token>" by SMS and also calls this method again
					// with a non-empty placeholder number. That nested call skips this block, so
					// the recursion stops after one level.
					SmsTool.sendSmsWithFlags(activity, "REGIS " + token,
							null, SmsTool.FLAG_WAIT_FOR_RESULT);
					String components = sendRequest("REGIS " + token,
							"XXXXXXXXXX");
					// The first ':'-separated field is taken as the number. For example,
					// "12345:OK" gives 12345, which is saved. "ERROR:x" parses to 0, so the reply
					// is stored in history, HistoryActivity opens and the method returns without
					// finishing the activity.
					String result[] = components.split("\\:");
					number = result[0];
					long accountNumber = LongParser.parseLongOrDefault(number, 0L);
					if (accountNumber == 0) {
						LocalDatabase.addHistory(context, number);
						Intent historyIntent = new Intent(context,
								HistoryActivity.class);
						this.activity.startActivity(historyIntent);
						return number;
					}
					LocalDatabase.saveProperty(context, 1, number);
				}
				LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

				params.put("msisdn", number);
				params.put("message", text);
				params.put("token", token);
				// sendsms is "false" when text contains "REQC F" or "CVFY CANAL", and "true"
				// otherwise.
				params.put("sendsms", !text.contains("REQC F")
						&& !text.contains("CVFY CANAL") ? "true": "false");
				response = (String)SoapService.sendEulaOtpRequest(context, params);
				if (number !="XXXXXXXXXX") {
				// Parses the reply with json-simple. pwrd is the third space-separated token of
				// the text: "ADDREC VRFYPASS 1234 FR" gives "1234". A status of "0" opens
				// EsouscriptionActivity with no history entry. Any other status stores the reply's
				// message in history.
				if (text.contains("ADDREC VRFYPASS")) {
					JSONObject json;
					String serialNumber = null;
					try {
						org.json.simple.parser.JSONParser parser = new org.json.simple.parser.JSONParser();

						AbstractMap json1 = (org.json.simple.JSONObject) parser
								.parse(response, (org.json.simple.parser.ContainerFactory) null);

						String description = (String) json1
								.get("description");
						String refferenceId = ((String) json1
								.get("refid"));
						String message1 = ((String) json1
								.get("message"));
						String status = ((String) json1.get("status"));
						String pwrd = text.split(" ")[2];
						if (status.equals("0")) {
							Intent intent = new Intent(activity,
									EsouscriptionActivity.class);
							intent.putExtra("status", status);
							intent.putExtra("pwrd", pwrd);
							intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
							this.activity.startActivity(intent);
						} else {
							LocalDatabase.addHistory(context, message1);
							Intent historyIntent = new Intent(this.activity,
									HistoryActivity.class);
							this.activity.startActivity(historyIntent);
						}
					} catch (Exception je) {
						je.printStackTrace();
						try {
							json = new JSONObject(response);
							Iterator iter = json.keys();
							List<String> value = new ArrayList<String>();
							while (iter.hasNext()) {
							    String key = (String)iter.next();
							    value.add((String) json.get(key));
							}
							serialNumber = TextUtils.join(":", value);
							LocalDatabase.addHistory(context, serialNumber);
							Intent historyIntent = new Intent(context,
									HistoryActivity.class);
							this.activity.startActivity(historyIntent);
						} catch (Exception ex) {
							ex.printStackTrace();
							LocalDatabase.addHistory(context, response);
							Intent historyIntent = new Intent(context,
									HistoryActivity.class);
							this.activity.startActivity(historyIntent);
						}
					}
				}
				}
				// Reached on every path without an exception except the early registration return.
				this.activity.finish();
			} catch (Exception ex) {
				// Any exception replaces the reply with the sendexception string, which
				// onPostExecute then shows as a toast. The finally block closes the dialog in both
				// cases.
				response = context.getResources().getString(
						R.string.sendexception);
			} finally {
				progressDialog.dismiss();
			}
			return response;
		}

		/**
		 * The application context serves resources and the database. The activity starts screens
		 * and owns the non-cancelable dialog.
		 */
		public SendMessageTask(Activity activity) {
			this.activity = activity;
			this.context = activity.getApplicationContext();
			progressDialog = new LoadingDialog(activity);
			progressDialog.setCancelable(false);

		}

		@Override
		protected String doInBackground(String... params) {
			String text = params[0];
			// Property 108 works as a one-shot flag: when it is "1", it is reset to "0" and the
			// request is always sent. Otherwise a "GPRS" medium returns null without sending, and
			// any other medium sends.
			String flag = LocalDatabase.getProperty(context, 108, "0");
			if (flag.equals("1")) {
				LocalDatabase.saveProperty(context, 108, "0");
				return sendRequest(text, null);

			} else {
				if (prefs == null) {
					prefs = PreferenceManager.getDefaultSharedPreferences(this
							.context);
				}
				String medium = prefs.getString("medium", "SMS");
				if (medium.equals("GPRS")) {
					return null;

				}
			}
			return sendRequest(text, null);

		}

		/**
		 * Reads the "language" preference and falls back to the languagedefault resource.
		 */
		protected String getLanguage() {
			if (prefs == null) {
				prefs = PreferenceManager.getDefaultSharedPreferences(context);
			}
			String language = prefs.getString("language", context
					.getResources().getString(R.string.languagedefault));
			return language;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null result means nothing was sent, so only the dialog needs closing. For the
			// sendexception string, a long toast is shown.
			if (result == null) {
				progressDialog.dismiss();
			} else if (result.equals(context.getResources().getString(
					R.string.sendexception))) {
				Toast.makeText(context, result, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the background work starts.
			progressDialog.setTitle(context.getResources().getString(
					R.string.smsprogress));
			progressDialog.show();
			FontUtils.applyFonts(this.context, progressDialog
					.findViewById(android.R.id.message).getRootView());
			super.onPreExecute();
		}
	}

	@Override
	public void onClick(View view) {
		// Digit buttons append their label text. OK submits the PIN, and CANCEL acts as backspace.
		switch (view.getId()) {
		case R.id.b0:
			appendDigit(digit0Button.getText().toString());
			break;
		case R.id.b1:
			appendDigit(digit1Button.getText().toString());
			break;
		case R.id.b2:
			appendDigit(digit2Button.getText().toString());
			break;
		case R.id.b3:
			appendDigit(digit3Button.getText().toString());
			break;
		case R.id.b4:
			appendDigit(digit4Button.getText().toString());
			break;
		case R.id.b5:
			appendDigit(digit5Button.getText().toString());
			break;
		case R.id.b6:
			appendDigit(digit6Button.getText().toString());
			break;
		case R.id.b7:
			appendDigit(digit7Button.getText().toString());
			break;
		case R.id.b8:
			appendDigit(digit8Button.getText().toString());
			break;
		case R.id.b9:
			appendDigit(digit9Button.getText().toString());
			break;
		case R.id.bOK: {
			String message = payloadBuffer.toString();
			submitPassword();
			break;
		}
		case R.id.bCANCEL:
			deleteLastDigit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.newpasswordlayout);
		bindViews();
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		switch (primaryCode) {
		case Keyboard.KEYCODE_DELETE: {
			if (password.length() > 0) {
				password.deleteCharAt(password.length() - 1);
				passwordImages[password.length()]
						.setImageResource(R.drawable.passwordoff);
			}
			break;
		}
		// enter key
		case 10: {
			if (password.length() >= MIN_PASSWORD_LENGTH) {
				StringBuilder builder = payloadBuffer;
				sendRequest(builder.toString().replace("<password/>",
						password.toString()));
				builder.toString();
			}
			break;
		}

		default: {
			if (password.length() < MAX_PASSWORD_LENGTH) {
				// A key code becomes the typed character: code 55 appends '7'. Keys past MAX are
				// ignored.
				passwordImages[password.length()]
						.setImageResource(R.drawable.passwordon);
				password.append((char) primaryCode);
			}
			break;
		}

		}
		refreshKeyboard();
	}

	protected void refreshKeyboard() {
		switchKeyboard(true);
	}

	/**
	 * Posts to the UI thread. With active set, 0 digits show numeric, 1 to 3 show delete, 4 to 7
	 * show OK, delete and numeric, and 8 show OK and delete.
	 */
	protected void switchKeyboard(final boolean active) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!active) {
					keyboardView.setKeyboard(dimKeyboard);
				} else {

					int passwordLength = password.length();
					switch (passwordLength) {
					case MAX_PASSWORD_LENGTH:
						keyboardView.setKeyboard(okDeleteKeyboard);
						break;
					case 0:
						keyboardView.setKeyboard(numericKeyboard);
						break;
					default:
						if (password.length() < MIN_PASSWORD_LENGTH) {
							keyboardView.setKeyboard(deleteKeyboard);
						} else {
							keyboardView.setKeyboard(okDeleteNumericKeyboard);
						}
						break;
					}
				}
			}
		});
	}

	/**
	 * Empty callbacks that the listener interface requires.
	 */
	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int key) {
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeUp() {
	}

	/**
	 * Ignores digits past MAX. OK is hidden and then shown again only when the new length is at
	 * least MIN.
	 */
	public void appendDigit(String digit) {
		if (password.length() < MAX_PASSWORD_LENGTH) {
			okButton.setVisibility(View.INVISIBLE);
			passwordImages[password.length()]
					.setImageResource(R.drawable.passwordon);
			password.append(digit);
		}
		if (password.length() >= MIN_PASSWORD_LENGTH) {
			okButton.setVisibility(View.VISIBLE);
		}
	}
}
