/*
 * Drives four operations keyed by the "banktrans" extra ("BB2W BATG", "BW2B BATG", "BSTME BATG",
 * "BBALN BATG"), each over an account picked from the "accounts" extra. onCreate inflates the
 * layout and calls bindViews, which finds the views and then calls initFromIntent. That method
 * reads the extras and finishes early on a missing title or code. It also locks the account row
 * when exactly one account exists, hides the fields the code does not need, and only then calls
 * bindListeners. The chosen account lives in accountTextView and selectedAccountIndex, which the
 * picker dialog and submitTransaction share. submitTransaction builds the payload and goes
 * straight to PasswordActivity.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.app.AlertDialog;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.ecash.ga.CharStringAppender;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.ArrayList;

public class BatgActivity extends FormsActivity implements View.OnClickListener {

    private LinearLayout accountSelectLayout;

    private TextView accountTextView;

    private ImageButton accountButton;

    private Button backButton;

    private Button submitButton;

    private TextView accountNumberView;

    private TextView amountView;

    private EditText accountNumberInput;

    private EditText amountInput;

    private String requestName;

    private String bankTransaction;

    /**
     * accountList feeds the picker and the single-account display, while accounts is what
     * submitTransaction indexes. initFromIntent points accountList at the same array when the
     * extra is present.
     */
    private String[] accountList;

    private String[] accounts;

    /**
     * Defaults to 0. It is set by the single-account branch and by the picker, and used to index
     * accounts on submit.
     */
    private int selectedAccountIndex;

    /**
     * Set in initFromIntent before bindListeners runs, so AccountSelectListener always has a
     * context for building its dialog.
     */
    private Context context;

    /**
     * Must run after setContentView because it looks views up; initFromIntent, called at its end,
     * relies on every field found here.
     */
    protected void bindViews() {
        accountSelectLayout = (LinearLayout) findViewById(R.id.accountSelect);
        accountTextView = (TextView) findViewById(R.id.tvAccount);

        accountButton = (ImageButton) findViewById(R.id.btnAccount);

        accountNumberView = (TextView) findViewById(R.id.tvAccountNumber);

        accountNumberInput = (EditText) findViewById(R.id.edtAccountNumber);
        amountView = (TextView) findViewById(R.id.tvAmount);
        amountInput = (EditText) findViewById(R.id.edtAmount);

        backButton = (Button) findViewById(R.id.button1);

        submitButton = (Button) findViewById(R.id.button2);

        initFromIntent();
    }

    protected void initFromIntent() {
        context = this;

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("requestname")) {
                requestName = extras.getString("requestname");
            }
            if (extras.containsKey("banktrans")) {
                bankTransaction = extras.getString("banktrans");
            }
            if (extras.containsKey("accounts")) {
                accounts = extras.getStringArray("accounts");
            }
        }

        // Without a title or a transaction code the form cannot be built, so the activity closes
        // and returns before any listener is attached.
        if (EncodingUtils.isEmpty(requestName)
                || EncodingUtils.isEmpty(bankTransaction)) {
            Toast.makeText(this, "Invalid transaction", Toast.LENGTH_SHORT)
                    .show();
            finish();
            return;
        }

        TextView titleTextView = (TextView) findViewById(R.id.titlebar);
        titleTextView.setText(requestName);
        FontUtils.applyFonts(this, titleTextView);

        if (accounts != null) {
            accountList = accounts;
        }

        // With exactly one account, that account is preselected, the row is tinted grey and
        // disabled, and the picker button is hidden and disabled, so no choice is offered.
        if (accountList != null && accountList.length == 1) {
            accountTextView.setText(accountList[0]);
            selectedAccountIndex = 0;
            accountSelectLayout.getBackground().setColorFilter(
                    Color.parseColor("#C8C8C8"), PorterDuff.Mode.SRC_ATOP);
            accountSelectLayout.setEnabled(false);
            accountButton.setVisibility(View.GONE);
            accountButton.setEnabled(false);
        }

        // Shows only the inputs the chosen code reads in submitTransaction. The first code keeps
        // the number and amount fields, the second drops the number, and statement and balance
        // drop both; any other code leaves all of them visible.
        switch (bankTransaction) {
            case "BB2W BATG":
                break;
            case "BW2B BATG":
                accountNumberView.setVisibility(View.GONE);
                accountNumberInput.setVisibility(View.GONE);
                break;
            case "BSTME BATG":
            case "BBALN BATG":
                accountNumberView.setVisibility(View.GONE);
                accountNumberInput.setVisibility(View.GONE);
                amountView.setVisibility(View.GONE);
                amountInput.setVisibility(View.GONE);
                break;
        }

        bindListeners();
    }

    protected void bindListeners() {
        findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
        accountSelectLayout.setOnClickListener(new AccountSelectListener());
        accountButton.setOnClickListener(new AccountSelectListener());
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lapostelayout);

        bindViews();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                super.onBackPressed();
                break;
            case R.id.button2:
                submitTransaction(bankTransaction);
                break;
        }
    }


    private void submitTransaction(String bankTransaction) {
        // Runs before any check, unlike the other forms here, which clear only once their inputs
        // pass.
        clearBuffers();

        String amount;

        switch (bankTransaction) {
            case "BB2W BATG":
                // In this code accountTextView gets text only from the single-account branch or
                // the picker, so empty text means no account was chosen.
                if (EncodingUtils.isEmpty(accountTextView.getText().toString())) {
                    Toast.makeText(this,
                            getResources().getString(R.string.invalidbankaccount),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                String accountSelection = accounts[selectedAccountIndex];

                String msisdnReceiver = "";

                // Without an entered number the stored subscriber number is used
                if (EncodingUtils.isEmpty(accountNumberInput.getText()
                        .toString())) {
                    msisdnReceiver = LocalDatabase.getProperty(this,
                            1, "");
                } else {
                    // When text was entered, validateMsisdn must return a non-empty number;
                    // otherwise the submission stops with a destination-required toast.
                    msisdnReceiver = EditTextValidator.validateMsisdn(this,
                            accountNumberInput.getText().toString(), "228");

                    if (msisdnReceiver == null || msisdnReceiver.length() == 0) {
                        showToast(getString(R.string.destinationrequired));
                        return;
                    }
                }

                amount = EditTextValidator.validateAmount(amountInput);

                if (amount == null) {
                    return;
                }

                // Spaces in the account and the receiver become underscores, so each value stays
                // free of spaces. For example, account "Main 01", amount "500" and receiver "90
                // 00" give "BB2W BATG Main_01 500 90_00 <password/> " followed by the language.
                payloadBuffer.append(bankTransaction).append(' ').append(accountSelection.replaceAll(" ", "_")).append(' ')
                        .append(amount).append(' ').append(msisdnReceiver.replaceAll(" ", "_")).append(' ');
                payloadBuffer.append("<password/>").append(' ').append(getLanguage());

                break;
            case "BW2B BATG":
                // Stays empty unless an account has been chosen; the check below turns that into
                // the invalid-account toast.
                String accountToBank = "";

                if (!EncodingUtils.isEmpty(accountTextView.getText().toString())) {
                    accountToBank = accounts[selectedAccountIndex];
                }

                if (EncodingUtils.isEmpty(accountToBank)) {
                    Toast.makeText(this,
                            getResources().getString(R.string.invalidbankaccount),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                amount = EditTextValidator.validateAmount(amountInput);

                if (amount == null) {
                    return;
                }

                payloadBuffer.append(bankTransaction).append(' ').append(accountToBank.replaceAll(" ", "_"));
                // CharStringAppender.append receives, in order, a space, the amount, a space and
                // the literal "<password/>" token.
                CharStringAppender.append(payloadBuffer, ' ', amount, ' ', "<password/>");
                payloadBuffer.append(' ').append(getLanguage());
                break;
            case "BSTME BATG":
            case "BBALN BATG":
                // Statement and balance share this branch: only the account is sent, after the
                // same chosen-account check.
                String accountBal = "";

                if (!EncodingUtils.isEmpty(accountTextView.getText().toString())) {
                    accountBal = accounts[selectedAccountIndex];
                }

                if (EncodingUtils.isEmpty(accountBal)) {
                    Toast.makeText(this,
                            getResources().getString(R.string.invalidbankaccount),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                payloadBuffer.append(bankTransaction).append(' ').append(accountBal.replaceAll(" ", "_")).append(' ');
                payloadBuffer.append("<password/>").append(' ').append(getLanguage());
                break;
        }

        payloadBuffer.toString();

        // Unlike the dialog-based forms, this one opens PasswordActivity directly after building
        // the payload, then finishes so it leaves the back stack.
        Intent passwordIntent = new Intent(BatgActivity.this, PasswordActivity.class);

        startActivity(passwordIntent);
        finish();
    }

    /**
     * Keeps the last four characters of each entry, or the whole entry when it has four characters
     * or fewer: "1234567890" becomes "7890" and "123" stays "123".
     */
    private String[] lastFourCharacters(String[] accounts) {
        ArrayList<String> boofed = new ArrayList<String>();

        for (String account : accounts) {
            int startPos = account.length() - 4;
            String last4chars = account;

            if (account.length() > 4) {
                last4chars = account.substring(startPos);
            }

            boofed.add(last4chars);
        }

        String[] results = null;

        results = boofed.toArray(new String[0]);

        return results;
    }

    /**
     * Shared by the account row and the arrow button. The dialog lists accountList and records the
     * tapped position in both the label and selectedAccountIndex.
     */
    private class AccountSelectListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder accountSelectDialog = new AlertDialog.Builder(context);

            switch (v.getId()) {
                case R.id.accountSelect:
                case R.id.btnAccount:
                    accountSelectDialog.setTitle(R.string.select_account);
                    accountSelectDialog.setItems(accountList,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    accountTextView.setText(accountList[which]);
                                    selectedAccountIndex = which;
                                }
                            });
                    break;
            }

            accountSelectDialog.create().show();
        }

    }

}
