/*
 * Collects and confirms a MasterCard send-money request. One spinner chooses between an
 * account-number destination and a mobile destination. Its listener keeps isMobileDestination in
 * step and swaps which input is visible. A second spinner chooses domestic or international. On
 * submit, onClick validates the destination and the amount, maps both spinner labels to "0"/"1"
 * codes, and writes a space-separated request into the inherited payloadBuffer. It then shows a
 * confirmation dialog: OK moves on to PasswordMasterCardActivity, and both OK and Cancel finish
 * this form.
 */
package com.tordatra.etisalat.mastercard;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.PasswordMasterCardActivity;

public class MasterCardSendMoneyActivity extends FormsActivity implements View.OnClickListener {

	private Spinner destinationTypeSpinner;
	private Spinner borderTypeSpinner;
	private EditText destinationMobileInput;
	private EditText amountInput;
	private EditText accountNumberInput;
	private TextView destinationLabel;
	private LinearLayout destinationLayout;

	/**
	 * Position in mc_destinationtype_array, set by the destination spinner listener; 0 is treated
	 * as the account-number choice, and the field stays 0 until a selection arrives.
	 */
	private int selectedDestinationIndex;
	private int selectedBorderIndex = 0;
	/**
	 * Decides which input onClick validates; only the destination spinner listener changes it,
	 * together with the visible input.
	 */
	private boolean isMobileDestination = false;

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.button1:
				String destination = "";
				// Check for a phone number.
				String nbr = null; 
				// Mobile branch: if the inherited linkedText is set, the number is the URL of its
				// first URLSpan; otherwise the typed mobile field is validated.
				if(isMobileDestination){
					if(linkedText!= null){
		                 URLSpan[] span = linkedText.getSpans(0, linkedText.length(), URLSpan.class);				
		                 String testLetterMustContain = linkedText.toString();
		                 testLetterMustContain = span[0].getURL();
					 nbr = span[0].getURL();
					}
					else
					 nbr = EditTextValidator.validateMsisdn(destinationMobileInput);
					// A null from the validator means the number was rejected, so the click ends
					// here without building a payload or showing a dialog.
					if (nbr == null)
						return;			
					destination = nbr;
				}
				else
				{
					// Account branch: the account number field is validated instead, and a null
					// result stops the submit the same way.
					nbr = EditTextValidator.validateInvalidAccountNumber(accountNumberInput);
					if (nbr == null)
						return;							
					destination = nbr;
		
				}
				

				// Check for an amount.
				String amount = EditTextValidator.validateAmount(amountInput);
				if (amount == null)
					return;

				// Translate spinner index to tranfer type.
				String desttype = getResources()
						.getStringArray(R.array.mc_destinationtype_array)[selectedDestinationIndex];
				String bordertype = getResources()
						.getStringArray(R.array.mc_boardertype_array)[selectedBorderIndex];
				// Codes come from comparing the displayed label text, so a label other than
				// exactly "Account Number" or "Mobile Number" gives an empty code; e.g. "Mobile
				// Number" yields smac "1".
				String smac = desttype.equals("Account Number") ? "0"
						: desttype.equals("Mobile Number") ? "1" : "";
				// Same label matching for the border type: "Domestic" gives "0", "International"
				// gives "1", and any other text gives "".
				String xboardertype = bordertype.equals("Domestic") ? "0"
						: bordertype.equals("International") ? "1" : "";

				// Construct the payload.
				clearBuffers();
				// Buffers are cleared first so a second press does not append to the previous
				// request. The payload is command and type, then destination and border code, then
				// amount. After that come the literal tokens <mcpassword/> and <password/>, with
				// no password value, and the language last.
				SegmentWriter.appendSegment(payloadBuffer, "SMAC", ' ', smac,
						' ');
				SegmentWriter.appendSegment(payloadBuffer, destination, ' ',
						xboardertype, ' ');
				SegmentWriter.appendSegment(payloadBuffer, amount, ' ',
						"<mcpassword/>", ' ');
				payloadBuffer.append("<password/>").append(' ').append(
						getLanguage());
				// Display the confirmation message to the user.
				String message = getResources().getString(
						R.string.confirmmastercardsendmoney).replace(
						"<desttype>", desttype).replace("<destination>",
						destination).replace("<xboardertype>", bordertype)
						.replace("<amount>", amount);
				// The message substitutes the readable labels (desttype, bordertype) into the
				// template, not the "0"/"1" codes sent in the payload.
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.notify);
				builder.setMessage(message);
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Finishing as the password screen starts removes this form from
								// the back stack, so Back from the password screen does not return
								// here.
								finish();
								startActivity(new Intent(
										MasterCardSendMoneyActivity.this,
										PasswordMasterCardActivity.class));
								finish();
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel also closes the form rather than returning to it, so the
								// entered values are discarded.
								finish();
							}
						});
				Dialog dlg = builder.create();
				dlg.show();
				// Fonts are applied after show() because the dialog's message view is only created
				// once the dialog is shown.
				FontUtils.applyFonts(this, dlg
						.findViewById(android.R.id.message).getRootView());
				break;
			case R.id.imageButton1:
				pickContact();
				break;
		}
	}

	/**
	 * Wires both buttons to onClick, looks up the inputs, and fills both spinners from their
	 * string arrays. Setting the adapters triggers the listeners that pick the initial input
	 * layout.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mastercardsendmoneyactivity);
		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imageButton1))
				.setOnClickListener(this);

		// Get spinners.
		destinationTypeSpinner = (Spinner) findViewById(R.id.spinner1);
		borderTypeSpinner = (Spinner) findViewById(R.id.spinner2);

		// Get edittexts.
		destinationMobileInput = (EditText) findViewById(R.id.editText1);
		amountInput = (EditText) findViewById(R.id.editText2);
		accountNumberInput = (EditText) findViewById(R.id.editText3);

		// Get textviews.
		destinationLabel = (TextView) findViewById(R.id.textView2);

		// Get layouts.
		destinationLayout = (LinearLayout) findViewById(R.id.linearLayout1);

		phoneField = destinationMobileInput;

		// Create ArrayAdapter using the string array and a default spinner
		// layout
		ArrayAdapter<CharSequence> adapter1 = ArrayAdapter
				.createFromResource(this,
						R.array.mc_destinationtype_array,
						android.R.layout.simple_spinner_item);

		// Specify the layout to use when the list of choices appears
		adapter1
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		destinationTypeSpinner.setAdapter(adapter1);
		destinationTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						selectedDestinationIndex = arg2;
						// Index 0 shows the account field and hides the mobile layout (INVISIBLE
						// keeps its space), clearing the newly shown field; every other index
						// selects the mobile input.
						if (selectedDestinationIndex == 0) {
							isMobileDestination = false;
							destinationLabel
									.setText(getResources()
											.getString(
													R.string.destinationaccount));
							destinationLayout.setVisibility(View.INVISIBLE);
							accountNumberInput.setVisibility(View.VISIBLE);
							accountNumberInput.setText("");
						} else {
							isMobileDestination = true;
							destinationLabel.setText(getResources().getString(
									R.string.destination));
							destinationLayout.setVisibility(View.VISIBLE);
							destinationMobileInput.setText("");
							accountNumberInput.setVisibility(View.INVISIBLE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// Create an ArrayAdapter using the string array and a default spinner
		// layout
		ArrayAdapter<CharSequence> adapter2 = ArrayAdapter
				.createFromResource(this,
						R.array.mc_boardertype_array,
						android.R.layout.simple_spinner_item);

		// Specify the layout to use when the list of choices appears
		adapter2
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		borderTypeSpinner.setAdapter(adapter2);
		borderTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// Only the index is stored here; it is turned into the "0"/"1" border code
						// at submit time.
						selectedBorderIndex = arg2;
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
	}

}
