/*
 * Saves a CEET reference. The save button validates the reference, writes a REGC CEET request with
 * a password placeholder and the language into the shared payload buffer, then opens
 * PasswordActivity and closes this screen. The back button defers to the default back handling.
 * onCreate sets the layout, then findViews looks up the views and calls initTitleBar, which sets
 * the title and calls bindButtons, in that fixed order.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class EnregistrerMaReferenceActivity extends FormsActivity
  implements View.OnClickListener
{
  private EditText referenceField;
  private Button saveButton;
  private Button backButton;

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.button2:
      {
        String reference = EditTextValidator.validateReference(this.referenceField);
        // When isEmpty reports the reference as empty, the click ends before the shared buffers
        // are cleared.
        if (EncodingUtils.isEmpty(reference))
        {
          return;
        }
        clearBuffers();
        StringBuilder payloadBuffer = FormsActivity.payloadBuffer;
        SegmentWriter.appendSegment(payloadBuffer, "REGC CEET", ' ', reference, ' ');
        // the password screen fills in the password placeholder
        payloadBuffer.append("<password/>").append(' ').append(getLanguage());
        startActivity(new Intent(view.getContext(), PasswordActivity.class));
        finish();
        break;
      }
    case R.id.button3:
      super.onBackPressed();
      break;
    default:
      break;
    }
  }

  protected void initTitleBar()
  {
    TextView titlebar = (TextView)findViewById(R.id.titlebar);
    // The title is the save_my_reference string followed by " CEET".
    titlebar.setText(String.format("%s CEET", getResources().getString(R.string.save_my_reference)));
    FontUtils.applyFonts(this, titlebar);

    // bindButtons uses saveButton and backButton, which findViews assigns before it calls
    // initTitleBar; calling bindButtons any earlier would reach null buttons.
    bindButtons();
  }

  protected void bindButtons()
  {
    findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
    this.saveButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
  }

  protected void findViews()
  {
    this.referenceField = ((EditText)findViewById(R.id.edtReference));
    this.saveButton = ((Button)findViewById(R.id.button2));
    this.backButton = ((Button)findViewById(R.id.button3));
    initTitleBar();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.enregistrermareflayout);
    findViews();
  }
}
