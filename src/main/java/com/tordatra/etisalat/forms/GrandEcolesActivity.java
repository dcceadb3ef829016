/*
 * Pays a school fee. onClick checks the school ID, roll number and amount in that order, then
 * builds an MRCH request from the school ID, roll number and language in the shared payload
 * buffer. It fills a confirmation from the confirmschoolid template and shows dialog 1. The back
 * button uses the default back handling, and btnMenu gets the shared menu listener.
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

public class GrandEcolesActivity extends FormsActivity
  implements View.OnClickListener
{
  private String pendingText;
  private String pendingLabel;
  private EditText schoolIdField;
  private EditText rollNumberField;
  private EditText amountField;

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.button2:
      {
        // Each check ends the click on a null result, so the buffers are only reset once all three
        // values pass.
        String schoolId = EditTextValidator.validateSchoolId(this.schoolIdField);
        if (schoolId == null)
        {
          return;
        }
        String rollNumber = EditTextValidator.validateRollNumber(this.rollNumberField);
        if (rollNumber == null)
        {
          return;
        }
        String amount = EditTextValidator.validateAmount(this.amountField);
        if (amount == null)
        {
          return;
        }
        clearBuffers();
        StringBuilder builder = payloadBuffer;
        SegmentWriter.appendSegment(builder, "MRCH", ' ', schoolId, ' ');
        builder.append(rollNumber).append(' ').append(getLanguage());
        // The amount is used only in this confirmation text, not in the request. For example,
        // school id "S1", roll "42" and amount "100" fill <school id>, <roll number> and <amount>
        // in the template.
        String confirmation = getResources().getString(R.string.confirmschoolid).replace("<school id>", schoolId).replace("<roll number>", rollNumber).replace("<amount>", amount);
        messageBuffer.append(confirmation);
        builder.toString();
        showDialog(1);
        break;
      }
    case R.id.button3:
      super.onBackPressed();
      break;
    default:
      break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.grandecoles);
    ((Button)findViewById(R.id.button2)).setOnClickListener(this);
    ((Button)findViewById(R.id.button3)).setOnClickListener(this);
    this.schoolIdField = ((EditText)findViewById(R.id.editText1));
    // Both ID fields share referenceFilter and the maxNickname length cap.
    this.schoolIdField.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxNickname)) });
    this.rollNumberField = ((EditText)findViewById(R.id.editText2));
    this.rollNumberField.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxNickname)) });
    this.amountField = ((EditText)findViewById(R.id.editText3));
    this.phoneField = this.schoolIdField;
    findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
  }
}
