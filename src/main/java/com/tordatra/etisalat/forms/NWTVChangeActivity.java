/*
 * Lets the user move a box from the AppSettings list to another formula, using text queries sent
 * through SoapClient.showSms that wait for a JSON reply. Picking a box sends a LIST query. Its
 * reply fills accountInfo and the index-aligned swapOptions and formulaNames lists. Picking a
 * different formula sends a SWAP query, whose reply fills swapResult. The confirm button needs
 * both replies: it builds the APPBILL payload and the confirmation text in the inherited buffers,
 * then opens dialog 1. An unparsable reply, or a SWAP reply whose status is false, is stored in
 * the history and HistoryActivity is started.
 */
package com.tordatra.etisalat.forms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.app.AlertDialog;

import app.model.CardData;
import app.model.SwapOption;

import com.tordatra.common.AppSettings;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class NWTVChangeActivity extends FormsActivity implements View.OnClickListener {

	private LinearLayout layout1;
	private LinearLayout boxSelectLayout;
	private TextView titleBar;
	private LinearLayout formulaLayout;
	private TextView boxSelectLabel, formulaSelectLabel;
	private Button backButton, confirmButton;
	private TextView boxNumberText, spareLabel, formulaText;
	private ImageButton boxButton;
	private LinearLayout formulaSelectLayout;
	private ImageButton formulaButton;
	private Dialog dialog7;
	/**
	 * Set by onFormulaSelected, and cleared on each box pick and by the SWAP query's
	 * hasPermission. Confirm refuses to build a payload while it is null.
	 */
	private SwapOption selectedSwapOption;
	/**
	 * Replaced by an empty CardData on each box pick, then filled from the LIST reply. Its label
	 * and summary go into the SWAP query, and its summary also goes into the APPBILL payload.
	 */
	private CardData accountInfo;
	private Context context;

	/**
	 * Null until the first SWAP reply parses. Each later reply replaces it with a new object.
	 */
	private SwapResult swapResult;
	/**
	 * Replaced in onCreate by AppSettings.getMessages(). Row i of the box dialog picks
	 * boxNames.get(i).
	 */
	private List<String> boxNames = new ArrayList<>();
	/**
	 * Filled together with formulaNames, one entry per offering, so row i of the formula dialog
	 * picks swapOptions.get(i).
	 */
	private List<SwapOption> swapOptions = new ArrayList<>();
	private List<String> formulaNames = new ArrayList<>();
	/**
	 * -1 means nothing picked yet. The formula index goes back to -1 on every box pick.
	 */
	private int selectedBoxIndex = -1;
	private int selectedFormulaIndex = -1;


	/**
	 * Runs from the end of bindViews, because bindListeners dereferences the bound views. With no
	 * boxes, back is pressed and a toast shown, but the listeners are still bound.
	 */
	private void initState() {
		context = this;
		if (boxNames == null || (boxNames.size() == 0)) {
			NWTVChangeActivity.this.onBackPressed();
			Toast.makeText(context, "no accounts", Toast.LENGTH_SHORT).show();
		}

		bindListeners();
	}

	private void bindListeners() {
		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
		boxSelectLayout.setOnClickListener(new ChoiceClickListener("box"));
		boxButton.setOnClickListener(new ChoiceClickListener("box"));

		formulaSelectLayout.setOnClickListener(new ChoiceClickListener("formula"));
		formulaButton.setOnClickListener(new ChoiceClickListener("formula"));

		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// button1 goes back; button2 confirms the swap.
		if (v.getId() == R.id.button1) {
			super.onBackPressed();
			
		} else if (v.getId() == R.id.button2) {
			// All three are needed because the payload reads payment fields. Payment exists only
			// when the SWAP reply carried a "payment" object.
			if (selectedSwapOption == null || swapResult == null || swapResult.getPayment() == null) {
				showToast(context.getResources().getString(R.string.noselectedformula));
				return;
			}

			clearBuffers();

			// For example, box "B1", receivable "A", alt code "T", current formula "F1", new
			// formula "F2" and amount "500" give "APPBILL COMPTE_NEWWORLDTV SWAP B1 A T F1 F2 500
			// <password/> " followed by the language.
			payloadBuffer.append("APPBILL").append(' ');
			payloadBuffer.append("COMPTE_NEWWORLDTV").append(' ');
			payloadBuffer.append("SWAP").append(' ');
			payloadBuffer.append(boxNumberText.getText()).append(' ');
			payloadBuffer.append(swapResult.getPayment().getAccountReceivableNumber()).append(' ');
			payloadBuffer.append(swapResult.getPayment().getTypeIdentifierAltCode()).append(' ');
			payloadBuffer.append(accountInfo.getSummary()).append(' ');
			payloadBuffer.append(formulaText.getText()).append(' ');
			payloadBuffer.append(swapResult.getPayment().getAmount()).append(' ').append("<password/>").append(' ');
			payloadBuffer.append(getLanguage());

			// String.replace swaps every occurrence of each placeholder. A placeholder missing
			// from the resource text leaves it unchanged.
			String confirm = context.getResources().getString(R.string.confirmnwtvchange);
			confirm = confirm.replace("<boxnumber>", boxNumberText.getText());
			confirm = confirm.replace("<formula>", formulaText.getText());
			confirm = confirm.replace("<amount>", swapResult.getPayment().getAmount());
			messageBuffer.append(confirm);
			((Activity) context).showDialog(1);
		}
	}

	/**
	 * Sends "VRFY COMPTE_NEWWORLDTV SWAP <box> <label> <summary> <formula> <language>", where
	 * label and summary are the subscription number and current formula stored from the LIST
	 * reply.
	 */
	private void submitSwapRequest(CardData info) {
		StringBuilder sb = new StringBuilder();
		sb.append("VRFY").append(' ');
		sb.append("COMPTE_NEWWORLDTV").append(' ');
		sb.append("SWAP").append(' ');
		sb.append(boxNumberText.getText()).append(' ');
		sb.append(info.getLabel()).append(' ');
		sb.append(info.getSummary()).append(' ');
		sb.append(formulaText.getText()).append(' ');
		sb.append(getLanguage());
		SoapClient.showSms((Activity) context, sb.toString(), "", SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {
			@Override
			public boolean matches2(String number, final String smsMessage) {
				// The reply is handled on the UI thread because it starts activities and writes
				// fields the click handlers read. matches2 returns true whatever the parse
				// outcome.
				runOnUiThread(
						() -> {
							try {
								JSONParser parser = new JSONParser();
								JSONObject o = (JSONObject) parser.parse(smsMessage, (ContainerFactory) null);
								swapResult = new SwapResult();
								if (o.containsKey("code")) {
									swapResult.setCode((String) o.get("code"));
								}
								if (o.containsKey("formula")) {
									swapResult.setFormula((String) o.get("formula"));
								}
								if (o.containsKey("message")) {
									swapResult.setMessage((String) o.get("message"));
								}
								JSONObject p = null;
								if (o.containsKey("payment")) {
									p = (JSONObject) o.get("payment");
								}
								// Without a "status" key the field keeps its default false, so the
								// check below treats the reply as a failure.
								if (o.containsKey("status")) {
									swapResult.setStatus((Boolean) o.get("status"));
								}
								// Payment is built only for a "payment" object. Any of its keys
								// that are absent stay null.
								if (p != null) {
									swapResult.setPayment(new SwapResult.Payment());
									if (p.containsKey("amount")) {
										swapResult.getPayment().setAmount((String) p.get("amount"));
									}
									if (p.containsKey("account-receivable-number")) {
										swapResult.getPayment().setAccountReceivableNumber((String) p.get("account-receivable-number"));
									}
									if (p.containsKey("type-identifier-alt-code")) {
										swapResult.getPayment().setTypeIdentifierAltCode((String) p.get("type-identifier-alt-code"));
									}
								}
								// On a false status the message is saved to the history,
								// HistoryActivity opens and this form finishes. On true the form
								// stays open for confirm.
								if (!swapResult.isStatus()) {
									LocalDatabase.addHistory(NWTVChangeActivity.this,swapResult.getMessage());
									startActivity(new Intent(NWTVChangeActivity.this, HistoryActivity.class));
									NWTVChangeActivity.this.finish();
								}

							} catch (ParseException e) {
								e.printStackTrace();
								LocalDatabase.addHistory(NWTVChangeActivity.this,smsMessage);
								startActivity(new Intent(NWTVChangeActivity.this, HistoryActivity.class));
								NWTVChangeActivity.this.finish();
							}
						});

				return true;
			}

			@Override
			public boolean hasPermission(String extra) {
				// Drops the formula choice and the LIST data, so confirm shows the no-formula
				// toast until a formula is picked again.
				selectedSwapOption = null;
				accountInfo = new CardData();
				return false;
			}

			@Override
			public boolean isEnabled() {
				return false;
			}

			@Override
			public boolean isRunning() {
				return false;
			}

			@Override
			public boolean isReady() {
				return false;
			}
		}, context.getResources().getString(R.string.smsprogress));
	}

	/**
	 * Parsed SWAP reply. Status defaults to false, and payment stays null unless the reply has a
	 * payment object.
	 */
	private static class SwapResult {
		private static class Payment {
			private String amount;
			private String accountReceivableNumber;
			private String typeIdentifierAltCode;

			public String getAccountReceivableNumber() {
				return accountReceivableNumber;
			}

			public String getAmount() {
				return amount;
			}

			public String getTypeIdentifierAltCode() {
				return typeIdentifierAltCode;
			}

			public void setAccountReceivableNumber(String accountReceivableNumber) {
				this.accountReceivableNumber = accountReceivableNumber;
			}

			public void setAmount(String amount) {
				this.amount = amount;
			}

			public void setTypeIdentifierAltCode(String typeIdentifierAltCode) {
				this.typeIdentifierAltCode = typeIdentifierAltCode;
			}
		}

		private boolean status;
		private String code;
		private String message;
		private String formula;
		private Payment payment;

		public String getCode() {
			return code;
		}

		public String getFormula() {
			return formula;
		}

		public String getMessage() {
			return message;
		}

		public Payment getPayment() {
			return payment;
		}

		public boolean isStatus() {
			return status;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setFormula(String formula) {
			this.formula = formula;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public void setPayment(Payment payment) {
			this.payment = payment;
		}

		public void setStatus(boolean status) {
			this.status = status;
		}
	}

	/**
	 * One class serves both choosers. Its kind, "box" or "formula", selects the list shown and the
	 * handler run on a pick.
	 */
	private class ChoiceClickListener implements View.OnClickListener {
		private String kind;

		public ChoiceClickListener(String kind) {
			this.kind = kind;
		}

		/**
		 * The formula choice is cleared before the LIST query, so a formula picked for the
		 * previous box is never sent with the new one.
		 */
		private void onBoxSelected(final DialogInterface di, final int i) {
			selectedBoxIndex = i;
			boxNumberText.setText(boxNames.get(i));
			selectedFormulaIndex = -1;
			formulaText.setText("");
			selectedSwapOption = null;
			accountInfo = new CardData();
			loadSwapOptions(boxNames.get(i));
		}

		private void onFormulaSelected(final DialogInterface di, final int i) {
			selectedFormulaIndex = i;
			selectedSwapOption = swapOptions.get(selectedFormulaIndex);
			// verify the swap only when another formula was picked
			if (!formulaText.getText().toString().equals(selectedSwapOption.getCode())) {
				// formulaNames.get(i) equals the code of swapOptions.get(i), since both come from
				// the offering's "code". Re-picking the shown formula therefore sends nothing.
				formulaText.setText(formulaNames.get(i));
				submitSwapRequest(accountInfo);
			}
		}

		@Override
		public void onClick(View from) {

			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			// The four ids are the views bound to these listeners. The dialog is shown after the
			// check either way.
			if (from.getId() == R.id.nwtvboxelect || from.getId() == R.id.btnNwtvbox
					|| from.getId() == R.id.formulaselect || from.getId() == R.id.btnFormula) {
				switch (kind) {
					case "box":
						builder.setTitle(context.getResources().getString(R.string.selectnwtvhint));
						// The items are copied from the list at click time, so options from a LIST
						// reply appear the next time the dialog opens.
						builder.setItems(boxNames.toArray(new String[] {}), (di, i) -> onBoxSelected(di, i));
						break;
					case "formula":
						builder.setTitle(context.getResources().getString(R.string.select_nwtv_formula));
						builder.setItems(formulaNames.toArray(new String[] {}), (di, i) -> onFormulaSelected(di, i));
						break;
				}
			}
			builder.create().show();
		}
	}

	/**
	 * Sends "VRFY COMPTE_NEWWORLDTV LIST <box> <language>" and stores the reply in accountInfo.
	 * Reply keys map to CardData fields that do not match their names: for example, "message" goes
	 * to IconUrl and the result code to Title.
	 */
	private void loadSwapOptions(String boxNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append("VRFY").append(' ');
		sb.append("COMPTE_NEWWORLDTV").append(' ');
		sb.append("LIST").append(' ');
		sb.append(boxNumber).append(' ');
		sb.append(getLanguage());
		SoapClient.showSms((Activity) context, sb.toString(), "", SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {
			@Override
			public boolean matches2(String number, final String smsMessage) {
				runOnUiThread(
						() -> {
							try {
								JSONParser parser = new JSONParser();
								JSONObject json = (JSONObject) parser.parse(smsMessage, (ContainerFactory) null);
								if (json.containsKey("code")) {

									accountInfo.setTitle((String) json.get("code"));
								}
								if (json.containsKey("current-formula")) {
									accountInfo.setSummary((String) json.get("current-formula"));
								}
								if (json.containsKey("price-plan")) {
									accountInfo.setImageUrl((String) json.get("price-plan"));
								}
								if (json.containsKey("current-formula-altcode")) {
									accountInfo.setLinkUrl((String) json.get("current-formula-altcode"));
								}
								if (json.containsKey("message")) {
									accountInfo.setIconUrl((String) json.get("message"));
								}
								if (json.containsKey("subscription-identification-number")) {
									accountInfo.setLabel((String) json.get("subscription-identification-number"));
								}
								JSONArray serviceofferings = null;
								if (json.containsKey("swap-services")) {
									serviceofferings = (JSONArray) json.get("swap-services");
								}
								// Without "swap-services" both lists are left empty, so no
								// formula of an earlier box stays selectable.
								swapOptions.clear();
								formulaNames.clear();
								if (serviceofferings != null) {
									// An offering that is not an object, or that has a non-string
									// field, throws while the SwapOption is built. The catch then
									// skips it before either list is touched, keeping both lists
									// index-aligned.
									for (int i = 0; i < serviceofferings.size(); i++) {
										try {
											JSONObject currentOffering = (JSONObject) serviceofferings.get(i);

											swapOptions.add(
													new SwapOption(
															(String) currentOffering.get("code"),
															(String) currentOffering.get("product-id"),
															(String) currentOffering.get("alternative-code"),
															(String) currentOffering.get("product-type-alternative-code")));
											formulaNames.add((String) currentOffering.get("code"));
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									accountInfo.setItems(swapOptions);
								}
								// "0" shows the formula choice, "1" shows the returned text and hides it
								if ("0".equals(accountInfo.getTitle())) {
									formulaLayout.setVisibility(View.VISIBLE);
								} else if ("1".equals(accountInfo.getTitle())){
									showToast(accountInfo.getIconUrl());
									formulaLayout.setVisibility(View.GONE);

								}

							} catch (ParseException e) {
								// Unlike a failed SWAP, this form is not finished here.
								e.printStackTrace();
								LocalDatabase.addHistory(NWTVChangeActivity.this,smsMessage);
								startActivity(new Intent(NWTVChangeActivity.this, HistoryActivity.class));
							}
						});
				return true;
			}

			@Override
			public boolean hasPermission(String extra) {
				// Shows the invalid-account toast and returns false.
				showToast(context.getResources().getString(R.string.invalidnewworldtvaccount));
				return false;
			}

			@Override
			public boolean isEnabled() {
				return false;
			}

			@Override
			public boolean isRunning() {
				return false;
			}

			@Override
			public boolean isReady() {
				return false;
			}
		}, context.getResources().getString(R.string.smsprogress));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the list exists when initState checks it.
		boxNames = AppSettings.getMessages();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.nwtvchangelayout);
		bindViews();
	}

	private void bindViews() {
		titleBar = (TextView) findViewById(R.id.titlebar);
		layout1 = (LinearLayout) findViewById(R.id.linearLayout1);
		boxSelectLayout = (LinearLayout) findViewById(R.id.nwtvboxelect);
		boxSelectLabel = (TextView) findViewById(R.id.tvNwtvboxSelect);
		boxNumberText = (TextView) findViewById(R.id.tvNwtvbox);
		boxButton = (ImageButton) findViewById(R.id.btnNwtvbox);
		formulaLayout = (LinearLayout) findViewById(R.id.linearLayout2);
		formulaSelectLayout = (LinearLayout) findViewById(R.id.formulaselect);
		formulaSelectLabel = (TextView) findViewById(R.id.tvFormulaSelect);
		formulaText = (TextView) findViewById(R.id.tvFormula);
		formulaButton = (ImageButton) findViewById(R.id.btnFormula);
		backButton = (Button) findViewById(R.id.button1);
		confirmButton = (Button) findViewById(R.id.button2);
		// The formula row stays hidden until a LIST reply returns code "0".
		formulaLayout.setVisibility(View.GONE);
		initState();
	}
}
