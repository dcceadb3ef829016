/*
 * Builds a prepaid electricity purchase for a meter or customer reference. The reference comes
 * either from a linked contact entry or from the validated text field, and the amount from the
 * second field. Both are written into an "APPBILL LAFIA PREPAID" payload with a confirmation
 * message, and dialog 1 is opened. Other buttons go back or open the contact picker.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class CashPowerActivity extends FormsActivity implements View.OnClickListener {

    private EditText referenceEdit, amountEdit;
    private EditText extraEdit;
    private String meterName, meterNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashpower);

        ((Button)findViewById(R.id.button2)).setOnClickListener(this);
        ((Button)findViewById(R.id.button3)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.imageButton1)).setOnClickListener(this);

        referenceEdit = (EditText)findViewById(R.id.editText1);
        amountEdit = (EditText)findViewById(R.id.editText2);
        // The reference field is registered as phoneField, which is the field the inherited
        // contact picking works with.
        phoneField = referenceEdit;

        findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
    }


    @Override
    public void onClick(View v) {
        String customerReference = null;
        String amount = null;

        switch (v.getId()) {
            case R.id.button2:
                // When linkedText is set, the reference is the URL of its first URLSpan rather
                // than the field's text.
                if(linkedText != null)
                    customerReference = linkedText.getSpans(0, linkedText.length(), URLSpan.class)[0].getURL();
                else {
                    customerReference = EditTextValidator.validateCounterNumber(referenceEdit);
                    if (customerReference == null)
                        return;
                }

                amount = EditTextValidator.validateAmount(amountEdit);
                if (amount == null)
                    return;

                clearBuffers();
                // Produces "APPBILL LAFIA PREPAID <ref> <amount> <password/> " followed by the
                // language code.
                SegmentWriter.appendSegment(payloadBuffer, "APPBILL LAFIA PREPAID",' ', customerReference, ' ');
                SegmentWriter.appendSegment(payloadBuffer, amount,' ', "<password/>",' ');
                payloadBuffer.append(getLanguage());

                // A non-blank selectedNumber such as "Home" becomes "(Home)"; otherwise an empty
                // string replaces "(<name>)" below, so no empty parentheses appear.
                String name = EncodingUtils.chooseIfNotBlank(selectedNumber, "(" + selectedNumber + ")", "");
                String confirmstring = getResources().getString(R.string.ceetconfirmclientreference)
                        .replace("<reference>", customerReference)
                        .replace("<amount>", amount).replace("(<name>)", name);
                messageBuffer.append(confirmstring);
                payloadBuffer.toString();
                showDialog(1);
                break;
            case R.id.button3:
                super.onBackPressed();
                break;
            case R.id.imageButton1:
                pickContact();
                break;
        }
    }

}
