/*
 * Lets the user pick a bundle from a spinner and a recipient, then builds an "AIRT" request and
 * shows confirmation dialog 1. The bundle codes, names and labels arrive as three parallel arrays
 * in the extras. The spinner shows the names, and the position it reports indexes the codes and
 * labels. A "msisdn" extra of "SELF" hides the recipient input and is sent as is. Otherwise the
 * recipient comes from linkedText or from the typed number.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class BundlesActivity extends FormsActivity implements View.OnClickListener {

    private TextView amountLabel;

    private EditText amountInput;

    private LinearLayout amountLayout;

    private String msisdn = "", bundleType = "", bundleName = "",
            transactionType = "";

    /**
     * Parallel arrays: entry i of bundleCodes and of bundleLabels must describe the same bundle as
     * entry i of bundleCodeNames, the list shown in the spinner.
     */
    private String[] bundleCodes = null, bundleCodeNames = null,
            bundleLabels = null;

    private Spinner bundleSpinner;

    /**
     * Holds -1 until the spinner listener reports a position; onClick uses it to index both the
     * code array and the label array.
     */
    private int selectedBundleIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bundleslayout);
        findViewById(R.id.button1).setOnClickListener(this);

        bundleSpinner = (Spinner) findViewById(R.id.spinner1);

        Bundle extras = getIntent().getExtras();

        msisdn = extras.getString("msisdn");
        bundleType = extras.getString("bundle");
        bundleName = extras.getString("bundlename");
        transactionType = extras.getString("transactiontype");
        bundleCodes = extras.getStringArray("bundlecode");
        bundleCodeNames = extras.getStringArray("bundlecodename");
        bundleLabels = extras.getStringArray("bundlelabel");

        ((TextView) findViewById(R.id.titlebar)).setText(bundleName);

        ((TextView) findViewById(R.id.titlebar2)).setText(transactionType);

        ((ImageButton) findViewById(R.id.imageButton1)).setOnClickListener(this);

        amountInput = (EditText) findViewById(R.id.editText1);
        amountLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        amountLabel = (TextView) findViewById(R.id.textView1);

        // With "SELF" no recipient is typed, so the input and its label are hidden; any other
        // value shows them.
        if (msisdn.equals("SELF")) {
            amountLabel.setVisibility(View.GONE);
            amountLayout.setVisibility(View.GONE);
        } else {
            amountLabel.setVisibility(View.VISIBLE);
            amountLayout.setVisibility(View.VISIBLE);
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item,
                bundleCodeNames);
        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bundleSpinner.setAdapter(spinnerAdapter);

        bundleSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                                               View view, int position, long id) {
                        selectedBundleIndex = position;
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button1:
                String selectedBundleCode = bundleCodes[selectedBundleIndex];
                String selectedBundleLabel = bundleLabels[selectedBundleIndex];

                // This local shadows the field, so the checks below reach the field through
                // this.msisdn.
                String msisdn = "";

                // linkedText takes priority: its text plus the first URLSpan's URL in brackets, so
                // text "Home" with URL "u" gives "Home (u)". This branch needs linkedText to hold
                // at least one URLSpan.
                if (linkedText != null) {
                    URLSpan[] spans = linkedText.getSpans(0, linkedText.length(), URLSpan.class);

                    msisdn = linkedText.toString();
                    msisdn = msisdn + " (" + spans[0].getURL() + ")";

                    spans[0].getURL();
                } else if (this.msisdn.equals("SELF")) {
                    msisdn = this.msisdn;
                } else {
                    // The number is read from editText1, the field hidden in the "SELF" case; null
                    // means the input was rejected and ends the click.
                    msisdn = EditTextValidator.validateMsisdn(amountInput);

                    if (msisdn == null) {
                        return;
                    }
                }

                // An empty code, label or type ends the click silently, before the buffers are
                // cleared.
                if (EncodingUtils.isEmpty(selectedBundleCode)
                        || EncodingUtils.isEmpty(selectedBundleLabel)
                        || EncodingUtils.isEmpty(bundleType)) {
                    return;
                }

                clearBuffers();

                // Payload order: "AIRT", bundle type, recipient, bundle code, the literal
                // "<password/>" token and the language, separated by spaces.
                payloadBuffer.append("AIRT ");
                SegmentWriter.appendSegment(payloadBuffer, bundleType, ' ', msisdn, ' ');
                SegmentWriter.appendSegment(payloadBuffer, selectedBundleCode, ' ',
                        "<password/>", ' ');
                payloadBuffer.append(getLanguage());

                int resourceId = 0;

                // The "SELF" case uses a confirmation text of its own; in both texts <bundlename>,
                // <bundlelabel> and <msisdn> are replaced.
                if (this.msisdn.equals("SELF")) {
                    resourceId = R.string.confirmbundleself;
                } else {
                    resourceId = R.string.confirmbundle;
                }

                String notificationMessage = getResources()
                        .getString(resourceId)
                        .replace("<bundlename>", bundleName)
                        .replace("<bundlelabel>", selectedBundleLabel)
                        .replace("<msisdn>", msisdn);

                messageBuffer.append(notificationMessage);

                showDialog(1);
                break;
            case R.id.imageButton1:
                pickContact();
                break;
        }
    }

}
