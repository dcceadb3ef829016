/*
 * Creates or deletes an employee, depending on the action code passed in the "key" extra, and
 * shows the "keyname" extra as the title. onClick takes the phone number either from a linked
 * contact text or from the typed field and validates the first and last name. It then writes the
 * action code, upper-cased names, number, password placeholder and language to the shared payload
 * buffer. Finally it shows dialog 1 with a confirmation built from a resource template.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.Locale;

public class EmployeeManagementActivity extends FormsActivity
  implements View.OnClickListener
{
  private String actionCode;
  private String titleText;
  private EditText msisdnField;
  private EditText firstNameField;
  private EditText lastNameField;

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.button1)
    {
      String msisdn;
      String phoneNumber;
      // When linkedText is set, it replaces the typed number and the msisdn field is not
      // validated. The displayed number adds the span URL in brackets: text "Ana" with URL "123"
      // is shown as "Ana (123)", while the request gets "123".
      if (this.linkedText != null)
      {
        // the number is carried by the URL span of the linked text
        URLSpan[] spans = this.linkedText.getSpans(0, this.linkedText.length(), URLSpan.class);
        phoneNumber = this.linkedText.toString() + " " + "(" + spans[0].getURL() + ")";
        msisdn = spans[0].getURL();
      }
      else
      {
        msisdn = EditTextValidator.validateMsisdn(this.msisdnField);
        if (msisdn == null)
        {
          return;
        }
        phoneNumber = msisdn;
      }
      String firstName = EditTextValidator.validateFirstName(this.firstNameField);
      if (firstName == null)
      {
        return;
      }
      String lastName = EditTextValidator.validateLastName(this.lastNameField);
      if (lastName == null)
      {
        return;
      }
      clearBuffers();
      StringBuilder builder = payloadBuffer.append(this.actionCode).append(' ');
      // Locale.US keeps upper-casing independent of the device language, so a letter such as i
      // always maps to I.
      Locale locale = Locale.US;
      builder.append(firstName.toUpperCase(locale)).append(' ').append(lastName.toUpperCase(locale)).append(' ').append(msisdn).append(' ').append("<password/>").append(' ').append(getLanguage());
      // Only the exact code CRTEM picks the create message; any other action code gets the delete
      // message.
      String confirmationMessage = this.actionCode.equals("CRTEM") ? getResources().getString(R.string.confirmcreateemployee) : getResources().getString(R.string.confirmdeleteemployee);
      confirmationMessage = confirmationMessage.replace("<firstname>", firstName).replace("<lastname>", lastName).replace("<msisdn>", phoneNumber);
      messageBuffer.append(confirmationMessage);
      showDialog(1);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.employeemanagementlayout);
    ((Button)findViewById(R.id.button1)).setOnClickListener(this);
    // phoneField and msisdnField point to the same view, so the inherited phone field and this
    // form read one input.
    this.phoneField = ((EditText)findViewById(R.id.editText1));
    this.msisdnField = this.phoneField;
    this.firstNameField = ((EditText)findViewById(R.id.editText2));
    this.firstNameField.setFilters(new InputFilter[] { alphaFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxName)) });
    this.lastNameField = ((EditText)findViewById(R.id.editText3));
    this.lastNameField.setFilters(new InputFilter[] { alphaFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxName)) });
    Bundle extras = getIntent().getExtras();
    this.actionCode = extras.getString("key");
    this.titleText = extras.getString("keyname");
    ((TextView)findViewById(R.id.titlebar2)).setText(this.titleText);
  }
}
