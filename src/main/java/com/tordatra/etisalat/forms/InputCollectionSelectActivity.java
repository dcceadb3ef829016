/*
 * Collection-payment form that receives a msisdn and an array of names through the intent extras
 * "msisdn" and "accounts". The user picks a name, or a single name is preselected, and enters an
 * amount. On submit it writes a "COLD" request into the shared payloadBuffer and opens
 * PasswordActivity. The setup runs onCreate, then findViews, then loadIntentData, which calls
 * setupListeners only when a names array is present.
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
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class InputCollectionSelectActivity extends FormsActivity implements View.OnClickListener {
    private Button backButton;
    private EditText amountField;
    /**
     * Index into accountNames for the shown name; set by loadIntentData for a single name or by
     * the chooser.
     */
    private int selectedIndex;
    private Button submitButton;
    private Context context;

    private String msisdn;
    /**
     * Defaults to an empty array when the "accounts" extra is absent, and becomes null only when
     * that extra holds no string array.
     */
    private String[] accountNames;
    private TextView accountSelectLabel;
    private TextView accountNameText;
    private TextView amountLabel;
    private LinearLayout accountSelectRow;
    private ImageButton accountButton;

    public InputCollectionSelectActivity() {
        this.msisdn = "";
        this.accountNames = new String[0];
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.button1:
                super.onBackPressed();
                break;
            case R.id.button2:
                String s = "";
                // The name counts as chosen only when accountNameText shows text, which happens
                // after a pick or the single-name preselection.
                if (!EncodingUtils.isEmpty(this.accountNameText.getText().toString())) {
                    s = this.accountNames[this.selectedIndex];
                }
                if (EncodingUtils.isEmpty(s)) {
                    Toast.makeText(this, this.getResources().getString(R.string.invalidbankaccount), Toast.LENGTH_SHORT).show();
                    return;
                }
                // s is reused to hold the validated amount; null means the amount field failed and
                // nothing is sent.
                s = EditTextValidator.validateAmount(this.amountField);
                if (s == null) {
                    return;
                }
                this.clearBuffers();
                StringBuilder builder = payloadBuffer;
                builder.append("COLD");
                builder.append(' ');
                // The request is "COLD ", then the msisdn and amount segments, "<password/>", a
                // space and the language; the msisdn comes from the intent and may be "".
                SegmentWriter.appendSegment(builder, this.msisdn, ' ', s, ' ');
                builder.append("<password/>").append(' ').append(this.getLanguage()).toString();
                this.startActivity(new Intent(this.context, PasswordActivity.class));
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Reads the extras, then adjusts the views for one name or several. Because it uses views
     * bound in findViews, it must run after them.
     */
    protected void loadIntentData() {
        this.context = this;
        final Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("msisdn")) {
                this.msisdn = extras.getString("msisdn");
            }
            if (extras.containsKey("accounts")) {
                this.accountNames = extras.getStringArray("accounts");
            }
        }
        // With no names array the form is left at once, and setupListeners is never called.
        if (this.accountNames == null) {
            super.onBackPressed();
            return;
        }
        // With one name, the chooser is greyed, disabled and without its arrow, the amount label
        // is hidden, and the top label shows enter_contribution. For name "X" and msisdn "123",
        // <collectname> becomes "X" and <number> becomes "123".
        if (this.accountNames.length == 1) {
            this.accountNameText.setText(this.accountNames[0]);
            this.selectedIndex = 0;
            this.accountSelectRow.getBackground().setColorFilter(Color.parseColor("#C8C8C8"), PorterDuff.Mode.SRC_ATOP);
            this.accountSelectRow.setEnabled(false);
            this.accountButton.setVisibility(View.GONE);
            this.accountButton.setEnabled(false);
            this.amountLabel.setVisibility(View.GONE);
            this.accountSelectLabel.setText(this.getResources().getString(R.string.enter_contribution).replace("<collectname>", this.accountNames[0]).replace("<number>", this.msisdn));
        }
        else if (this.accountNames.length > 1) {
            // With several names the top label is hidden; the chooser later writes the prompt into
            // amountLabel instead.
            this.accountSelectLabel.setVisibility(View.GONE);
        }
        this.setupListeners();
    }

    protected void setupListeners() {
        this.accountSelectRow.setOnClickListener(new AccountChooserClick());
        this.accountButton.setOnClickListener(new AccountChooserClick());
        this.backButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
    }

    /**
     * Binds every view before loadIntentData, which reads and changes them.
     */
    protected void findViews() {
        this.accountSelectLabel = (TextView)this.findViewById(R.id.tvAccountSelect);
        this.accountSelectRow = (LinearLayout)this.findViewById(R.id.accountSelect);
        this.accountNameText = (TextView)this.findViewById(R.id.tvAccount);
        this.accountButton = (ImageButton)this.findViewById(R.id.btnAccount);
        this.amountLabel = (TextView)this.findViewById(R.id.tvAmount);
        this.amountField = (EditText)this.findViewById(R.id.edtAmount);
        this.backButton = (Button)this.findViewById(R.id.button1);
        this.submitButton = (Button)this.findViewById(R.id.button2);
        this.loadIntentData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.inputcollectionselectlayout);
        this.findViews();
    }

    /**
     * Lists accountNames under the select_account title. Picking one sets the shown name and
     * selectedIndex, and rewrites amountLabel with enter_contribution filled in for that name and
     * the msisdn.
     */
    private class AccountChooserClick implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(InputCollectionSelectActivity.this.context);
            switch (view.getId()) {
                case R.id.accountSelect:
                case R.id.btnAccount:
                    builder.setTitle(R.string.select_account);
                    builder.setItems(InputCollectionSelectActivity.this.accountNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int n) {
                            InputCollectionSelectActivity.this.accountNameText.setText(InputCollectionSelectActivity.this.accountNames[n]);
                            InputCollectionSelectActivity.this.selectedIndex = n;
                            InputCollectionSelectActivity.this.amountLabel.setText(InputCollectionSelectActivity.this.getResources().getString(R.string.enter_contribution).replace("<collectname>", InputCollectionSelectActivity.this.accountNames[n]).replace("<number>", InputCollectionSelectActivity.this.msisdn));
                        }
                    });
                    break;
            }
            builder.create().show();
        }
    }
}
