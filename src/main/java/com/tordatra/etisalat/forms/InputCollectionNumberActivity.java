/*
 * Two-step form for a collection payment. In the first step the entered MSISDN is validated and
 * sent as a "VRFY GETCOLLECTE" query through SoapClient.showSms. The JSON reply's list of names
 * fills collectionNames, and lockNumberEntry then sets isNumberStep to false and shows the account
 * and amount rows. In the second step, a chosen name and a valid amount produce a "COLD" request
 * in the shared payloadBuffer, and PasswordActivity is started. Failed or empty lookups show a
 * dialog that clears the number field, and replies that are not JSON are stored in history. The
 * setup order is onCreate, then findViews, then initialize, which calls resetForm and
 * setupListeners.
 */
package com.tordatra.etisalat.forms;

import android.app.Dialog;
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
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.utils.dialogs.DialogFactory;

import java.util.ArrayList;

import dialogactions.DialogButtonOption;
import dialogactions.DialogAction;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class InputCollectionNumberActivity extends FormsActivity implements View.OnClickListener {
    private Button backButton;
    private EditText msisdnField;
    private EditText edtAmount;
    /**
     * Index into collectionNames of the chosen name; resetForm sets it to 0, and so does a
     * single-name reply.
     */
    private int selectedIndex;
    private Button submitButton;
    private Dialog dialog;
    /**
     * Set to this activity in initialize; dialogs and intents use it, so it is null until
     * findViews has run.
     */
    private Context context;

    private String msisdn;
    /**
     * Starts empty and is replaced only by a non-null array passed to setCollectionNames.
     */
    private String[] collectionNames;
    private LinearLayout msisdnRow;
    private LinearLayout accountInfoRow;
    private LinearLayout accountSelectRow;
    private LinearLayout amountRow;
    private TextView accountNameText;
    private ImageButton contactsButton;
    private ImageButton accountButton;

    // True while the collector's number is being entered, false once the amount is asked for
    private boolean isNumberStep;

    public InputCollectionNumberActivity() {
        this.dialog = null;
        this.msisdn = "";
        this.collectionNames = new String[0];
        this.isNumberStep = true;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // The contacts button uses pickContact, which is inherited from FormsActivity.
            case R.id.btnContacts:
                this.pickContact();
                break;
            case R.id.button1:
                super.onBackPressed();
                break;
            case R.id.button2:
                String amount;
                // The same submit button first sends the lookup query and, after a successful
                // reply, sends the payment.
                if (this.isNumberStep) {
                    this.msisdn = EditTextValidator.validateMsisdn(this.msisdnField);
                    // An empty validation result stops here, and the form stays in the number
                    // step.
                    if (EncodingUtils.isEmpty(this.msisdn)) {
                        return;
                    }
                    this.clearBuffers();
                    final StringBuilder sb = new StringBuilder();
                    // With msisdn "123", the query text is "VRFY GETCOLLECTE 123 " followed by the
                    // value of getLanguage().
                    sb.append("VRFY GETCOLLECTE ");
                    sb.append(this.msisdn);
                    sb.append(' ');
                    sb.append(this.getLanguage());
                    this.sendCollectionQuery(sb.toString());
                    break;
                } else {
                    String s = "";
                    // A name counts as chosen only when accountNameText shows text. With a single
                    // name, setCollectionNames fills that text itself, so the user need not pick.
                    if (!EncodingUtils.isEmpty(this.accountNameText.getText().toString())) {
                        s = this.collectionNames[this.selectedIndex];
                    }
                    if (EncodingUtils.isEmpty(s)) {
                        Toast.makeText(this, this.getResources().getString(R.string.invalidbankaccount), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The amount is checked only after the name, so a missing name shows the toast
                    // even when the amount is also invalid.
                    amount = EditTextValidator.validateAmount(this.edtAmount);
                    if (amount == null) {
                        return;
                    }
                    this.clearBuffers();
                    StringBuilder builder = payloadBuffer;
                    builder.append("COLD");
                    builder.append(' ');
                    // The request reads "COLD ", then the msisdn and amount segments, then
                    // "<password/>", a space and the language.
                    SegmentWriter.appendSegment(builder, this.msisdn, ' ', amount, ' ');
                    builder.append("<password/>").append(' ').append(this.getLanguage()).toString();
                    // The request stays in payloadBuffer when PasswordActivity opens, and finish
                    // closes this form.
                    this.startActivity(new Intent(this.context, PasswordActivity.class));
                    this.finish();
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Returns to the number step. The account and amount rows are hidden and
     * their contents cleared.
     */
    private void resetForm() {
        // Called from initialize and whenever setCollectionNames receives null; it hides the
        // second-step rows and clears their values.
        this.isNumberStep = true;
        this.selectedIndex = 0;
        this.accountInfoRow.setVisibility(View.GONE);
        this.amountRow.setVisibility(View.GONE);
        this.accountNameText.setText("");
        this.edtAmount.setText("");
    }

    /**
     * Null sends the form back to the number step. Any other array is stored and moves the form to
     * the second step; matches2 passes only non-empty arrays.
     */
    private void setCollectionNames(final String[] collectionNames) {
        if (collectionNames == null) {
            this.resetForm();
            return;
        }
        this.collectionNames = collectionNames;
        // A single name is preselected, and its chooser row is greyed and disabled with the arrow
        // button hidden, because there is nothing to choose.
        if (collectionNames.length == 1) {
            this.accountNameText.setText(collectionNames[0]);
            this.selectedIndex = 0;
            // The SRC_ATOP tint greys the row's existing background without replacing it.
            this.accountSelectRow.getBackground().setColorFilter(Color.parseColor("#C8C8C8"), PorterDuff.Mode.SRC_ATOP);
            this.accountSelectRow.setEnabled(false);
            this.accountButton.setVisibility(View.GONE);
            this.accountButton.setEnabled(false);
        }
        this.lockNumberEntry();
    }

    /**
     * Sends the query in WAIT_RESPONSE mode and shows the smsprogress text meanwhile. Of the
     * callbacks, the four flag methods all return false, and only matches2 handles the reply.
     */
    private void sendCollectionQuery(final String query) {
        SoapClient.showSms(this, query, "", SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {
            @Override
            public boolean hasPermission(final String s) {
                return false;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public boolean isRunning() {
                return false;
            }

            @Override
            public boolean matches2(final String s, final String response) {
                // Parsing and every view or dialog change are posted to the UI thread, because
                // they update widgets of this activity.
                InputCollectionNumberActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The keys data, description, message, refid and status are read when
                            // present; only status and data decide what happens below.
                            final JSONObject result = (JSONObject)new JSONParser().parse(response, (ContainerFactory)null);
                            JSONArray collectionNameList = null;
                            String status = "";
                            String description = null;
                            String message = null;
                            String refId = null;
                            if (result.containsKey("data")) {
                                collectionNameList = (JSONArray)result.get("data");
                            }
                            if (result.containsKey("description")) {
                                description = (String)result.get("description");
                            }
                            if (result.containsKey("message")) {
                                message = (String)result.get("message");
                            }
                            if (result.containsKey("refid")) {
                                refId = (String)result.get("refid");
                            }
                            if (result.containsKey("status")) {
                                status = (String)result.get("status");
                            }
                            // Only status "0" counts as success. status defaults to "", so a reply
                            // without it shows the not-found dialog.
                            if (status.equals("0")) {
                                final ArrayList<String> list = new ArrayList<String>();
                                if (collectionNameList != null && collectionNameList.size() > 0) {
                                    for (int i = 0; i < collectionNameList.size(); ++i) {
                                        // Each entry of data must be an object with a "name"
                                        // string. For example,
                                        // {"status":"0","data":[{"name":"A"},{"name":"B"}]} yields
                                        // ["A","B"], and the user then picks one; a data value of
                                        // [] falls through to the not-found dialog.
                                        list.add((String)((JSONObject)collectionNameList.get(i)).get("name"));
                                    }
                                }
                                if (list.size() > 0) {
                                    InputCollectionNumberActivity.this.setCollectionNames(list.toArray(new String[0]));
                                    return;
                                }
                                // A success reply that carries no names is treated the same as a
                                // failure; <number> in the message becomes the queried msisdn.
                                InputCollectionNumberActivity.this.showResultDialog(InputCollectionNumberActivity.this.context.getResources().getString(R.string.no_collection_found).replace("<number>", InputCollectionNumberActivity.this.msisdn));
                            } else {
                                InputCollectionNumberActivity.this.showResultDialog(InputCollectionNumberActivity.this.context.getResources().getString(R.string.no_collection_found).replace("<number>", InputCollectionNumberActivity.this.msisdn));
                            }
                        }
                        catch (ParseException ex) {
                            // Not a JSON reply: keep it in the history and show it there
                            ex.printStackTrace();
                            // The raw reply text is saved through LocalDatabase.addHistory and
                            // HistoryActivity is opened on top; this form stays in the number
                            // step.
                            LocalDatabase.addHistory(InputCollectionNumberActivity.this.context, response);
                            InputCollectionNumberActivity.this.startActivity(new Intent(InputCollectionNumberActivity.this.context, HistoryActivity.class));
                        }
                        catch (NullPointerException ex) {
                            ex.printStackTrace();
                            // A NullPointerException during parsing is reported to the user as "no
                            // collection found".
                            InputCollectionNumberActivity.this.showResultDialog(InputCollectionNumberActivity.this.context.getResources().getString(R.string.no_collection_found).replace("<number>", InputCollectionNumberActivity.this.msisdn));
                        }
                    }
                });
                // Returns true right after posting the work, so the reply is handled later on the
                // UI thread.
                return true;
            }
        }, this.getResources().getString(R.string.smsprogress));
    }

    /**
     * Used only on failed lookups, while isNumberStep is still true. OK clears msisdnField so that
     * another number can be tried.
     */
    private void showResultDialog(final String s) {
        Context dialogContext = this.context;
        (this.dialog = DialogFactory.createSimpleDialog(dialogContext, dialogContext.getResources().getString(R.string.app_name), s, new DialogButtonOption(this.context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialogInterface, final int n) {
                dialogInterface.dismiss();
                InputCollectionNumberActivity.this.msisdnField.setText("");
            }
        }), R.style.MoovAlertDialogStyle)).show();
    }

    /**
     * Payment dialog for the first name in names, so names must be non-empty. Send builds the same
     * COLD request as the second step, using the amount typed into DialogFactory.inputField.
     */
    private void showContributionDialog(final String[] names) {
        String message = this.context.getResources().getString(R.string.enter_contribution)
                .replace("<collectname>", names[0]).replace("<number>", this.msisdn);
        Context dialogContext = this.context;
        (this.dialog = DialogFactory.createPaymentDialog(dialogContext, message, new DialogAction(dialogContext.getResources().getString(R.string.sendbutton), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The dialog is closed before the amount check, so a failed check returns with no
                // dialog open.
                InputCollectionNumberActivity.this.dialog.dismiss();
                String collectName = names[0];
                String amount = EditTextValidator.validateAmount(DialogFactory.inputField);
                if (amount == null) {
                    return;
                }
                InputCollectionNumberActivity.this.clearBuffers();
                StringBuilder builder = payloadBuffer;
                builder.append("COLD");
                builder.append(' ');
                SegmentWriter.appendSegment(builder, InputCollectionNumberActivity.this.msisdn, ' ', amount, ' ');
                builder.append("<password/>").append(' ').append(InputCollectionNumberActivity.this.getLanguage());
                payloadBuffer.toString();
                InputCollectionNumberActivity.this.startActivity(new Intent(InputCollectionNumberActivity.this.context, PasswordActivity.class));
                InputCollectionNumberActivity.this.finish();
            }
        }), new DialogAction(this.context.getResources().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                InputCollectionNumberActivity.this.dialog.dismiss();
            }
        }))).show();
    }

    /**
     * Must run after setContentView, since every lookup searches the current layout; it ends by
     * calling initialize.
     */
    protected void findViews() {
        this.msisdnRow = (LinearLayout)this.findViewById(R.id.linearLayout1);
        this.msisdnField = (EditText)this.findViewById(R.id.edtMsisdn);
        this.contactsButton = (ImageButton)this.findViewById(R.id.btnContacts);
        this.accountInfoRow = (LinearLayout)this.findViewById(R.id.linearLayout2);
        this.accountSelectRow = (LinearLayout)this.findViewById(R.id.accountSelect);
        this.accountNameText = (TextView)this.findViewById(R.id.tvAccount);
        this.accountButton = (ImageButton)this.findViewById(R.id.btnAccount);
        this.amountRow = (LinearLayout)this.findViewById(R.id.linearLayout3);
        this.edtAmount = (EditText)this.findViewById(R.id.edtAmount);
        this.backButton = (Button)this.findViewById(R.id.button1);
        this.submitButton = (Button)this.findViewById(R.id.button2);
        // The inherited phoneField points at the msisdn input, which pickContact presumably fills.
        this.phoneField = this.msisdnField;
        this.initialize();
    }

    /**
     * Fixes the msisdn by greying and disabling its row and the contacts button, then shows the
     * account and amount rows for the second step.
     */
    private void lockNumberEntry() {
        this.isNumberStep = false;
        this.msisdnRow.getBackground().setColorFilter(Color.parseColor("#C8C8C8"), PorterDuff.Mode.SRC_ATOP);
        this.accountInfoRow.setVisibility(View.VISIBLE);
        this.amountRow.setVisibility(View.VISIBLE);
        this.msisdnField.setEnabled(false);
        this.contactsButton.setEnabled(false);
    }

    protected void initialize() {
        // context is set first, because the listeners and dialogs created afterwards rely on it.
        this.context = this;
        this.resetForm();
        this.setupListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.inputcollectionnumberlayout);
        this.findViews();
    }

    protected void setupListeners() {
        this.findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
        this.contactsButton.setOnClickListener(this);
        // The row and its arrow button share one chooser listener, so tapping either opens the
        // same list.
        this.accountSelectRow.setOnClickListener(new AccountChooserClickListener());
        this.accountButton.setOnClickListener(new AccountChooserClickListener());
        this.backButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
    }

    /**
     * Shows collectionNames in a list dialog. Picking an entry sets the displayed name and
     * selectedIndex, which the submit step reads together.
     */
    private class AccountChooserClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View view) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(InputCollectionNumberActivity.this.context);
            switch (view.getId()) {
                case R.id.accountSelect:
                case R.id.btnAccount:
                    builder.setTitle(R.string.select_collection_name);
                    builder.setItems(InputCollectionNumberActivity.this.collectionNames, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialogInterface, final int n) {
                            InputCollectionNumberActivity.this.accountNameText.setText(InputCollectionNumberActivity.this.collectionNames[n]);
                            InputCollectionNumberActivity.this.selectedIndex = n;
                        }
                    });
                    break;
            }
            builder.create().show();
        }
    }
}
