/*
 * Takes a card number and, once validateCardNumber accepts it, builds a "CREGA" request in the
 * inherited payloadBuffer with a matching confirmation in messageBuffer, then opens dialog 1.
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

public class CanalRegis extends FormsActivity implements View.OnClickListener {

    private EditText cardNumberInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.canalregis);

        cardNumberInput = (EditText) findViewById(R.id.editText2);
        // Input passes through the inherited referenceFilter and is capped at the length given by
        // the maxCardNumber integer resource.
        cardNumberInput.setFilters(new InputFilter[]{referenceFilter, new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxCardNumber))});

        ((Button) findViewById(R.id.button2)).setOnClickListener(this);
        ((Button) findViewById(R.id.button3)).setOnClickListener(this);

        phoneField = cardNumberInput = (EditText) findViewById(R.id.editText2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button3:
                super.onBackPressed();
                break;
            case R.id.button2:
                // null means the number was rejected, and the click ends before the buffers are
                // cleared.
                String cardNumber = EditTextValidator.validateCardNumber(cardNumberInput);

                if (cardNumber == null) {
                    return;
                }

                clearBuffers();

                // Payload: "CREGA", the card number, the literal "<password/>" token and the
                // language, each separated by one space.
                SegmentWriter.appendSegment(payloadBuffer, "CREGA", ' ', cardNumber, ' ');
                payloadBuffer.append("<password/>").append(' ').append(getLanguage());

                String notificationString = getResources().getString(R.string.confirmeditcanal);
                // The replaced marker contains a space: "<card number>".
                notificationString = notificationString.replace("<card number>", cardNumber);

                messageBuffer.append(notificationString);

                payloadBuffer.toString();

                showDialog(1);
                break;
            case R.id.imageButton1:
                pickContact();
                break;
        }
    }

}
