/*
 * Collects an amount for a bank transaction whose code, title and bank name arrive as intent
 * extras, then fills the inherited payloadBuffer and messageBuffer and opens dialog 1. onCreate
 * reads the "banktrans" code and shows the second amount field and its label only when that code
 * is in the bank-to-bank list. onClick validates the amount, then writes the code, bank name,
 * amount, the literal "<password/>" token and the language into payloadBuffer. It picks the
 * confirmation text by matching the code against the three one-element lists.
 */
package com.tordatra.etisalat.forms;

import android.content.res.Resources;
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

import java.util.Arrays;
import java.util.List;

public class BankActivity extends FormsActivity implements View.OnClickListener {

    /**
     * Each list holds one transaction code. onCreate and onClick test membership to choose the
     * layout and the confirmation text, so a code added to a list is routed the same way.
     */
    final private static List<String> walletToBankTypes = Arrays.asList("W2BE");

    final private static List<String> bankToWalletTypes = Arrays.asList("B2WE");

    final private static List<String> bankToBankTypes = Arrays.asList("B2BE");

    private String requestName;

    private String bankTransaction;

    private String bankName;

    private EditText amountInput, hiddenAmountInput;

    private TextView titleView, amountLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bankinglayout);
        ((Button) findViewById(R.id.button2)).setOnClickListener(this);
        ((Button) findViewById(R.id.button3)).setOnClickListener(this);

        amountLabel = ((TextView) findViewById(R.id.textView1));
        // Hidden first, so that only the bank-to-bank case below shows this label and its field.
        amountLabel.setVisibility(View.GONE);

        hiddenAmountInput = (EditText) findViewById(R.id.editText1);
        hiddenAmountInput.setVisibility(View.GONE);

        amountInput = (EditText) findViewById(R.id.editText2);

        // getExtras is used without a null check, so the activity must be started with the
        // requestname, banktrans and bankname extras.
        Bundle extras = getIntent().getExtras();

        requestName = extras.getString("requestname");
        bankTransaction = extras.getString("banktrans");
        bankName = extras.getString("bankname");

        if (bankToBankTypes.contains(bankTransaction)) {
            amountLabel.setVisibility(View.VISIBLE);
            hiddenAmountInput.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());

        titleView = (TextView) findViewById(R.id.titlebar);
        titleView.setText(requestName);
        FontUtils.applyFonts(this, titleView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button3:
                super.onBackPressed();
                break;
            case R.id.button2:
                // validateAmount returns null on a bad amount, and the click then stops before the
                // buffers are touched.
                String amount = EditTextValidator.validateAmount(amountInput);
                if (amount == null) {
                    return;
                }

                clearBuffers();

                payloadBuffer.append(bankTransaction).append(' ');
                SegmentWriter.appendSegment(payloadBuffer, bankName, ' ', amount, ' ');
                payloadBuffer.append("<password/>").append(' ').append(getLanguage());

                // Starts empty, so a code that matches no list gives an empty confirmation rather
                // than null before the replace calls.
                String notificationString = "";

                if (walletToBankTypes.contains(bankTransaction)) {
                    notificationString = getResources().getString(R.string.confirmwallettobank);
                } else if (bankToWalletTypes.contains(bankTransaction)) {
                    notificationString = getResources().getString(R.string.confirmbanktowallet);
                } else if (bankToBankTypes.contains(bankTransaction)) {
                    notificationString = getResources().getString(R.string.confirmbanktobank);
                }

                notificationString = notificationString.replace("<amount>", amount);
                // Capitalises only the first letter: bankName "ABC" becomes "Abc". bankName needs
                // at least one character for substring(0, 1).
                notificationString = notificationString.replace("<bankname>", bankName.substring(0, 1) + (bankName.substring(1, bankName.length())).toLowerCase());

                messageBuffer.append(notificationString);

                showDialog(1);
                break;
        }
    }

}
