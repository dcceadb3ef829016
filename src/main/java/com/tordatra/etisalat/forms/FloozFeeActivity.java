/*
 * Takes an amount, puts it into the request template already held in the shared payload buffer,
 * and sends the result by SMS with a progress text while waiting for a reply. When matches2 is
 * called with a reference, it records that reference in the local history, opens HistoryActivity
 * and closes this screen. onCreate sets the layout, and findViews looks up the views before
 * initHandlers binds the buttons.
 */
package com.tordatra.etisalat.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

public class FloozFeeActivity extends FormsActivity
  implements View.OnClickListener
{
  private EditText amountField;
  private Button sendButton;
  private Button cancelButton;

  private void sendSmsRequest(String payloadText)
  {
    // this activity also receives the response
    SoapClient.showSms(this, payloadText, "", SmsSender.SendMode.WAIT_RESPONSE, this, getString(R.string.smsprogress));
  }

  protected void initHandlers()
  {
    bindButtons();
  }

  protected void bindButtons()
  {
    findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
    this.sendButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
  }

  protected void findViews()
  {
    this.amountField = ((EditText)findViewById(R.id.edtAmount));
    this.sendButton = ((Button)findViewById(R.id.button2));
    this.cancelButton = ((Button)findViewById(R.id.button3));
    initHandlers();
  }

  @Override
  public boolean matches2(String requestId, String refId)
  {
    // The work is posted to the UI thread because it starts an activity and finishes this one;
    // matches2 returns true without waiting for the Runnable.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        LocalDatabase.addHistory(FloozFeeActivity.this, refId);
        FloozFeeActivity.this.startActivity(new Intent(FloozFeeActivity.this, HistoryActivity.class));
        FloozFeeActivity.this.finish();
      }
    });
    return true;
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.button2:
      {
        String amount = EditTextValidator.validateAmount(this.amountField);
        if (EncodingUtils.isEmpty(amount))
        {
          return;
        }

        // The buffer is read here but not cleared, so it must already hold a template containing
        // <amount/>. Each <amount/> is replaced, so "FEE <amount/>" with 500 becomes "FEE 500",
        // and a template without the tag is sent unchanged.
        String payloadTemplate = FormsActivity.payloadBuffer.toString();
        payloadTemplate = payloadTemplate.replace("<amount/>", amount);
        sendSmsRequest(payloadTemplate);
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
    setContentView(R.layout.calcfloozfeelayout);
    findViews();
  }
}
