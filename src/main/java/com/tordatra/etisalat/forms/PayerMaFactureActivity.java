/*
 * Lets the user pay a bill in two steps over SMS: first verify a reference, then pick one of the
 * pending invoices returned and confirm payment. onCreate loads the layout, initViews finds the
 * views and hides the amount row, and loadReferences reads the saved references and wires the
 * listeners through setListeners. Picking a saved reference, or pressing confirm while the amount
 * row is hidden, sends a "VRFY CEET" request. matches2 parses the JSON reply on the UI thread into
 * the index-aligned amounts and amountLabels arrays and reveals the amount picker. A second
 * confirm writes the payment command into the inherited payloadBuffer and messageBuffer and opens
 * dialog 1.
 */
package com.tordatra.etisalat.forms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;


import com.tordatra.common.AppSettings;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;

/**
 * Activity to pay your invoice
 */
public class PayerMaFactureActivity extends FormsActivity implements
		View.OnClickListener {

	private TextView referenceLabel;
	private TextView amountLabel;

	/**
	 * Filled only from the saved-reference picker; confirm uses it when the invoice reference
	 * field is empty.
	 */
	private EditText referenceInput;
	/**
	 * Typed invoice reference; when not empty it takes priority over the picked reference on
	 * confirm.
	 */
	private EditText invoiceRefInput;
	private EditText amountInput;

	/**
	 * Saved references from AppSettings.getFileNames; when this is null or empty, the reference
	 * row is hidden.
	 */
	private String references[];
	/**
	 * Raw price strings from the last successful reply, index-aligned with amountLabels, which
	 * hold the formatted text shown in the picker.
	 */
	private String amounts[];
	private String amountLabels[];
	private String extraValues[];
	private Button confirmButton, backButton;

	/**
	 * selectedInvoiceIndex indexes amounts and is set only by the amount picker, so it stays 0
	 * until the user picks an invoice.
	 */
	private int selectedReferenceIndex = 0, selectedInvoiceIndex = 0;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.button2: // confirm pay invoice

			EditText inputField;
			// A non-empty typed invoice reference wins; otherwise the picked reference field is
			// used, but only when saved references exist, else the press does nothing.
			if (EncodingUtils.isEmpty(invoiceRefInput.getText().toString()))
				if (references == null || references.length <= 0)
					return;
				else
					inputField = referenceInput;
			else
				inputField = invoiceRefInput;

			final String reference = EditTextValidator
					.validateReference(inputField);
			// An empty result from the validator means the input was rejected, so stop here.
			if (EncodingUtils.isEmpty(reference))
				return;

			// A hidden and empty amount row means no invoice list has been fetched for this
			// reference yet, so this press only asks for verification and the reply is handled in
			// matches2.
			if (EncodingUtils.isEmpty(amountInput.getText().toString())
					&& amountInput.getVisibility() == View.GONE) {
				String command = "VRFY CEET " + reference;
				sendRequest(command);
			} else {
				// The row is shown but nothing has been picked yet, so the press is ignored until
				// an invoice is chosen.
				if (EncodingUtils.isEmpty(amountInput.getText().toString())
						&& amountInput.getVisibility() == View.VISIBLE)
					return;
				// The payload uses the raw price, not the formatted label shown in the field.
				final String amount = amounts[selectedInvoiceIndex];
				if (EncodingUtils.isEmpty(amount))
					return;

				// Buffers are cleared first so a previous command or message never leaks into this
				// one; the payload gets the command, reference, amount, password placeholder and
				// language in that order.
				clearBuffers();
				StringBuilder buffer = payloadBuffer;
				SegmentWriter.appendSegment(buffer, "APPBILL CEET", ' ', reference, ' ');
				SegmentWriter.appendSegment(buffer, amount, ' ', "<password/>", ' ');
				buffer.append(getLanguage());

				String msg = (getResources()
						.getString(R.string.ceetconfirmreference))
						.replace("<reference>", reference).replace("<amount>",
								amount);
				// The name placeholder is removed together with its parentheses.
				msg = msg.replace("(<name>)", "");
				messageBuffer.append(msg);
				showDialog(1);
			}

			break;
		case R.id.button3: // go back
			super.onBackPressed();
			break;
		}
	}

	/**
	 * Sends the command as an SMS through SoapClient in wait-for-response mode, passing this
	 * activity as the listener and the progress text from resources.
	 */
	private void sendRequest(String command) {
		SoapClient.showSms(this, command, "", SmsSender.SendMode.WAIT_RESPONSE, this,
				getString(R.string.smsprogress));
	}

	/**
	 * Runs from initViews after all views are found; with no saved references the reference row is
	 * hidden, leaving only the typed invoice reference.
	 */
	protected void loadReferences() {
		// get references
		references = AppSettings.getFileNames();

		if (references == null || references.length <= 0) {

			referenceLabel.setVisibility(View.GONE);
			referenceInput.setVisibility(View.GONE);

		} else {
			// clear the reference field
			referenceInput.setText("");
		}

		String pay = String.format("%s %s", getResources().getString(
				R.string.paiement_de_factures), getResources().getString(
				R.string.ceet));
		TextView title = (TextView) findViewById(R.id.titlebar);
		title.setText(pay);

		FontUtils.applyFonts(this, title);

		setListeners();
	}

	@Override
	public boolean matches2(String sender, final String bodyString) {
		// Parsing is posted to the UI thread because it changes views and fields; the method
		// itself returns true at once, whatever the body holds.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (EncodingUtils.isEmpty(bodyString))
					return;
				try {
					JSONParser parser = new JSONParser();
					Object obj = parser.parse(bodyString, (ContainerFactory) null);
					JSONObject jsonObject = (JSONObject) obj;

					String status = null;

					// A reply is expected to look like
					// {"status":"0","message":[{"price":...,"description":...}]}; a missing or
					// empty status returns without any toast.
					if (jsonObject.containsKey("status"))
						status = (String) jsonObject.get("status");

					if (EncodingUtils.isEmpty(status))
						return;
					if (status.equalsIgnoreCase("0")) { // success

						JSONArray jsonArray = null;
						if (jsonObject.containsKey("message"))
							jsonArray = (JSONArray) jsonObject.get("message");

						ArrayList<String> amounts = new ArrayList<String>();
						ArrayList<String> dates = new ArrayList<String>();

						// A missing or empty message array leaves both lists empty, which ends in
						// the no-pending-invoice toast below.
						if (jsonArray != null && jsonArray.size() > 0) {
							// there is/are result(s)
							for (int i = 0; i < jsonArray.size(); i++) {
								JSONObject jsonObjection = (JSONObject) jsonArray
										.get(i);
								String amount = (String) jsonObjection
										.get("price");
								amounts.add(amount);
								String description = (String) jsonObjection
										.get("description");

								// the due date is the sixth word of the description
								description = description.trim().replaceAll(" +", " "); 
								// Runs of spaces are collapsed first so that split yields single
								// words; a description with fewer than six words, or a null one,
								// throws and the outer catch drops the whole reply.
								String date=description.split(" ")[5];
								
								try {
									// Converts yyyyMMdd to dd-MM-yyyy; an unparseable word becomes
									// "NA", and the finally block adds a date in every case so
									// that dates stays aligned with amounts.
									Date dateObj = new SimpleDateFormat(
											"yyyyMMdd", Locale.US).parse(date);
									date = new SimpleDateFormat("dd-MM-yyyy",
											Locale.US).format(dateObj);
								} catch (ParseException e) {
									
									e.printStackTrace();
									date = "NA";
								} finally {
									dates.add(date);
								}

							}
						}

						ArrayList<String> amountStrings = new ArrayList<String>();

						for (int i = 0; i < amounts.size(); i++) {
							// Example: price "1500000" formats to "1,500,000" in a locale whose
							// grouping separator is a comma, and the commas become spaces, giving
							// "1 500 000 FCFA, " plus the date; a non-integer price throws
							// NumberFormatException into the outer catch.
							String newText = new DecimalFormat("###,###,###")
									.format(Integer.parseInt(amounts.get(i)))
									.replaceAll(",", " ")
									+ " FCFA, "
									+ dates.get(i);
							amountStrings.add(newText);
						}

						if (amountStrings.size() > 0 && amounts.size() > 0) {
							// Replaces the arrays from any earlier reply, so the picker and the
							// confirm step both read the latest list.
							PayerMaFactureActivity.this.amountLabels = (String[]) amountStrings
									.toArray(new String[amountStrings.size()]);
							PayerMaFactureActivity.this.amounts = (String[]) amounts
									.toArray(new String[amounts.size()]);
							amountInput
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View view) {
											// The picker lists amountLabels; choosing one records
											// its index for confirm and puts the label in the
											// field, which makes the field non-empty so the next
											// confirm goes on to payment.
											AlertDialog.Builder builder = new AlertDialog.Builder(
													view.getContext());
											builder.setTitle(view.getContext()
													.getResources().getString(
															R.string.app_name));
											builder.setItems(
													amountLabels,
													new DialogInterface.OnClickListener() {

														@Override
														public void onClick(
																DialogInterface arg0,
																int index) {
															selectedInvoiceIndex = index; // store
																							// index
																							// for
																							// later
																							// use
															amountInput
																	.setText(amountLabels[index]);
														}
													});
											builder.show();
										}
									});
							// Showing the row switches the next confirm from verification to
							// payment.
							amountLabel.setVisibility(View.VISIBLE);
							amountInput.setVisibility(View.VISIBLE);

						} else {
							showToast(getString(R.string.no_pending_invoice));
						}

					} else {
						// A non-zero status is treated the same as an empty invoice list.
						showToast(getString(R.string.no_pending_invoice));
					}
				} catch (Exception e) {
					// Any failure while parsing, casting or formatting falls back to the same
					// toast.
					e.printStackTrace();
					showToast(getString(R.string.no_pending_invoice));
				}
			}
		});

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payermafacturelayout);
		// Must follow setContentView, since initViews looks up views in that layout.
		initViews();
	}

	/**
	 * set listeners to the ui elements
	 */
	protected void setListeners() {
		findViewById(R.id.btnMenu).setOnClickListener(
				new MenuClickListener());
		/**
		 * onclick listener to display the reference picker dialog
		 */
		referenceInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Picking a saved reference clears and disables the invoice reference field, hides
				// any old invoice list, and sends verification at once instead of waiting for
				// confirm.
				AlertDialog.Builder builder = new AlertDialog.Builder(view
						.getContext());
				builder.setTitle(view.getContext().getResources()
						.getString(R.string.app_name));
				builder.setItems(references,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0, int index) {
								selectedReferenceIndex = index; // store index
																// for later use
								String ref = references[index];

								referenceInput.setText(ref); // fill in reference
																// field
								invoiceRefInput.setText(""); // clear invoice
																// reference
								invoiceRefInput.setEnabled(false); // disable
																	// invoice
																	// field
								invoiceRefInput.getBackground().setColorFilter(
										Color.parseColor("#C8C8C8"),
										PorterDuff.Mode.SRC_ATOP); // grey
																	// invoice
																	// field
								amountInput.setText(""); // clear amount
								amountLabel.setVisibility(View.GONE); // hide
																		// amount
																		// label
								amountInput.setVisibility(View.GONE); // hide
																		// amount
																		// field
								String command = "VRFY CEET " + ref;
								sendRequest(command);
							}
						});
				builder.show();
			}
		});

		// Any edit of the typed reference discards the invoice list shown, so a payment cannot go
		// out against a list fetched for another reference; the next confirm verifies again.
		invoiceRefInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				amountInput.setText(""); // clear amount
				amountLabel.setVisibility(View.GONE); // hide
														// amount
														// label
				amountInput.setVisibility(View.GONE); // hide
														// amount
														// field
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Both buttons route into onClick, which switches on the view id.
		confirmButton.setOnClickListener(this);
		backButton.setOnClickListener(this);

	}

	protected void initViews() {

		referenceLabel = (TextView) findViewById(R.id.tvReference);
		referenceInput = (EditText) findViewById(R.id.edtReference);
		invoiceRefInput = (EditText) findViewById(R.id.edtInvRef);
		amountLabel = (TextView) findViewById(R.id.tvAmount);
		amountInput = (EditText) findViewById(R.id.edtAmount);
		confirmButton = (Button) findViewById(R.id.button2);
		backButton = (Button) findViewById(R.id.button3);

		// Starts hidden so the first confirm sends a verification request.
		amountLabel.setVisibility(View.GONE);
		amountInput.setVisibility(View.GONE);

		loadReferences();
	}
}
