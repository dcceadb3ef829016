package com.tordatra.etisalat.paypal;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

/******************************************************************************
 *                                                                            *
 * PaypalTopupActivity.java                                                   *
 *                                                                            *
 * This activity asks for information in order to topup money to a paypal     *
 * account.                                                                   *
 *                                                                            *
 * There are two input fields in this activity: Amount and Memo.              *
 * When the user clicks Accept, the message is assembled with the             *
 * information entered and a confirmation dialog is shown.                    *
 *                                                                            *
 ******************************************************************************/


public class PaypalTopupActivity extends FormsActivity implements View.OnClickListener {
    private EditText amountInput;
    private EditText memoInput;


    /**
     * Creation of the Paypal Topup activity
     *
     * @param savedInstanceState Previous state in case we are continuing
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout, accept button, and inputs setup
        setContentView(R.layout.paypaltopuplayout);
        Button accept;

        accept = (Button) findViewById(R.id.button1);
        accept.setOnClickListener(this);
        amountInput = (EditText) findViewById(R.id.editText1);
        InputFilter noSpaceFilter[] = {FormsActivity.noSpaceFilter};
        // Only the amount gets the no-space filter. setFilters replaces any filter the layout set
        // on it, while the memo keeps its layout filters.
        amountInput.setFilters(noSpaceFilter);
        memoInput = (EditText) findViewById(R.id.editText2);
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
            // A null result means the amount was rejected; nothing is assembled and no dialog
            // appears.
            String amount = EditTextValidator.validateAmount(amountInput);
            if (amount == null)
                return;

            // Memo is optional and not validated, so it may be empty.
            String memo = EditTextUtils.getTrimmedText(memoInput);

            // Assemble message to send
            clearBuffers();
            // Here the memo comes before the password tag: amount, memo, then the literal
            // <password/> and the language. The next line appends those last two directly rather
            // than through StringAppender.
            StringAppender.append(payloadBuffer, "TPAL ", amount, ' ', memo);
            payloadBuffer.append(' ').append("<password/>").append(' ').append(getLanguage());


            // Assemble legible message for the display buffer
            String message = getResources().getString(R.string.confirmpaypaltopup);
            message = message.replace("<amount>", amount);
            // Memo is replaced last, so placeholder-like text typed in the memo is not substituted
            // again.
            message = message.replace("<memo>", memo);
            messageBuffer.append(message);


            showDialog(1);
        }
    }  // onClick
}
