/*
 * Collects a new customer's phone number, names, birth date, nationality, ID type, ID number and
 * ID date, and turns them into a registration request. onCreate wires the views, input filters and
 * two spinners, whose listeners record the selected indices in fields. A click on button1 runs
 * onClick, which validates each input in turn and returns on the first rejection. Only when every
 * input passes does it fill the inherited payloadBuffer with a space-separated CREGS command and
 * messageBuffer with the filled-in confirmation text, then call showDialog(1).
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.Locale;

/**
 * Form for registering a new customer. It builds a CREGS command in payloadBuffer and a
 * confirmation text in messageBuffer, then opens dialog 1.
 */
public class RegisterActivity extends FormsActivity implements View.OnClickListener
{
	private EditText msisdnField;
	private EditText firstNameField;
	private EditText lastNameField;
	private EditText otherNationalityField;
	private EditText idNumberField;
	private TextView otherNationalityLabel;
	private DatePicker birthDatePicker;
	private DatePicker idDatePicker;
	/**
	 * Set by the spinner listeners in onCreate. The default 0 matches each spinner's first item,
	 * so submitting without touching a spinner uses index 0 of the matching arrays.
	 */
	private int selectedIdTypeIndex = 0;
	private int selectedNationalityIndex = 0;

	/**
	 * Pads 0 to 9 with a leading zero, so 7 gives "07". Values of 10 or more, such as 12, and
	 * negative values, such as -3, are returned unpadded as "12" and "-3".
	 */
	private String toTwoDigits(int number)
	{
		String result;
		if (number<10 && number>=0)
			result = new StringBuilder().append("0").append(Integer.toString(number)).toString();
		else
			result = Integer.toString(number);
		return result;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		// Only pickContact runs here. No field is validated and no buffer is touched.
		case R.id.imageButton1:
			pickContact();
			break;
		case R.id.button1:
			String msisdn, msisdnUrl;
			// When linkedText is set, the displayed value is the text plus the URL of its first
			// URLSpan in parentheses, and only that URL goes into the command. The typed
			// msisdnField is not read.
			if (linkedText!=null) {
				URLSpan[] spans = linkedText.getSpans(0, linkedText.length(), URLSpan.class);
				msisdn = linkedText.toString() + " (" + spans[0].getURL() +")";
				msisdnUrl = spans[0].getURL();
			} else {
				msisdn = EditTextValidator.validateMsisdn(msisdnField);
				if (msisdn == null)
					return;
				else
					msisdnUrl = msisdn;
			}

			// Each validator returns null on bad input. The method then returns before
			// clearBuffers, so a rejected field leaves payloadBuffer and messageBuffer as they
			// were.
			String firstName = EditTextValidator.validateFirstName(firstNameField);
			if (firstName==null)
				return;
			String lastName = EditTextValidator.validateLastName(lastNameField);
			if (lastName==null)
				return;
			// DatePicker months are zero-based, so day1 holds the two-digit month number. For 5
			// March 1990, getMonth() is 2, which gives day1 "03".
			String day1 = toTwoDigits(birthDatePicker.getMonth()+1);
			String month1 = getResources().getStringArray(R.array.month_array)[birthDatePicker.getMonth()];
			if (day1==null)
				return;
			// month2 holds the two-digit day of month: "05" for 5 March.
			String month2 = toTwoDigits(birthDatePicker.getDayOfMonth());
			if (month2==null)
				return;
			String year1 = Integer.toString(birthDatePicker.getYear());
			if (year1==null)
				return;

			// nationality_value_array and nationality_array are read at the same index, so the two
			// arrays must keep the same order and length.
			String nationalityCode = getResources().getStringArray(R.array.nationality_value_array)[selectedNationalityIndex];
			String nationality = getResources().getStringArray(R.array.nationality_array)[selectedNationalityIndex];
			// An empty code at the selected index switches to the typed nationality. That text is
			// then used both as the code and as the displayed name.
			if (EncodingUtils.isEmpty(nationalityCode)) {
				nationalityCode = EditTextValidator.validateNationality(otherNationalityField);
				if (EncodingUtils.isEmpty(nationalityCode))
					return;
				nationality = nationalityCode;
			}
			// id_type_code_array and id_type_array are parallel to the id_type_array spinner
			// items.
			String idTypeCode = getResources().getStringArray(R.array.id_type_code_array)[selectedIdTypeIndex];
			String idType = getResources().getStringArray(R.array.id_type_array)[selectedIdTypeIndex];
			if (idTypeCode==null)
				return;
			String idNumber = EditTextValidator.validateRegIdNumber(idNumberField);
			if (idNumber==null)
				return;
			// Same encoding for the ID date: day2 is the two-digit month and month4 is the
			// two-digit day.
			String day2 = toTwoDigits(idDatePicker.getMonth()+1);
			String month3 = getResources().getStringArray(R.array.month_array)[idDatePicker.getMonth()];
			if (day2==null)
				return;
			String month4 = toTwoDigits(idDatePicker.getDayOfMonth());
			if (month4==null)
				return;
			String year2 = Integer.toString(idDatePicker.getYear());
			if (year2==null)
				return;
				
			// Runs only after every validation has passed.
			clearBuffers();
			StringBuilder compositeCommand = payloadBuffer;
			// Names and the nationality code are upper-cased with the English locale, and spaces
			// become underscores. For example, "anne marie" becomes "ANNE_MARIE". Each date goes
			// out as month, day, year: "03 05 1990".
			compositeCommand.append("CREGS ").append(msisdnUrl).append(' ').append(firstName.toUpperCase(Locale.ENGLISH).replaceAll(" ","_")).append(' ').append(lastName.toUpperCase(Locale.ENGLISH).replaceAll(" ","_")).append(' ').append(day1).append(' ').append(month2).append(' ');
			compositeCommand.append(year1).append(' ').append(nationalityCode.toUpperCase(Locale.ENGLISH).replaceAll(" ","_")).append(' ').append(idTypeCode).append(' ');
			compositeCommand.append(idNumber.toUpperCase(Locale.ENGLISH)).append(' ').append(day2).append(' ').append(month4).append(' ').append(year2);
			// Every command ends with the literal "<password/>" placeholder followed by
			// getLanguage().
			compositeCommand.append(' ').append("<password/>").append(' ').append(getLanguage());
			StringBuilder message = messageBuffer;
			String registerMessage = getResources().getString(R.string.confirmregistration);
			registerMessage = registerMessage.replace("<msisdn>", msisdn);
			registerMessage = registerMessage.replace("<firstname>", firstName);
			registerMessage = registerMessage.replace("<lastname>", lastName);
			// The <day1> placeholder gets the day and <month1> gets the two-digit month, so the
			// text shows the same date as the command. The same mapping applies to <day2> and
			// <month2>.
			registerMessage = registerMessage.replace("<day1>", month2);
			registerMessage = registerMessage.replace("<month1>", day1);
			registerMessage = registerMessage.replace("<year1>", year1);
			registerMessage = registerMessage.replace("<nationality>", nationality);
			registerMessage = registerMessage.replace("<idtype>", idType);
			registerMessage = registerMessage.replace("<idnumber>", idNumber);
			registerMessage = registerMessage.replace("<day2>", month4);
			registerMessage = registerMessage.replace("<month2>", day2);
			registerMessage = registerMessage.replace("<year2>", year2);
			message.append(registerMessage);
			showDialog(1);
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registerlayout);
		Button registerButton = (Button) findViewById(R.id.button1);
		registerButton.setOnClickListener(this);
		ImageButton query = (ImageButton) findViewById(R.id.imageButton1);
		query.setOnClickListener(this);
		otherNationalityLabel = (TextView) findViewById(R.id.textView6);

		msisdnField = (EditText) findViewById(R.id.editText1);
		// Pointing the inherited phoneField at msisdnField ties pickContact to this form's phone
		// field.
		phoneField = msisdnField;
		firstNameField = (EditText) findViewById(R.id.editText2);
		// Both name fields take only alphaSpaceFilter characters, up to the maxName length. The
		// other-nationality field uses maxNationality, and the ID number uses referenceFilter with
		// maxRegIDNumber.
		InputFilter[] inputFilters = new InputFilter[2];
		inputFilters[0] = alphaSpaceFilter;
		inputFilters[1] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxName));
		firstNameField.setFilters(inputFilters);
		lastNameField = (EditText) findViewById(R.id.editText3);
		inputFilters = new InputFilter[2];
		inputFilters[0] = alphaSpaceFilter;
		inputFilters[1] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxName));
		lastNameField.setFilters(inputFilters);
		otherNationalityField = (EditText) findViewById(R.id.editText4);
		inputFilters = new InputFilter[2];
		inputFilters[0] = FormsActivity.alphaSpaceFilter;
		inputFilters[1] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxNationality));
		otherNationalityField.setFilters(inputFilters);
		idNumberField = (EditText) findViewById(R.id.editText5);
		inputFilters = new InputFilter[2];
		inputFilters[0] = FormsActivity.referenceFilter;
		inputFilters[1] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxRegIDNumber));
		idNumberField.setFilters(inputFilters);
		Spinner spinner1 = (Spinner) findViewById(R.id.spinner1);
		Spinner spinner2 = (Spinner) findViewById(R.id.spinner2);
		birthDatePicker = (DatePicker) findViewById(R.id.datePicker1);
		idDatePicker = (DatePicker) findViewById(R.id.datePicker2);

		ArrayAdapter<CharSequence> nationalityAdapter = ArrayAdapter.createFromResource(this, R.array.nationality_array, android.R.layout.simple_spinner_item);
		nationalityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(nationalityAdapter);
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The free-text field is enabled and shown only for the last array position. Any
				// other choice clears its text and hides both the field and its label, so a value
				// typed earlier cannot leak into a later submission.
				selectedNationalityIndex = position;
				// the last entry lets the user type a nationality
				boolean enabled = position == getResources().getStringArray(R.array.nationality_array).length -1;
				otherNationalityField.setEnabled(enabled);
				if (!enabled) {
					otherNationalityField.setText(null);
					otherNationalityField.setVisibility(View.GONE);
					otherNationalityLabel.setVisibility(View.GONE);
				}else{
					otherNationalityField.setVisibility(View.VISIBLE);
					otherNationalityLabel.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});

		// The spinner shows id_type_array, and its position also indexes id_type_code_array in
		// onClick.
		ArrayAdapter<CharSequence> idTypeAdapter = ArrayAdapter.createFromResource(this, R.array.id_type_array, android.R.layout.simple_spinner_item);
		idTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner2.setAdapter(idTypeAdapter);
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				selectedIdTypeIndex = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}

}
