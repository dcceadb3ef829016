/*
 * Builds an IBAN transfer request from an IBAN, recipient names, amount, optional reference and
 * payment type, and remembers every value locally for the next visit. onCreate restores each field
 * from properties 100 to 105, with the IBAN defaulting to AE and the payment type to index 0, and
 * installs input filters. onClick validates IBAN, first name, last name and amount in that order
 * and stops at the first null. It then writes the payload, picks a confirmation template depending
 * on whether a reference was given, saves the values and calls showDialog(1).
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.ecash.ga.CharStringAppender;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class ToBankAccountActivity extends FormsActivity implements View.OnClickListener {

	private EditText ibanField;
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText amountField;
	private EditText referenceField;
	private Spinner  paymentTypeSpinner;
	/**
	 * An index into both payment_type_array and payment_type_code_array, kept current by the
	 * spinner listener.
	 */
	private int selectedPaymentType;

	public ToBankAccountActivity() {
		selectedPaymentType = 0;
	}


	@Override
	public void onClick(View view) {
		switch(view.getId()) {
		case R.id.button1: {
			String iban = EditTextValidator.validateIban(ibanField);
			if (iban == null) {
				return;
			}
			String firstName = EditTextValidator.validateFirstName(firstNameField);
			if (firstName == null) {
				return;
			}
			String lastName = EditTextValidator.validateLastName(lastNameField);
			if (lastName == null) {
				return;
			}
			String amount = EditTextValidator.validateAmount(amountField);
			if (amount == null) {
				return;
			}
			String reference = EditTextUtils.getTrimmedText(referenceField);
			// Code and label come from parallel arrays at the same index. For example, index 1
			// gives the second code for the payload and the second label for the message.
			String[] paymentTypeCodes = getResources().getStringArray(R.array.payment_type_code_array);
			String paymentTypeCode = paymentTypeCodes[selectedPaymentType];
			String[] paymentTypes = getResources().getStringArray(R.array.payment_type_array);
			String paymentType = paymentTypes[selectedPaymentType];
			clearBuffers();
			StringBuilder sb = payloadBuffer;
			// Payload order is IBAN <iban> <first> <last> <amount> <code> <password/>, then the
			// reference and a space only when one is present, then the language.
			StringAppender.append(sb, "IBAN ", iban, ' ', firstName);
			CharStringAppender.append(sb, ' ', lastName, ' ', amount);
			CharStringAppender.append(sb, ' ', paymentTypeCode, ' ', "<password/>");
			sb.append(' ');
			if (!EncodingUtils.isEmpty(reference)) {
				sb.append(reference);
				sb.append(' ');
			}
			sb.append(getLanguage());
			String s;
			// Only the reference template has a <reference> placeholder, so a blank reference uses
			// the shorter template.
			if (EncodingUtils.isEmpty(reference)) {
				s = getResources().getString(R.string.confirmtobankaccount);
				s = s.replace("<amount>", amount);
				s = s.replace("<firstname>", firstName);
				s = s.replace("<lastname>", lastName);
				s = s.replace("<ibannumber>", iban);
				s = s.replace("<paymenttype>", paymentType);
			}
			else {
				s = getResources().getString(R.string.confirmtobankaccountreference);
				s = s.replace("<amount>", amount);
				s = s.replace("<firstname>", firstName);
				s = s.replace("<lastname>", lastName);
				s = s.replace("<ibannumber>", iban);
				s = s.replace("<paymenttype>", paymentType);
				s = s.replace("<reference>", reference); 
			}
			messageBuffer.append(s);
			// Saved only after validation passes, so the stored values are the validated strings.
			// The reference is stored even when empty, which clears any earlier one.
			LocalDatabase.saveProperty(this, 100, iban);
			LocalDatabase.saveProperty(this, 101, firstName);
			LocalDatabase.saveProperty(this, 102, lastName);
			LocalDatabase.saveProperty(this, 103, amount);
			LocalDatabase.saveProperty(this, 104, reference);
			// Stored as text and parsed back in onCreate to preselect the spinner.
			LocalDatabase.saveProperty(this, 105, Integer.toString(selectedPaymentType));
			showDialog(1); break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tobankaccountlayout);
		Button button = (Button)findViewById(R.id.button1);
		button.setOnClickListener(this);
		ibanField = (EditText)findViewById(R.id.editText1);
		ibanField.setFilters(new InputFilter[]{
			new InputFilter() {
				// Builds the text the edit would produce and accepts it only if it is AE followed
				// by digits; null keeps the edit, "" drops it. For example, typing x into AE12
				// gives AE12x, which fails. The field is then reset to the old text, with the
				// cursor at dend but never before index 2, so it stays after the prefix.
				@Override
				public CharSequence filter(CharSequence source,
										   int start,
										   int end,
										   Spanned dest,
										   int dstart,
										   int dend) {
					// The IBAN must keep its "AE" prefix followed by digits only
					String s = dest.subSequence(0, dstart).toString() +
						source.subSequence(start, end) +
						dest.subSequence(dend, dest.length());
					if (!s.matches("AE[0-9]*")) {
						ibanField.setText(dest);
						ibanField.setSelection(dend < 2 ? 2: dend);
						return "";
					}
					return null;
				}
			}
		});
		// The AE default gives the filter a valid starting text on a first visit.
		String iban = LocalDatabase.getProperty(this, 100, "AE");
		ibanField.setText(iban);
		firstNameField = (EditText)findViewById(R.id.editText2);
		// Names go through referenceFilter and are capped at the maxName resource length.
		firstNameField.setFilters(new InputFilter[] {
			referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxName))
		});
		String firstName =  LocalDatabase.getProperty(this, 101, "");
		firstNameField.setText(firstName);
		lastNameField = (EditText)findViewById(R.id.editText3);
		lastNameField.setFilters(new InputFilter[] {
			referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxName))
		});
		String lastName = LocalDatabase.getProperty(this, 102, "");
		lastNameField.setText(lastName);
		// The amount field has no filters here; validateAmount checks it on submit.
		amountField = (EditText)findViewById(R.id.editText4);
		String amount = LocalDatabase.getProperty(this, 103, "");
		amountField.setText(amount);
		referenceField = (EditText)findViewById(R.id.editText5);
		referenceField.setFilters(new InputFilter[] {
			referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxReference))
		});
		String reference = LocalDatabase.getProperty(this, 104, "");
		referenceField.setText(reference);
		paymentTypeSpinner = (Spinner) findViewById(R.id.spinner1);
		ArrayAdapter arrayAdapter = ArrayAdapter.createFromResource(this,
																	R.array.payment_type_array,
																	android.R.layout.simple_spinner_item);
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		paymentTypeSpinner.setAdapter(arrayAdapter);
		String paymentType = LocalDatabase.getProperty(this, 105, "0");
		// Only onClick writes this property, always as an integer string, so it parses back. The
		// default "0" selects the first entry.
		paymentTypeSpinner.setSelection(Integer.valueOf(paymentType).intValue());
		paymentTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterview, View view, int i, long l)
            {
            	selectedPaymentType = i;
            }

            public void onNothingSelected(AdapterView<?> adapterview)
            {
            }
        });
    }

    

}
