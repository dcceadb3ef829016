/*
 * Collects a new beneficiary's details in a form, checks each field, asks the user to confirm, and
 * saves the record to local storage. onCreate binds the inputs, gives most of them character and
 * length filters, and fills the country spinner. The spinner's listener keeps countryCode in step
 * with the selection and shows the state code row only for the code held in countrycodeus. onClick
 * on the submit button runs the validators in form order and stops at the first one that returns
 * null. It then builds the confirmation text from a template and saves only when the dialog's
 * positive button is pressed.
 */
package com.tordatra.etisalat.forms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.FontUtils;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class AddBeneficiariesActivity extends FormsActivity implements View.OnClickListener
{

	/**
	 * The filters attached in onCreate limit what can be typed into these fields; the validators
	 * in onClick decide what can be submitted.
	 */
	private EditText displayNameField, firstNameField, lastNameField, idNumberField, cityField, stateCodeField,
			addressField, bankNameField, bankBranchField, accountNumberField, contactNumberField;
	private Spinner countrySpinner;
	private TextView stateLabel;
	/**
	 * countryCode is set only by the spinner listener and starts empty, so until that listener
	 * first runs it never matches the US code; stateCode is reset on every submit.
	 */
	private String countryCode = "", stateCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addbeneficiarieslayout);
		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((EditText) (displayNameField = (EditText) findViewById(R.id.editText1))).setFilters(new InputFilter[] {
				referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBDisplayName)) });
		((EditText) (firstNameField = (EditText) findViewById(R.id.editText2))).setFilters(new InputFilter[] {
				alnum_space, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBFirstname)) });
		((EditText) (lastNameField = (EditText) findViewById(R.id.editText3))).setFilters(new InputFilter[] {
				alnum_space, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBLastname)) });
		((EditText) (idNumberField = (EditText) findViewById(R.id.editText4))).setFilters(new InputFilter[] {
				referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBIDNumber)) });
		countrySpinner = (Spinner) findViewById(R.id.editText5);

		((EditText) (cityField = (EditText) findViewById(R.id.editText6))).setFilters(new InputFilter[] {
				alnum_space, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBCity)) });
		((EditText) (addressField = (EditText) findViewById(R.id.editText7))).setFilters(new InputFilter[] {
				alnum_space, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBAddress)) });
		((EditText) (bankNameField = (EditText) findViewById(R.id.editText8))).setFilters(new InputFilter[] {
				referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBBankname)) });
		((EditText) (bankBranchField = (EditText) findViewById(R.id.editText9))).setFilters(new InputFilter[] {
				referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBBankBranch)) });
		((EditText) (accountNumberField = (EditText) findViewById(R.id.editText10))).setFilters(new InputFilter[] {
				referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBAccountNumber)) });
		// The contact number gets no input filters, so only validateContactNumber in onClick
		// limits its content.
		contactNumberField = (EditText) findViewById(R.id.editText11);

		// The state label and field are shown or hidden later by the spinner listener, depending
		// on the selected country.
		stateLabel = (TextView) findViewById(R.id.textView12);
		((EditText) (stateCodeField = (EditText) findViewById(R.id.editText12))).setFilters(new InputFilter[] {
				referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxStatecode)) });

		// create list using string array, default style
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.country_array,
				android.R.layout.simple_spinner_item);
		// specify layout for the dropdown list
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// bind list to spinner
		countrySpinner.setAdapter(adapter);
		// register callback
		countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			// position indexes country_code_array, so that array must line up one-for-one with
			// country_array; for example, picking the third country name reads the third code.
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// get the corresponding value from array
				countryCode = getResources().getStringArray(R.array.country_code_array)[position];
				// show/hide state code field
				int visibility = (countryCode.equals(getString(R.string.countrycodeus)) ? View.VISIBLE : View.GONE);
				// Label and field share one visibility value, so the state row appears or
				// disappears as a unit.
				stateLabel.setVisibility(visibility);
				stateCodeField.setVisibility(visibility);
			}

			// With no selection, the previous countryCode and row visibility are kept.
			public void onNothingSelected(AdapterView<?> arg0)
			{}

		});
	}

	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.button1 :
				final String displayName;
				// Each validator returns null to reject its field, and the method returns at the
				// first failure, so later fields are checked only once earlier ones pass.
				if ((displayName = EditTextValidator.validateDisplayName(displayNameField, "-1")) == null) return;
				final String firstName;
				if ((firstName = EditTextValidator.validateFirstName(firstNameField)) == null) return;
				final String lastName;
				if ((lastName = EditTextValidator.validateLastName(lastNameField)) == null) return;
				final String idNumber;
				if ((idNumber = EditTextValidator.validateIdNumber(idNumberField)) == null) return;
				final String city;
				if ((city = EditTextValidator.validateCity(cityField)) == null) return;
				final String address;
				if ((address = EditTextValidator.validateAddress(addressField)) == null) return;
				final String bankName;
				if ((bankName = EditTextValidator.validateBankName(bankNameField)) == null) return;
				final String bankBranch;
				if ((bankBranch = EditTextValidator.validateBankBranch(bankBranchField)) == null) return;
				final String accountNumber;
				if ((accountNumber = EditTextValidator.validateAccountNumber(accountNumberField)) == null) return;
				final String contactNumber;
				if ((contactNumber = EditTextValidator.validateContactNumber(contactNumberField)) == null) return;
				// stateCode is cleared first so that a value from an earlier US submit is not
				// carried into a non-US one; for the US code, the && runs the state validator and
				// returns if it fails.
				stateCode = "";
				if (countryCode.equals(getString(R.string.countrycodeus))
						&& (stateCode = EditTextValidator.validateStateCode(stateCodeField)) == null) return;

				// Each placeholder in the template is replaced by its validated value; <country>
				// becomes the code alone, or the code followed by ", " and the state code when the
				// US code is selected.
				String confirmMessage = getResources()
						.getString(R.string.confirmaddbenificiaries)
						.replace("<display>", displayName)
						.replace("<firstname>", firstName)
						.replace("<lastname>", lastName)
						.replace("<idnumber>", idNumber)
						.replace(
								"<country>",
								countryCode
										+ (countryCode.equals(getString(R.string.countrycodeus)) ? ", " + stateCode
												: ""))
						.replace("<city>", city).replace("<address>", address).replace("<bank>", bankName)
						.replace("<bankbranch>", bankBranch).replace("<accountnumber>", accountNumber)
						.replace("<contactnumber>", contactNumber);

				// clear buffers
				clearBuffers();
				// show confirmation box
				messageBuffer.append(confirmMessage);
				// dialog
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.notify);
				// messageBuffer was just cleared, so it holds only this confirmation text.
				builder.setMessage(messageBuffer.toString());
				builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener()
				{

					// The country is saved as its position in country_array, the form in which
					// EditBeneficiaryActivity and the send forms read it back.
					public void onClick(DialogInterface dialog, int id)
					{
						// The saved values are the final locals captured when the dialog was
						// built, so edits made while it is open are not saved; only the country
						// position is read from the spinner at the moment the button is pressed.
						removeDialog(1);
						// save the beneficiary
						LocalDatabase.saveBeneficiary(AddBeneficiariesActivity.this, "-1", displayName, firstName,
								lastName, idNumber, Integer.toString(countrySpinner.getSelectedItemPosition()), city, address, bankName, bankBranch,
								accountNumber, contactNumber);
						// The form closes only after a confirmed save; cancel leaves it open with
						// its entries intact.
						finish();
					}
				});
				builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int id)
					{
						removeDialog(1);
					}
				});
				Dialog alert = builder.create();
				alert.show();
				// Fonts are applied after show(), because the message view is looked up from the
				// dialog that is already displayed.
				FontUtils.applyFonts(this, alert.findViewById(android.R.id.message).getRootView());
				break;
		}
	}

}
