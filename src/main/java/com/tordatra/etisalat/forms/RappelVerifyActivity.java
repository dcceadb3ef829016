/*
 * Collects a transaction id for a reversal status query, reusing the initiate layout with its
 * number section always hidden. Submit writes a REVSTAT payload with <type/> and <password/>
 * placeholders into payloadBuffer. It then opens RappelVerifyPasswordActivity, which fills in both
 * placeholders and sends the payload.
 */
package com.tordatra.etisalat.forms;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class RappelVerifyActivity
        extends FormsActivity
        implements View.OnClickListener {

    private Context context;

    private EditText txnIdField;

    private LinearLayout infoLayout;

    private Button backButton;

    private Button submitButton;

    protected void initTitleBar() {
        context = this;

        TextView titleTextView = (TextView) findViewById(R.id.titlebar);
        titleTextView.setText(getResources().getString(R.string.rappel_verification));
        FontUtils.applyFonts(this, titleTextView);
        // This screen needs only the transaction id, so the number-entry section of the shared
        // layout is never shown.
        infoLayout.setVisibility(View.GONE);
        setClickListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                super.onBackPressed();
                break;
            case R.id.button2:
                String trimmedTxnId = EditTextUtils.getTrimmedText(txnIdField);
                // A blank id, after trimming, shows the invalid-id toast and leaves payloadBuffer
                // untouched.
                if (EncodingUtils.isEmpty(trimmedTxnId)) {
                    showToast(getResources().getString(R.string.invalidtxnid));
                    return;
                }
                clearBuffers();
                // Produces "REVSTAT <txnId> CASH <type/> <password/> <language>".
                // RappelVerifyPasswordActivity replaces the password, and SendTask replaces the
                // type with its command.
                payloadBuffer.append("REVSTAT").append(' ')
                        .append(trimmedTxnId).append(' ')
                        .append("CASH").append(' ')
                        .append("<type/>").append(' ')
                        .append("<password/>").append(' ')
                        .append(getLanguage());
                startActivity(new Intent(this, RappelVerifyPasswordActivity.class));
                // Finished so that going back from the password screen does not return to this
                // form.
                finish();
                break;
        }
    }

    protected void setClickListeners() {
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
    }

    protected void findViews() {
        txnIdField = (EditText) findViewById(R.id.edtTxnId);
        infoLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        backButton = (Button) findViewById(R.id.button1);
        submitButton = (Button) findViewById(R.id.button2);

        initTitleBar();
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Uses the same layout as RappelInitiateActivity, so the same view ids resolve here.
        setContentView(R.layout.rappelinitiatelayout);

        findViews();
    }
}
