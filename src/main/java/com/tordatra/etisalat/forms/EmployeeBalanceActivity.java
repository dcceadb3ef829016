/*
 * Asks for an employee name, builds a DBALN balance request with a password placeholder and the
 * language in the shared payload buffer, and shows dialog 1 with a confirmation naming that
 * employee. onCreate binds button1 and caps the field at the maxNickname length.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class EmployeeBalanceActivity extends FormsActivity
  implements View.OnClickListener
{
  private EditText accountField;

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.button1)
    {
      String input = EditTextValidator.validateNickname(this.accountField);
      if (input == null)
      {
        return;
      }
      clearBuffers();
      StringBuilder payloadBuffer = FormsActivity.payloadBuffer;
      StringAppender.append(payloadBuffer, "DBALN ", input, ' ', "<password/>");
      // The space and language are appended after the StringAppender call, so they always come
      // after the password placeholder.
      payloadBuffer.append(' ').append(getLanguage());
      // The <employee> tag in the confirmation resource is replaced by the validated name, the
      // same text that was placed in the request.
      String confirmationMessage = getResources().getString(R.string.confirmbalanceemployee).replace("<employee>", input);
      FormsActivity.messageBuffer.append(confirmationMessage);
      showDialog(1);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.employeebalancelayout);
    findViewById(R.id.button1).setOnClickListener(this);
    this.accountField = ((EditText)findViewById(R.id.editText1));
    this.accountField.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxNickname)) });
  }
}
