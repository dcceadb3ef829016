/*
 * Registers a typed card number against an entry picked from the list returned by
 * AppSettings.getLabels. The add button appends a CREGA CANAL+ command to payloadBuffer and a
 * confirmation text to messageBuffer, then calls showDialog(1). onCreate wires the widgets and the
 * picker dialog, and selectedCardIndex carries the pick from that dialog to onClick.
 */
package com.tordatra.etisalat.forms;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.tordatra.common.AppSettings;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.Arrays;

public class MemorisationActivity extends FormsActivity implements View.OnClickListener {

	private EditText cardNumberInput;

	private Boolean editEnabled;
	private EditText oldCardField;
	private EditText newCardField;

	private String cardTypeName;
	private String selectedCardName;
	private String savedCardLabel;
	private String savedCardNumber;

	RadioButton cardRadioOne;
	RadioButton cardRadioTwo;

	public static ArrayAdapter<String> cardAdapter;
	private String[] cardLabels;
	private String[] cardNumbers;
	protected int selectedCardIndex = 0;
	private EditText cardNumberListField;
	private Spinner cardSpinner;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.memorisation);

		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(this);

		cardNumberInput = (EditText) findViewById(R.id.editText1);

		// referenceFilter is combined with a length cap here, but see the later setFilters call.
		InputFilter[] filters = new InputFilter[2];
		filters[0] = FormsActivity.referenceFilter;
		filters[1] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxAccountNo));
		cardNumberInput.setFilters(filters);

		cardLabels = AppSettings.getFileNames();
		cardNumbers = AppSettings.getLabels();
		Arrays.toString(cardLabels);
		Arrays.toString(cardNumbers);

		cardNumberListField = (EditText) findViewById(R.id.etCardNumbers);

		View addButton = findViewById(R.id.button1);
		View cancelButton = findViewById(R.id.button3);
		addButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		// This call replaces the filter array set above, so the length cap in effect is
		// maxCardNumber rather than maxAccountNo.
		cardNumberInput.setFilters(new InputFilter[]{filters[0], new InputFilter.LengthFilter(getResources()
				.getInteger(R.integer.maxCardNumber))});

		// The picker is attached only when the list is non-empty. Its first entry is shown by
		// default, which matches the initial selectedCardIndex of 0.
		if(cardNumbers.length != 0) {
			cardNumberListField.setText(cardNumbers[0]);

			cardNumberListField.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
					builder.setTitle(v.getContext().getResources().getString(R.string.app_name));
					builder.setItems(cardNumbers, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedCardIndex = which;
							cardNumberListField.setText(cardNumbers[selectedCardIndex]);
						}
					});
					builder.show();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.button1:
				// The bounds check yields null for an empty list, which leads to a silent return
				// below.
				String cardLabel = selectedCardIndex < cardNumbers.length ? cardNumbers[selectedCardIndex] : null;
				String cardNumber = cardNumberInput.getText().toString();
				// Input shorter than 14 characters is rejected with a toast. This check runs
				// before the null-label check, so short input is reported even when the list is
				// empty.
				if(cardNumberInput.getText().toString().length() < 14) {
					Toast.makeText(this, getString(R.string.invalidCardNumber), Toast.LENGTH_SHORT).show();
					return;
				}
				if(cardLabel == null) {
					return;
				}
				clearBuffers();
				// The slot is sent one-based: picking the third entry (index 2) gives "CREGA
				// CANAL+ 3 <card> <password/> <lang>".
				payloadBuffer.append("CREGA").append(" ").append("CANAL+").
						append(' ').append(selectedCardIndex + 1).//Index is 0 based
						append(' ').append(cardNumber).append(' ').
						append("<password/>").append(' ').append(getLanguage());

				// The "<card number>" token in the resource string is replaced by the typed
				// number.
				String confirmeditcanal = getResources().getString(R.string.confirmeditcanal).replace("<card number>",
						cardNumber);

				messageBuffer.append(confirmeditcanal);

				payloadBuffer.toString();
				showDialog(1);
				break;

			// Cancel only finishes; nothing is appended to either buffer.
			case R.id.button3:
				finish();
				break;
		}
	}
}
