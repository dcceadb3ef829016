package com.tordatra.etisalat.paypal;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.ga.StringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

/******************************************************************************
 *                                                                            *
 * PaypalRegistrationActivity.java                                            *
 *                                                                            *
 * This activity asks for information in order to register with an Paypal     *
 * account.                                                                   *
 *                                                                            *
 * When the user clicks Accept, the message is assembled with the email       *
 * entered and a confirmation dialog is shown.                                *
 *                                                                            *
 ******************************************************************************/


public class PaypalRegistrationActivity extends FormsActivity
        implements View.OnClickListener {
    private EditText emailInput;


    /**
     * Creation of the Paypal Registration activity
     *
     * @param savedInstanceState Previous state in case we are continuing
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Layout, accept button, and inputs setup
        setContentView(R.layout.paypalregistrationlayout);
        Button accept;

        accept = (Button) findViewById(R.id.button1);
        accept.setOnClickListener(this);
        emailInput = (EditText) findViewById(R.id.editText1);

        InputFilter noSpaceFilter[] = {FormsActivity.noSpaceFilter};
        // setFilters replaces the whole filter list, so any filter declared in the layout, such as
        // a length limit, is dropped. Only the no-space filter remains.
        emailInput.setFilters(noSpaceFilter);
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
            // A null result means the email was rejected. Returning here leaves the buffers
            // untouched and shows no dialog.
            String email = EditTextValidator.validateEmail(emailInput);
            if (email == null)
                return;

            // Assemble message to send
            clearBuffers();
            // Payload order is keyword, email, then the literal <password/> tag. The next line
            // adds a space and the language.
            StringAppender.append(payloadBuffer, "REGPAL ", email, ' ', "<password/>");
            payloadBuffer.append(' ').append(getLanguage());


            // Assemble legible message for the display buffer
            String message = getResources().getString(R.string.confirmpaypalregistration);
            // Replaces every "<email>" in the resource string with the validated address.
            message = message.replace("<email>", email);
            messageBuffer.append(message);


            showDialog(1);
        }
    }  // onClick
}
