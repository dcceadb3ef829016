/*
 * Collects one account value, builds a REVCSIN request in the shared payload buffer and a
 * confirmation text in the shared message buffer, then opens dialog 1 so the user can confirm.
 * onCreate wires the single button and limits the account field, and onClick does the work only
 * for button1.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class DernieresTransactionsActivity extends FormsActivity
  implements View.OnClickListener
{
  private String pendingText;
  private String pendingLabel;
  private EditText accountField;
  private EditText reserveField;

  @Override
  public void onClick(View view)
  {
    if (view.getId() == R.id.button1)
    {
      // A null result from the validator means the input was rejected, so nothing is built or
      // shown.
      String account = EditTextValidator.validateNickname(this.accountField);
      if (account == null)
      {
        return;
      }
      clearBuffers();
      StringBuilder builder = payloadBuffer;
      SegmentWriter.appendSegment(builder, "REVCSIN", ' ', account, ' ');
      // the password placeholder is filled in before the request is sent
      builder.append("<password/>").append(' ').append(getLanguage());
      String confirmation = getResources().getString(R.string.confirmpaybills);
      messageBuffer.append(confirmation);
      builder.toString();
      showDialog(1);
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dernierestransaction);
    Button button = (Button)findViewById(R.id.button1);
    button.setOnClickListener(this);
    this.accountField = ((EditText)findViewById(R.id.editText1));
    // The account field gets two filters: the shared referenceFilter and a length cap read from
    // the maxAccountNo integer resource.
    InputFilter[] filters = new InputFilter[2];
    filters[0] = referenceFilter;
    filters[1] = new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxAccountNo));
    this.accountField.setFilters(filters);
    this.reserveField = ((EditText)findViewById(R.id.editText2));
  }
}
