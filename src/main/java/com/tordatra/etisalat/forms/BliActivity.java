/*
 * Collects an account checked by validatePoliceNumber and an amount, builds an "APPBILL BLI"
 * request in the inherited payloadBuffer with a matching text in messageBuffer, and asks for
 * confirmation in a two-button dialog. onClick checks both inputs before clearing and filling the
 * buffers. showConfirmDialog then either moves on to PasswordActivity and finishes, or simply
 * closes on cancel. On cancel the buffers stay filled until the next submit clears them.
 */
package com.tordatra.etisalat.forms;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.utils.dialogs.DialogFactory;

import dialogactions.DialogButtonOption;

public class BliActivity extends FormsActivity implements View.OnClickListener {

    private String billCategory;

    private String billReference;

    private String titleText;

    private EditText accountInput, amountInput;

    private Dialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bli);
        ((Button) findViewById(R.id.button2)).setOnClickListener(this);
        ((Button) findViewById(R.id.button3)).setOnClickListener(this);

        accountInput = (EditText) findViewById(R.id.editText1);
        amountInput = (EditText) findViewById(R.id.editText2);

        phoneField = accountInput;

        // The title joins the two string resources with one space and is reused as the title of
        // the confirmation dialog.
        titleText = String.format("%s %s", getResources().getString(R.string.assurance), getResources().getString(R.string.bli));

        findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());

        TextView titleView = (TextView) findViewById(R.id.titlebar);
        titleView.setText(titleText);
        FontUtils.applyFonts(this, titleView);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button3:
                super.onBackPressed();
                break;
            case R.id.button2:

                // Each validator returns null on bad input, which ends the click before
                // clearBuffers, so a failed check leaves the buffers as they were.
                String account = EditTextValidator.validatePoliceNumber(accountInput);

                if (account == null) {
                    return;
                }

                String amount = EditTextValidator.validateAmount(amountInput);

                if (amount == null) {
                    return;
                }

                clearBuffers();

                // The two SegmentWriter calls receive "APPBILL BLI", the account, the amount and
                // the literal "<password/>" token with space separators; the language then closes
                // the payload.
                SegmentWriter.appendSegment(payloadBuffer, "APPBILL BLI", ' ', account, ' ');
                SegmentWriter.appendSegment(payloadBuffer, amount, ' ', "<password/>", ' ');
                payloadBuffer.append(getLanguage());

                // The confirmpolice text has <account> and <amount> markers, which are replaced
                // with the validated values.
                String notificationString = getResources().getString(R.string.confirmpolice);
                notificationString = notificationString.replace("<account>", account);
                notificationString = notificationString.replace("<amount>", amount);

                messageBuffer.append(notificationString);

                payloadBuffer.toString();

                showConfirmDialog();
                break;
        }
    }

    private void showConfirmDialog() {

        // confirmDialog is assigned before it is shown, so both button handlers can dismiss it
        // through the field.
        confirmDialog = DialogFactory.createTwoOptionDialog(this, titleText,
                messageBuffer.toString(), new DialogButtonOption(
                        getString(R.string.ok), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        // OK dismisses the dialog, hands over to PasswordActivity
                                        // and finishes this form. Cancel only dismisses, so the
                                        // user can edit the inputs and submit again.
                                        confirmDialog.dismiss();

                                        startActivity(new Intent(getApplicationContext(), PasswordActivity.class));
                                        finish();
                                    }
                                }),
                new DialogButtonOption(
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                confirmDialog.dismiss();
                            }
                        }), R.style.MoovAlertDialogStyle);

        confirmDialog.show();

        // Fonts are applied after show, once the dialog's content and its message view exist.
        FontUtils.applyFonts(this, confirmDialog
                .findViewById(android.R.id.message).getRootView());
    }

}
