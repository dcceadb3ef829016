/*
 * Withdrawal screen that asks the server for a pending withdrawal as soon as it opens, then lets
 * the user confirm it. onCreate builds a loading dialog and calls sendRetraitRequest. That method
 * runs the SOAP call on a worker thread, parses the JSON reply and posts the result back to the UI
 * thread. Status "0" fills and locks the nickname and amount fields and saves the reference id.
 * Any other status, or an exception, shows a dialog whose button leaves the screen. The confirm
 * button then builds a payload from the saved reference id and opens dialog 1.
 */
package com.tordatra.etisalat.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LoadingDialog;
import com.tordatra.common.SoapService;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.utils.dialogs.DialogFactory;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import dialogactions.DialogButtonOption;

public class RetraitdArgentActivity extends FormsActivity implements View.OnClickListener {

	LoadingDialog loadingDialog = null;
	private EditText nicknameField;
	private ImageButton clearButton;
	private EditText amountField;
	/**
	 * Set only from the "refid" of a successful reply, and read by the confirm button's payload.
	 */
	private String refId;
	private String lastStatus;
	private String lastMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retraitdargent);

		Button button = (Button) findViewById(R.id.button2);
		button.setOnClickListener(this);

		button = (Button) findViewById(R.id.button3);
		button.setOnClickListener(this);

		clearButton = (ImageButton) findViewById(R.id.imageButton1);
		nicknameField = (EditText) findViewById(R.id.editText1);
		amountField = (EditText) findViewById(R.id.editText2);

		clearButton.setVisibility(View.GONE);
		clearButton.setOnClickListener(this);

		// The inherited phoneField is pointed at the nickname field, so base-class code that works
		// on phoneField acts on this view.
		phoneField = nicknameField;
		
		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());

		// Must run before sendRetraitRequest, because that method shows the loading dialog only
		// when loadingDialog is already set.
		showLoadingDialog(this);
		this.sendRetraitRequest();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button2:
			// A null result means the amount was rejected, and nothing is queued.
			String validAmount = EditTextValidator.validateAmount(amountField);
			if (validAmount == null)
				return;

			clearBuffers();
			// For reference id "R1" and language "fr" the payload is "APPAGNT R1 <password/> fr".
			// The amount and name appear only in the confirmation text.
			FormsActivity.payloadBuffer.append("APPAGNT").append(' ')
					.append(refId).append(' ').append("<password/>")
					.append(' ').append(getLanguage());
			// <amount> becomes the validated amount and <msisdn> is removed. ",<name>" becomes
			// whatever EncodingUtils.chooseIfNotBlank returns for selectedNumber: either a comma
			// plus the number, or an empty string.
			FormsActivity.messageBuffer.append(getResources().getString(
					R.string.confirmretrait)
					.replace("<amount>", validAmount)
					.replace("<msisdn>", "")
					.replace(
							",<name>",
							EncodingUtils.chooseIfNotBlank(
									selectedNumber,
									"," + selectedNumber,
									"")));
			showDialog(1);
			break;
		case R.id.button3:
			super.onBackPressed();
			break;
		case R.id.imageButton1:
			pickContact();
			break;
		}
	}

	public void sendRetraitRequest() {
		if (this.loadingDialog != null)
			this.loadingDialog.showWithTitle(this.getResources().getString(
					R.string.sending));

		// Request parameters are built from this activity and the language before the worker
		// thread starts.
		final AgentRequest request = new AgentRequest(this, getLanguage());

		new Thread(new Runnable() {
			public void run() {
				try {
					// The network call runs on the worker thread, so the UI thread is not blocked
					// while it waits.
					String respString = (String) SoapService
							.sendEulaOtpRequest(RetraitdArgentActivity.this,
									request.buildParams(RetraitdArgentActivity.this,
											false));
					final JSONObject json = (JSONObject) new JSONParser()
							.parse(respString);

					// If a key is missing, get returns null and toString throws. The catch below
					// turns that into an error dialog like any other failure.
					final String status = json.get("status").toString();
					final String message = json.get("message").toString();
					final String description = json.get("description")
							.toString();

					// Views and dialogs are touched only inside runOnUiThread, as Android requires
					// for UI work.
					RetraitdArgentActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (RetraitdArgentActivity.this.loadingDialog != null)
								RetraitdArgentActivity.this.loadingDialog
										.dismiss();

							// "0" means a pending withdrawal was found. The amount, nickname and
							// refid keys are read only in this branch.
							if (status.equals("0")) {
								final String amount = json.get("amount")
										.toString();
								final String nickname = json.get("nickname")
										.toString();
								refId = json.get("refid").toString();
								

								nicknameField.setText(nickname);
								amountField.setText(amount);
								// Both fields are locked so that the amount and nickname confirmed
								// are the ones the server returned.
								amountField.setEnabled(false);
								nicknameField.setEnabled(false);
								clearButton.setVisibility(View.GONE);

							} else {
								Dialog dialog = null;
								// Status "1" gets a fixed French notice. Any other non-zero status
								// shows the server's own message.
								if (status.equals("1")) {
									dialog = DialogFactory
											.createSimpleDialog(
													RetraitdArgentActivity.this,
													getString(R.string.notify),
													"Vous n'avez pas de retrait en attente.\nVeuillez contacter le point de vente Flooz.\nMerci",																		
													new DialogButtonOption(
															getString(R.string.okay),
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {
																	RetraitdArgentActivity.this
																			.onBackPressed();

																}
															}),
													R.style.MoovAlertDialogStyle);

								} else {
									dialog = DialogFactory
											.createSimpleDialog(
													RetraitdArgentActivity.this,
													getString(R.string.notify),
													message,
													new DialogButtonOption(
															getString(R.string.ok),
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface arg0,
																		int arg1) {
																	RetraitdArgentActivity.this
																			.onBackPressed();

																}
															}),
													R.style.MoovAlertDialogStyle);

								}
								// In every failure branch the dialog's button calls onBackPressed,
								// so the user leaves the screen after reading the notice.
								dialog.show();
							}
						}
					});

				} catch (final Exception e) {
					RetraitdArgentActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (RetraitdArgentActivity.this.loadingDialog != null)
								RetraitdArgentActivity.this.loadingDialog
										.dismiss();

							// The exception's own text is what the user sees.
							Dialog messageDialog = DialogFactory
									.createSimpleDialog(
											RetraitdArgentActivity.this,
											getString(R.string.notify),
											e.toString(),
											new DialogButtonOption(
													getString(R.string.ok),
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface dialog,
																int which) {

															RetraitdArgentActivity.this
																	.onBackPressed();

														}
													}),
											R.style.MoovAlertDialogStyle);

							messageDialog.show();

						}
					});

					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * Creates the dialog but does not show it. The "Loading" title set here is replaced by the
	 * sending string when sendRetraitRequest shows it.
	 */
	void showLoadingDialog(Context context) {

		loadingDialog = new LoadingDialog(context);

		loadingDialog.setCancelable(false);
		loadingDialog.setTitle("Loading");
	}

}
