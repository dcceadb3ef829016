/*
 * Builds a cash-out request to an agent. The agent field accepts input only through a reference
 * filter and a length cap taken from a resource. The button first validates the nickname and then
 * the amount, stopping silently when either is invalid. It then fills the payload and confirmation
 * buffers and opens dialog 1.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class CashOutActivity extends FormsActivity implements View.OnClickListener {

    private EditText agentEdit, amountEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cashoutlayout);

        Button btn = (Button)findViewById(R.id.button1);
        btn.setOnClickListener(this);

        agentEdit = (EditText)findViewById(R.id.editText1);
        // The length cap comes from the maxNickname integer resource.
        agentEdit.setFilters(new InputFilter[] {
                referenceFilter,
                new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxNickname))
        });
        amountEdit = (EditText)findViewById(R.id.editText2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                String nickname = EditTextValidator.validateNickname(agentEdit);
                // A null result means validation failed, so no request is built.
                if (nickname == null)
                    return;

                String amount = EditTextValidator.validateAmount(amountEdit);
                if (amount == null)
                    return;

                // The buffers are cleared before appending, so text from an earlier attempt is not
                // carried into this request.
                clearBuffers();
                StringAppender.append(payloadBuffer, "AGNT ", nickname, ' ', amount);
                // After the agent prefix, nickname and amount, the payload ends with the
                // <password/> token and the language code.
                payloadBuffer.append(' ').append("<password/>").append(' ').append(getLanguage());

                // The confirmation text replaces <amount> and <agent> in the resource string, e.g.
                // 2000 and "shop1".
                String confirmstring = getResources().getString(R.string.confirmcashout).replace("<amount>", amount)
                        .replace("<agent>", nickname);
                messageBuffer.append(confirmstring);
                showDialog(1);
                break;
        }
    }

}
