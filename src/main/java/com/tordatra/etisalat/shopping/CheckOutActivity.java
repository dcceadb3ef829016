/*
 * Checkout screen for a shopping cart. onCreate fills an item spinner from the string array for
 * the stored merchant code (property 106). It also sets up a type spinner that toggles the
 * counter, pickup and delivery panels, and reads amount and reference from the launching intent.
 * Pressing button1 turns the chosen item into a merchant code and display name and builds a MRCH
 * request in payloadBuffer and a confirmation in messageBuffer. It then clears the local cart,
 * sets properties 108 and 109 and opens dialog 1.
 */
package com.tordatra.etisalat.shopping;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class CheckOutActivity extends FormsActivity implements OnClickListener {

	/**
	 * Starts as the stored merchant code and, on checkout, is replaced by the code of the selected
	 * item.
	 */
	private String merchant;

	private String merchantName;

	/**
	 * From the intent extra "reference". Checkout stops when it is null or empty, and its last
	 * '|'-separated part fills <items>.
	 */
	private String reference;

	private String amount;

	private Spinner itemSpinner;

	private Spinner typeSpinner;

	private TextView totalView;

	private EditText pickupInput;

	private EditText deliveryInput;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:
			clearBuffers();
			// The checks run in order on the updated value, so each sees the code as changed by
			// the ones before it. Each value array must line up index for index with the name
			// array the spinner shows. TROLLEY is not matched here, so it keeps its stored code
			// and name.
			if (merchant.equals("TIMHORTONS")) {
				merchant = getResources().getStringArray(
						R.array.shoppingcarttimhortons_arrayvalue)[itemIndex];
				merchantName = getResources().getStringArray(
						R.array.shoppingcarttimhortons_array)[itemIndex];
			}
			if (merchant.equals("CARBOU")) {
				merchant = getResources().getStringArray(
						R.array.shoppingcartcarbou_arrayvalue)[itemIndex];
				merchantName = getResources().getStringArray(
						R.array.shoppingcartcarbou_array)[itemIndex];
			}
			if (merchant.equals("DUTYFREE") || merchant.equals("PIZZAHUT")) {
				merchant = getResources().getStringArray(
						R.array.shoppingcartdutyfree_arrayvalue)[itemIndex];
				merchantName = getResources().getStringArray(
						R.array.shoppingcartdutyfree_array)[itemIndex];
			}
			if (merchant.equals("CARREFOUR")) {
				merchant = getResources().getStringArray(
						R.array.shoppingcartcarrefour_arrayvalue)[itemIndex];
				merchantName = getResources().getStringArray(
						R.array.shoppingcartcarrefour_array)[itemIndex];
			}
			// Without a reference nothing is built and no dialog shows, though clearBuffers has
			// already emptied both buffers.
			if (reference == null || reference.length() == 0) {
				break;
			}

			// Payload layout, space separated: "MRCH", the item code, the amount segment with a
			// password placeholder written by SegmentWriter, the reference, then the language
			// code.
			payloadBuffer.append("MRCH ").append(merchant).append(" ");
			SegmentWriter.appendSegment(payloadBuffer, amount, ' ',
					"<password/>", ' ');
			payloadBuffer.append(reference).append(" ").append(getLanguage());
			// Takes the part after the last '|': reference "A17|2 items" gives "2 items"; with no
			// '|' the whole reference is used.
			String t[] = reference.split("\\|");
			String message = getResources().getString(
					R.string.shoppingcartcheckoutconfirmation);

			message = message.replace("<amount>", amount)
					.replace("<reference>", reference)
					.replace("<items>", t[t.length - 1])
					.replace("<merchant>", merchantName);
			messageBuffer.append(message);

			// The cart is emptied and both properties are set before the dialog opens.
			LocalDatabase.clearCart(this);
			LocalDatabase.saveProperty(this, 108,
					"1");
			LocalDatabase.saveProperty(this, 109,
					"1");
			showDialog(1);
			break;
		}
	}

	/**
	 * Positions stored by the spinner listeners; both start at 0, the first entry of each spinner.
	 */
	int typeIndex = 0;
	int itemIndex = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		/** Called when the activity is first created. */
		super.onCreate(savedInstanceState);
		merchant = LocalDatabase.getProperty(this, 106, "");
		merchantName = LocalDatabase.getProperty(this, 107, "");

		setContentView(R.layout.shoppingcartcheckoutalt);
		itemSpinner = (Spinner) findViewById(R.id.spinner2);
		ArrayAdapter<CharSequence> itemAdapter = null;
		// Picks the item list for the stored code, with DUTYFREE, PIZZAHUT and TROLLEY sharing one
		// list; itemAdapter is only set when the code matches one of these names.
		if (merchant.equals("TIMHORTONS")) {
			itemAdapter = ArrayAdapter.createFromResource(this,
					R.array.shoppingcarttimhortons_array,
					android.R.layout.simple_spinner_item);
		}
		if (merchant.equals("CARBOU")) {
			itemAdapter = ArrayAdapter.createFromResource(this,
					R.array.shoppingcartcarbou_array,
					android.R.layout.simple_spinner_item);
		}
		if (merchant.equals("DUTYFREE") || merchant.equals("PIZZAHUT")
				|| merchant.equals("TROLLEY")) {
			itemAdapter = ArrayAdapter.createFromResource(this,
					R.array.shoppingcartdutyfree_array,
					android.R.layout.simple_spinner_item);
		}
		if (merchant.equals("CARREFOUR")) {
			itemAdapter = ArrayAdapter.createFromResource(this,
					R.array.shoppingcartcarrefour_array,
					android.R.layout.simple_spinner_item);
		}
		itemAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		itemSpinner.setAdapter(itemAdapter);
		itemSpinner.setSelection(0);
		itemSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						itemIndex = position;
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		((Button) findViewById(R.id.button1)).setOnClickListener(this);

		typeSpinner = (Spinner) findViewById(R.id.spinner1);
		final View counterView = findViewById(R.id.counter);
		final View pickupView = findViewById(R.id.pickup);
		final View deliveryView = findViewById(R.id.deliver);

		ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter
				.createFromResource(this, R.array.shoppingcartcheckouttype_array,
						android.R.layout.simple_spinner_item);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(typeAdapter);
		typeSpinner
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						typeIndex = position;
						// Position 0 shows the counter panel, 1 pickup and 2 delivery. Each time
						// pickup or delivery is chosen, its input gets referenceFilter plus a
						// length cap of maxNickname.
						switch (position) {
						case (0):
							counterView.setVisibility(View.VISIBLE);
							pickupView.setVisibility(View.GONE);
							deliveryView.setVisibility(View.GONE);
							break;
						case (1):
							counterView.setVisibility(View.GONE);
							pickupView.setVisibility(View.VISIBLE);
							deliveryView.setVisibility(View.GONE);
							pickupInput = (EditText) findViewById(R.id.editText2);
							pickupInput.setFilters(new InputFilter[] {referenceFilter, new LengthFilter(
									getResources().getInteger(
											R.integer.maxNickname)) });
							break;
						case (2):
							counterView.setVisibility(View.GONE);
							pickupView.setVisibility(View.GONE);
							deliveryView.setVisibility(View.VISIBLE);
							deliveryInput = (EditText) findViewById(R.id.editText3);
							deliveryInput.setFilters(new InputFilter[] {referenceFilter, new LengthFilter(
									getResources().getInteger(
											R.integer.maxNickname)) });
							break;
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// amount and reference are read last, after the listeners are set; onClick relies on both
		// extras being present.
		Bundle e = getIntent().getExtras();
		this.amount = e.getString("amount");
		this.reference = e.getString("reference");

	}
}
