/*
 * Lets the user pick one linked bank account and sends a delinkage command for it. setupViews
 * reads the transaction type and the raw account numbers from the intent extras, then derives a
 * parallel array of masked numbers for display. The picker dialog and the confirm button both go
 * through selectedIndex, so the masked text on screen maps back to the unmasked number written
 * into payloadBuffer. Confirming writes the command, opens PasswordActivity and finishes this
 * screen.
 */
package com.tordatra.etisalat.forms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.app.AlertDialog;

import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.ArrayList;
import java.util.List;

public class UnlinkPostAccountActivity extends FormsActivity implements View.OnClickListener {

    /**
     * Raw numbers from the "accounts" extra; maskedAccounts holds their display form at the same
     * indexes.
     */
    private String[] accountNumbers;
    private String[] maskedAccounts;
    /**
     * Index into both arrays; set when a single account is preselected or when a dialog item is
     * picked.
     */
    private int selectedIndex;

    private String transactionType;

    private TextView accountText;
    private ImageButton accountSelectButton;
    private LinearLayout accountSelectLayout;
    private Button backButton;
    private Button confirmButton;

    private Context context;

    /**
     * Produces one output per input, in order, so the indexes stay aligned with the input array.
     */
    private String[] maskAccounts(String[] _accounts) {

        List<String> result = new ArrayList<String>();

        for (String account : _accounts) {
            // For example, a 10-character account gives maskLength 6, so the range 0 to 6 is
            // passed to maskRange with 'X'. Accounts of four characters or fewer are kept
            // unchanged.
            int maskLength = account.length()-4;
            // Keep only the last four digits visible
            if(account.length() > 4) {
                account = EncodingUtils.maskRange(
                    account,
                    0,
                    maskLength,
                    'X'
                );
            }

            result.add(account);
        }

        return result.toArray(new String[0]);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.button1: {
                super.onBackPressed();
                break;
            }

            case R.id.button2: {

                // Retrieve selected account number
                String account = "";
                // The shown text only signals that a choice exists; the number sent is the raw
                // entry at selectedIndex, not the masked text.
                if (!EncodingUtils.isEmpty(accountText.getText().toString())) {
                    account = accountNumbers[selectedIndex];
                    // We don't want to mask them
                }

                // With no selection, account stays empty and invalidbankaccount is shown.
                if (EncodingUtils.isEmpty(account)) {
                    Toast.makeText(
                        this,
                        getResources().getString(R.string.invalidbankaccount),
                        Toast.LENGTH_SHORT
                    ).show();
                    return;
                }

                // Build delinkage command
                clearBuffers();

                // Segments: the transaction type with the account, DELINKAGE USSD with the literal
                // <password/> token, then the language.
                SegmentWriter.appendSegment(payloadBuffer, transactionType, ' ', account, ' ');
                SegmentWriter.appendSegment(payloadBuffer, "DELINKAGE USSD", ' ', "<password/>", ' ');
                payloadBuffer
                    .append(getLanguage())
                    .toString();

                // Go to confirmation activity
                startActivity(new Intent(this, PasswordActivity.class));
                finish();

                break;
            }
        }
    }

    protected void setupViews() {

        context = this;

        // Extract data previously passed from calling activity
        // via Bundle data
        Bundle extras = getIntent().getExtras();

        if (extras != null) {

            // Both extras are optional; without "accounts", both account arrays stay null.
            if(extras.containsKey("banktrans")) {
                transactionType = extras.getString("banktrans");
            }

            if(extras.containsKey("accounts")) {
                accountNumbers = extras.getStringArray(("accounts"));
            }
        }

        // Without a transaction type, a toast is shown and finish is requested.
        if (EncodingUtils.isEmpty(transactionType)) {
            Toast.makeText(this, "Invalid transaction", Toast.LENGTH_SHORT).show();
            finish();
        }

        if(accountNumbers != null) maskedAccounts = maskAccounts(accountNumbers);

        // With exactly one account, it is preselected at index 0. The selector is tinted #C8C8C8
        // over its background and disabled, and the dropdown button is hidden.
        if(maskedAccounts != null && maskedAccounts.length == 1) {

            accountText.setText(maskedAccounts[0]);

            // Save selected index
            selectedIndex = 0;

            // Alter appearance of bank account selector
            accountSelectLayout.getBackground().setColorFilter(Color.parseColor("#C8C8C8"), PorterDuff.Mode.SRC_ATOP);
            accountSelectLayout.setEnabled(false);

            accountSelectButton.setVisibility(View.GONE);
            accountSelectButton.setEnabled(false);
        }

        setListeners();
    }

    protected void setListeners() {

        findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());

        accountSelectLayout.setOnClickListener(new AccountSelectListener());

        accountSelectButton.setOnClickListener(new AccountSelectListener());

        backButton.setOnClickListener(this);

        confirmButton.setOnClickListener(this);
    }

    protected void findViews() {

        accountSelectLayout = (LinearLayout) findViewById(R.id.accountSelect);
        accountText = (TextView) findViewById(R.id.tvAccount);
        accountSelectButton = (ImageButton) findViewById(R.id.btnAccount);
        backButton = (Button) findViewById(R.id.button1);
        confirmButton = (Button) findViewById(R.id.button2);

        setupViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Display layout
        setContentView(R.layout.unlinkpostaccountlayout);

        findViews();
    }

    /**
     * Opens a list of the masked accounts. A pick updates accountText and selectedIndex together,
     * keeping the display and the raw number in step.
     */
    private class AccountSelectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Uses the context field, so setupViews must have run first.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            switch (v.getId()) {

                case R.id.accountSelect:
                case R.id.btnAccount: {

                    builder.setTitle(R.string.select_account);
                    builder.setItems(
                        maskedAccounts,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int position) {
                                // Store selected account
                                accountText.setText(maskedAccounts[position]);
                                // Save selected index
                                selectedIndex = position;
                            }
                        }
                    );

                    break;
                }
            }

            builder.create().show();
        }
    }
}
