package com.tordatra.etisalat.paypal;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.CharStringAppender;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

/******************************************************************************
 *                                                                            *
 * PaypalSendMoneyActivity.java                                               *
 *                                                                            *
 * This activity asks for information in order to send money to a paypal      *
 * account.                                                                   *
 *                                                                            *
 * There are three input fields in this activity: Amount, Email and Memo.     *
 * When the user clicks Accept, the message is assembled with the             *
 * information entered and a confirmation dialog is shown.                    *
 *                                                                            *
 ******************************************************************************/


public class PaypalSendMoneyActivity extends FormsActivity implements View.OnClickListener {
    private EditText amountInput;
    private EditText emailInput;
    private EditText memoInput;

    /**
     * Creation of the Paypal Send Money activity
     *
     * @param savedInstanceState Previous state in case we are continuing
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout, accept button, and inputs setup
        setContentView(R.layout.paypalsendmoneylayout);
        Button accept;

        accept = (Button) findViewById(R.id.button1);
        accept.setOnClickListener(this);
        amountInput = (EditText) findViewById(R.id.editText1);
        emailInput = (EditText) findViewById(R.id.editText2);
        InputFilter noSpaceFilter[] = {FormsActivity.noSpaceFilter};
        // Only the email gets the no-space filter. setFilters replaces any filters the layout gave
        // it, while amount and memo keep theirs.
        emailInput.setFilters(noSpaceFilter);
        memoInput = (EditText) findViewById(R.id.editText3);
    }


    /**
     * From View.OnClickListener
     *
     * @param view Button pressed by the user
     */
    @Override
    public void onClick(View view) {
        // If the button is agree, assemble form fields and show confirm dialog
        if (view.getId() == R.id.button1) {
            // Fields are checked in screen order. An invalid amount returns before the email is
            // checked, so at most one field is rejected per tap.
            String amount = EditTextValidator.validateAmount(amountInput);
            if (amount == null)
                return;

            String email = EditTextValidator.validateEmail(emailInput);
            if (email == null)
                return;

            // Memo is optional: it is not validated and may be empty.
            String memo = EditTextUtils.getTrimmedText(memoInput);

            // Assemble message to send
            clearBuffers();
            // The payload puts the email before the amount, the reverse of the screen order. Memo,
            // the literal <password/> tag and the language follow.
            StringAppender.append(payloadBuffer, "SPAL ", email, ' ', amount);
            CharStringAppender.append(payloadBuffer, ' ', memo, ' ', "<password/>");
            payloadBuffer.append(' ').append(getLanguage());


            // Assemble legible message for the display buffer
            String message = getResources().getString(R.string.confirmpaypalsendmoney);
            // Each replace swaps every occurrence of its placeholder. A memo containing "<amount>"
            // or "<email>" stays literal, since those were already replaced.
            message = message.replace("<amount>", amount);
            message = message.replace("<email>", email);
            message = message.replace("<memo>", memo);
            messageBuffer.append(message);


            showDialog(1);
        }
    }  // onClick
}
