/*
 * Collects a recipient and an amount for a money transfer, builds the request text in
 * FormsActivity's shared payload buffer and asks for confirmation. The recipient comes from the
 * first link in linkedText when one is set, otherwise from the validated number field; the amount
 * must pass validation too, and any failed check returns before the buffers are touched.
 */
package com.tordatra.etisalat.menu;

import android.os.Bundle;
import android.text.Spanned;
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

public class TransfertdArgentActivity extends FormsActivity
    implements View.OnClickListener
{

    @Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
        case R.id.button2:
        {
            Spanned spanned = linkedText;
            String target;
            FormsActivity.PickMode pickmode;
            if(spanned != null)
            {
                // Assumes linkedText holds at least one URLSpan; its URL becomes the recipient and
                // the confirmation uses the phonebook wording.
                target = spanned.getSpans(0, spanned.length(), URLSpan.class)[0].getURL();
                pickmode = FormsActivity.PickMode.PHONEBOOK;
            } else
            {
                pickmode = FormsActivity.PickMode.NORMAL;
                target = EditTextValidator.validateMsisdn(msisdnField);
                if(target == null)
                    return;
            }
            String value = EditTextValidator.validateAmount(amountField);
            if(value == null)
                return;
            // Buffers are cleared first so text from an earlier request does not precede the new
            // one; the payload then gets the APPCASH segment with the target, the amount with a
            // <password/> placeholder, and the language code.
            clearBuffers();
            StringBuilder stringbuilder = FormsActivity.payloadBuffer;
            SegmentWriter.appendSegment(stringbuilder, "APPCASH", ' ', target, ' ');
            SegmentWriter.appendSegment(stringbuilder, value, ' ', "<password/>", ' ');
            stringbuilder.append(getLanguage());
            String confirmation = "";
            switch(pickmode)
            {
            case NORMAL:
                // Manual entry has no name, so ",<name>" is removed together with its comma; e.g.
                // amount 500 and number 12345 fill <amount> and <msisdn> and leave no trailing
                // name.
                confirmation = getResources().getString(R.string.confirmtransfertmanual)
                        .replace("<amount>", value).replace("<msisdn>", target).replace(",<name>", "");
                break;

            case PHONEBOOK:
                // The name slot is filled from selectedNumber through chooseIfNotBlank.
                confirmation = getResources().getString(R.string.confirmtransfert)
                        .replace("<amount>", value).replace("<msisdn>", target)
                        .replace("<name>", EncodingUtils.chooseIfNotBlank(selectedNumber, "" + selectedNumber, ""));
                break;

            default:
                break;
            }
            // The confirmation text is placed in the shared messageBuffer before dialog 1 is
            // requested.
            FormsActivity.messageBuffer.append(confirmation);
            showDialog(1);
            break;
        }

        case R.id.button3:
            super.onBackPressed();
            break;

        case R.id.imageButton1:
            pickContact();
            break;

        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.versunnumero);
        ((Button)findViewById(R.id.button2)).setOnClickListener(this);
        ((Button)findViewById(R.id.button3)).setOnClickListener(this);
        ((ImageButton)findViewById(R.id.imageButton1)).setOnClickListener(this);
        msisdnField = (EditText)findViewById(R.id.editText1);
        amountField = (EditText)findViewById(R.id.editText2);
        // phoneField refers to the same EditText as msisdnField.
        phoneField = msisdnField;
    }

    private EditText amountField;
    private String amount;
    private EditText msisdnField;
    private String msisdn;
}
