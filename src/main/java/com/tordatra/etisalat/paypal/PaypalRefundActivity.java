package com.tordatra.etisalat.paypal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

/******************************************************************************
 *                                                                            *
 * PaypalRefundActivity.java                                                  *
 *                                                                            *
 * This activity asks for information in order to refund to a paypal account. *
 *                                                                            *
 * When the user clicks Accept, the message is assembled with the reference   *
 * entered and a confirmation dialog is shown.                                *
 *                                                                            *
 ******************************************************************************/


public class PaypalRefundActivity extends FormsActivity implements View.OnClickListener {
    /**
     * This is the only input on the form, and no no-space filter is set on it.
     */
    private EditText referenceInput;


    /**
     * Creation of the Paypal Refund activity
     *
     * @param savedInstanceState Previous state in case we are continuing
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout, accept button, and input setup
        setContentView(R.layout.paypalrefundlayout);
        Button accept;

        accept = findViewById(R.id.button1);
        accept.setOnClickListener(this);
        referenceInput = findViewById(R.id.editText1);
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
            // The reference is not validated, so an empty field still yields a payload and a
            // dialog with an empty slot.
            String reference = EditTextUtils.getTrimmedText(referenceInput);

            // Assemble message to send
            clearBuffers();
            // The literal <password/> tag goes into the payload at this step, not a password.
            StringAppender.append(payloadBuffer, "REFPAL ", reference, ' ', "<password/>");
            payloadBuffer.append(' ').append(getLanguage());


            // Assemble legible message for the display buffer
            String message = getResources().getString(R.string.confirmpaypalrefund);
            // Replaces every occurrence of the placeholder. If the string resource lacks it, the
            // message is shown unchanged.
            message = message.replace("<reference>", reference);
            messageBuffer.append(message);


            // Reached only after both buffers are filled for this tap.
            showDialog(1);
        }
    }  // onClick


}
