/*
 * Edits one stored beneficiary record. onCreate looks the record up by the "name" extra and closes
 * the screen if nothing comes back. Otherwise it sets character and length filters on the text
 * fields, fills the country spinner from the country_array resource and preloads every field from
 * the stored values. The spinner listener keeps countryIndex in step with the selection. onClick
 * checks each field in turn, stops at the first rejected one, then writes the whole record back
 * under the same key and closes.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class EditBeneficiaryActivity extends FormsActivity
  implements View.OnClickListener
{
  private EditText displayNameField;
  private EditText firstNameField;
  private EditText lastNameField;
  private EditText idNumberField;
  private Spinner countrySpinner;
  private EditText cityField;
  private EditText addressField;
  private EditText bankNameField;
  private EditText bankBranchField;
  private EditText bankAccountField;
  private EditText reserveField;
  /**
   * Read from index 0 of the stored record. It is passed both to the display name check and to
   * saveBeneficiary, so the save targets the record that was loaded.
   */
  private String beneficiaryKey;
  /**
   * Position of the chosen country in country_array. It is stored as a decimal string, so position
   * 3 is saved as "3" and later read back with Integer.valueOf.
   */
  private int countryIndex = 0;

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.button1)
    {
      // The checks run in screen order and a null result ends the click without saving, so a later
      // field is only checked once every earlier one has passed.
      String displayName = EditTextValidator.validateDisplayName(this.displayNameField, this.beneficiaryKey);
      if (displayName == null)
      {
        return;
      }
      String firstName = EditTextValidator.validateBFirstName(this.firstNameField);
      if (firstName == null)
      {
        return;
      }
      String lastName = EditTextValidator.validateBLastName(this.lastNameField);
      if (lastName == null)
      {
        return;
      }
      String id = EditTextValidator.validateIdNumber(this.idNumberField);
      if (id == null)
      {
        return;
      }
      String city = EditTextValidator.validateCity(this.cityField);
      if (city == null)
      {
        return;
      }
      String address = EditTextValidator.validateAddress(this.addressField);
      if (address == null)
      {
        return;
      }
      String bankName = EditTextValidator.validateBankName(this.bankNameField);
      if (bankName == null)
      {
        return;
      }
      String branch = EditTextValidator.validateBankBranch(this.bankBranchField);
      if (branch == null)
      {
        return;
      }
      String account = EditTextValidator.validateAccountNumber(this.bankAccountField);
      if (account == null)
      {
        return;
      }
      String contact = EditTextValidator.validateContactNumber(this.reserveField);
      if (contact == null)
      {
        return;
      }
      // Values are passed in the same order that onCreate reads them back: key, display name,
      // first name, last name, ID, country index, city, address, bank name, branch, account and
      // contact, twelve in all.
      LocalDatabase.saveBeneficiary(this, this.beneficiaryKey, displayName, firstName, lastName, id, Integer.toString(this.countryIndex), city, address, bankName, branch, account, contact);
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.addbeneficiarieslayout);
    Bundle extras = getIntent().getExtras();
    String[] bundle = LocalDatabase.getBeneficiary(this, extras.getString("name"));
    // A null or empty lookup result leaves nothing to edit, so the screen closes before any view
    // is looked up.
    if ((bundle == null) || (bundle.length == 0))
    {
      finish();
      return;
    }
    Button button = (Button)findViewById(R.id.button1);
    button.setOnClickListener(this);
    this.displayNameField = ((EditText)findViewById(R.id.editText1));
    this.displayNameField.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBDisplayName)) });
    this.firstNameField = ((EditText)findViewById(R.id.editText2));
    this.firstNameField.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBFirstname)) });
    this.lastNameField = ((EditText)findViewById(R.id.editText3));
    this.lastNameField.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBLastname)) });
    this.idNumberField = ((EditText)findViewById(R.id.editText4));
    this.idNumberField.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBIDNumber)) });
    this.countrySpinner = ((Spinner)findViewById(R.id.editText5));
    this.cityField = ((EditText)findViewById(R.id.editText6));
    this.cityField.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBCity)) });
    this.addressField = ((EditText)findViewById(R.id.editText7));
    this.addressField.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBAddress)) });
    this.bankNameField = ((EditText)findViewById(R.id.editText8));
    this.bankNameField.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBBankname)) });
    this.bankBranchField = ((EditText)findViewById(R.id.editText9));
    this.bankBranchField.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBBankBranch)) });
    this.bankAccountField = ((EditText)findViewById(R.id.editText10));
    this.bankAccountField.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxBAccountNumber)) });
    this.reserveField = ((EditText)findViewById(R.id.editText11));
    // Spinner positions follow the entries of country_array, so a saved index only names the same
    // country while that array keeps its order.
    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.country_array, android.R.layout.simple_spinner_item);
    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.countrySpinner.setAdapter(adapter);
    this.countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The index is recorded here on each reported selection; until one is reported,
        // countryIndex keeps its default 0, the first array entry.
        EditBeneficiaryActivity.this.countryIndex = position;
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent)
      {
      }
    });
    // stored values follow the order in which they are saved
    this.beneficiaryKey = bundle[0];
    this.displayNameField.getText().append(bundle[1]);
    this.firstNameField.getText().append(bundle[2]);
    this.lastNameField.getText().append(bundle[3]);
    this.idNumberField.getText().append(bundle[4]);
    // Index 5 holds the country position saved as a decimal string: Integer.valueOf turns "3" back
    // into 3 and the spinner selects that entry.
    this.countrySpinner.setSelection(Integer.valueOf(bundle[5]).intValue());
    this.cityField.getText().append(bundle[6]);
    this.addressField.getText().append(bundle[7]);
    this.bankNameField.getText().append(bundle[8]);
    this.bankBranchField.getText().append(bundle[9]);
    this.bankAccountField.getText().append(bundle[10]);
    // The contact value at index 11 goes into the only text field that was given no filters above.
    this.reserveField.getText().append(bundle[11]);
  }
}
