/*
 * Lets the user register a new Canalbox number or rename a stored one, each checked first by an
 * SMS verification exchange. The screen holds three hidden forms. Typing a number switches to NEW
 * mode, while picking a stored account from a list dialog switches to MODIFY mode and sends a
 * verification request at once. verifyCanalbox sends the VRFY command and, when the JSON reply
 * arrives, acts on the current mode on the UI thread. A confirmed NEW number, or a MODIFY submit,
 * writes a REGA CANALBOX command into the inherited payloadBuffer, then opens PasswordActivity and
 * closes this screen, with mode, selectedIndex and the two parallel account lists as the shared
 * state these steps read and write.
 */
package com.tordatra.etisalat.forms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.app.AlertDialog;

import com.tordatra.common.FormsActivity;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.EditTextUtils;
import com.tordatra.common.AppSettings;
import com.tordatra.common.FontUtils;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.utils.dialogs.DialogFactory;

import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import app.model.Account;
import dialogactions.DialogButtonOption;

public class CanalboxMemorizeActivity extends FormsActivity implements View.OnClickListener {

    /**
     * Which form the submit button acts on; a null mode means no form is active and submit does
     * nothing.
     */
    private enum CanalboxMode {
        MODIFY,
        NEW
    }

    private Button backButton;
    private EditText canalboxInput;
    private EditText canalboxNameInput;
    private Context context;

    private CanalboxMode mode;
    private LinearLayout newLayout;
    private LinearLayout modifyLayout;
    private LinearLayout existingLayout;
    private EditText newCanalboxNameInput;
    private EditText modCanalboxInput;
    private EditText modCanalboxNameInput;
    private LinearLayout canalboxSelectLayout;
    private TextView canalboxText;
    private ImageButton canalboxSelectButton;

    /**
     * Stored accounts, replaced in onCreate by AppSettings.getAccounts(); canalboxNames holds
     * their labels in the same order, so a list-dialog position indexes both lists.
     */
    private List<Account> canalboxes = new ArrayList<>();
    private List<String> canalboxNames = new ArrayList<>();
    private Dialog dialog2;
    /**
     * Position of the chosen account in canalboxes, or -1 when nothing is selected; resetFields
     * puts it back to -1.
     */
    private int selectedIndex = -1;
    private LinearLayout containerLayout;
    private Button submitButton;
    /**
     * Set to false in initView when no accounts were loaded.
     */
    private boolean hasCanalboxes = true;


    /**
     * Looks up the views of the canalboxmemorizelayout layout and then calls initView, so it has
     * to run after setContentView.
     */
    protected void bindViews() {
        this.containerLayout = (LinearLayout) findViewById(R.id.linearLayout1);
        this.canalboxSelectLayout = (LinearLayout) findViewById(R.id.canalboxSelect);
        this.canalboxText = (TextView) findViewById(R.id.tvCanalbox);
        this.canalboxSelectButton = (ImageButton) findViewById(R.id.btnCanalbox);
        this.existingLayout = (LinearLayout) findViewById(R.id.linearLayout2);
        this.canalboxNameInput = (EditText) findViewById(R.id.edtCanalboxName);
        this.modifyLayout = (LinearLayout) findViewById(R.id.linearLayout3);
        this.modCanalboxInput = (EditText) findViewById(R.id.edtModCanalbox);
        this.modCanalboxNameInput = (EditText) findViewById(R.id.edtModCanalboxName);
        this.newLayout = (LinearLayout) findViewById(R.id.linearLayout4);
        this.newCanalboxNameInput = (EditText) findViewById(R.id.edtNewCanalboxName);
        this.canalboxInput = (EditText) findViewById(R.id.edtCanalbox);
        this.backButton = (Button) findViewById(R.id.button1);
        this.submitButton = (Button) findViewById(R.id.button2);
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Accounts are read before the views are bound because bindViews calls initView, which
        // reads this list.
        this.canalboxes = AppSettings.getAccounts();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.canalboxmemorizelayout);
        bindViews();
    }

    protected void initView() {
        this.context = this;
        // All three forms start hidden.
        this.existingLayout.setVisibility(View.GONE);
        this.modifyLayout.setVisibility(View.GONE);
        this.newLayout.setVisibility(View.GONE);
        // Tints the background of the existing-name field with a fixed colour.
        this.canalboxNameInput.getBackground().setColorFilter(Color.parseColor("#C8C8C8"), PorterDuff.Mode.SRC_ATOP);
        List<Account> list = this.canalboxes;
        // With no accounts the selector row gets the same tint, its button is hidden, both are
        // disabled, and canalboxNames stays empty.
        if (list == null || list.size() == 0) {
            this.hasCanalboxes = false;
            this.canalboxSelectLayout.getBackground().setColorFilter(Color.parseColor("#C8C8C8"), PorterDuff.Mode.SRC_ATOP);
            this.canalboxSelectButton.setVisibility(View.GONE);
            this.canalboxSelectLayout.setEnabled(false);
            this.canalboxSelectButton.setEnabled(false);
        } else {
            // Labels are added in list order, keeping canalboxNames aligned with canalboxes.
            for (Account canalbox : this.canalboxes) {
                this.canalboxNames.add(canalbox.getLabel());
            }
        }
        setListeners();
    }

    protected void setListeners() {
        findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());
        this.canalboxSelectLayout.setOnClickListener(new CanalboxSelectClickListener());
        this.canalboxSelectButton.setOnClickListener(new CanalboxSelectClickListener());
        // Typing a number switches to NEW mode; clearing the field drops the mode and hides the
        // new form. showNewForm runs on every non-empty edit, so each keystroke also clears any
        // selection through resetFields.
        this.canalboxInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    showNewForm();
                    return;
                }
                mode = null;
                newCanalboxNameInput.setText("");
                newLayout.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.backButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
    }

    /**
     * Shows only the new-number form and wipes the selection, so a selectedIndex from an earlier
     * pick does not carry into NEW mode.
     */
    private void showNewForm() {
        this.existingLayout.setVisibility(View.GONE);
        this.modifyLayout.setVisibility(View.GONE);
        this.newLayout.setVisibility(View.VISIBLE);
        resetFields();
        this.mode = CanalboxMode.NEW;
    }

    /**
     * Shows the existing and modify forms and clears both new-number fields; clearing
     * canalboxInput makes the text watcher set mode to null, so mode is assigned last.
     */
    private void showModifyForm() {
        this.existingLayout.setVisibility(View.VISIBLE);
        this.modifyLayout.setVisibility(View.VISIBLE);
        this.newLayout.setVisibility(View.GONE);
        resetFields();
        this.canalboxInput.setText("");
        this.newCanalboxNameInput.setText("");
        this.mode = CanalboxMode.MODIFY;
    }

    /**
     * Sends the VRFY CANALBOX request by SMS and waits for a reply. For example, number 12345
     * gives "VRFY CANALBOX 1 12345 USSD " followed by the language. The name is used only when the
     * reply confirms a NEW number; the MODIFY path passes null.
     */
    private void verifyCanalbox(String canalbox, String name) {
        SoapClient.showSms((Activity) this.context, "VRFY CANALBOX 1 " + canalbox + " USSD " + getLanguage(), "", SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public boolean hasPermission(String number) {
                return false;
            }

            // Receives the reply text and always returns true; the parsing and all view changes
            // are posted to the UI thread because Android views may only be touched there.
            @Override
            public boolean matches2(String originator, final String response) {
                CanalboxMemorizeActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            // Parses the reply as a JSON object; each field read below falls back
                            // to an empty string when its key is missing.
                            AbstractMap map = (JSONObject) new JSONParser().parse(response, (ContainerFactory) null);
                            String amount = map.containsKey("Amount") ? (String) map.get("Amount") : "";
                            String idBase = map.containsKey("IdBase") ? (String) map.get("IdBase") : "";
                            String numContract = map.containsKey("NumContract") ? (String) map.get("NumContract") : "";
                            String numSubscriber = map.containsKey("NumSubscriber") ? (String) map.get("NumSubscriber") : "";
                            String statusCode;
                            if (map.containsKey("StatusCode")) {
                                statusCode = (String) map.get("StatusCode");
                            } else {
                                statusCode = "";
                            }
                            if (map.containsKey("StatusDesc")) {
                                String statusDesc = (String) map.get("StatusDesc");
                            }
                            String tokenId = map.containsKey("TokenId") ? (String) map.get("TokenId") : "";
                            // A verification response is only usable when every field is present
                            if (!EncodingUtils.isEmpty(amount) && !EncodingUtils.isEmpty(idBase)
                                    && !EncodingUtils.isEmpty(numContract) && !EncodingUtils.isEmpty(numSubscriber)
                                    && !EncodingUtils.isEmpty(statusCode) && !EncodingUtils.isEmpty(tokenId)) {
                                // If the user cleared the number field while waiting, mode is null
                                // and the reply is ignored.
                                if (CanalboxMemorizeActivity.this.mode == null) {
                                    return;
                                }
                                switch (CanalboxMemorizeActivity.this.mode) {
                                    case MODIFY:
                                        // A StatusCode of "0" confirms the stored number, so the
                                        // forms are shown and the existing-name field is filled
                                        // with the selected account's name. Any other code, such
                                        // as "1", hides all forms and reports an invalid number.
                                        if (statusCode.equals("0")) {
                                            CanalboxMemorizeActivity.this.existingLayout.setVisibility(View.VISIBLE);
                                            CanalboxMemorizeActivity.this.modifyLayout.setVisibility(View.VISIBLE);
                                            CanalboxMemorizeActivity.this.newLayout.setVisibility(View.GONE);
                                            CanalboxMemorizeActivity.this.canalboxNameInput.setText(
                                                    CanalboxMemorizeActivity.this.canalboxes.get(CanalboxMemorizeActivity.this.selectedIndex).getName());
                                            break;
                                        }
                                        CanalboxMemorizeActivity.this.existingLayout.setVisibility(View.GONE);
                                        CanalboxMemorizeActivity.this.modifyLayout.setVisibility(View.GONE);
                                        CanalboxMemorizeActivity.this.newLayout.setVisibility(View.GONE);
                                        CanalboxMemorizeActivity.this.showToast(CanalboxMemorizeActivity.this.context.getResources()
                                                .getString(R.string.invalidcanalboxnumber));
                                        break;
                                    case NEW:
                                        // On "0" the registration command is built in
                                        // payloadBuffer; number 12345 and name My_Box give "REGA
                                        // CANALBOX 0 12345 My_Box <password/> " plus the language.
                                        // PasswordActivity is then opened and this screen
                                        // finished.
                                        if (statusCode.equals("0")) {
                                            CanalboxMemorizeActivity.this.clearBuffers();
                                            payloadBuffer.append("REGA CANALBOX 0").append(' ').append(canalbox).append(' ').append(name)
                                                    .append(' ').append("<password/>").append(' ')
                                                    .append(CanalboxMemorizeActivity.this.getLanguage());
                                            payloadBuffer.toString();
                                            CanalboxMemorizeActivity.this.startActivity(new Intent(CanalboxMemorizeActivity.this, PasswordActivity.class));
                                            CanalboxMemorizeActivity.this.finish();
                                            break;
                                        }
                                        CanalboxMemorizeActivity.this.showToast(CanalboxMemorizeActivity.this.context.getResources()
                                                .getString(R.string.invalidcanalboxnumber));
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // A reply missing any field shows an error dialog whose OK button
                                // only dismisses it.
                                CanalboxMemorizeActivity.this.dialog2 = DialogFactory.createSimpleDialog(CanalboxMemorizeActivity.this.context,
                                        CanalboxMemorizeActivity.this.context.getResources().getString(R.string.app_name),
                                        CanalboxMemorizeActivity.this.context.getResources().getString(R.string.unable_to_process),
                                        new DialogButtonOption(CanalboxMemorizeActivity.this.context.getResources().getString(R.string.okay),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }), R.style.MoovAlertDialogStyle);
                                CanalboxMemorizeActivity.this.dialog2.show();
                                // Fonts are applied after show(), once the dialog's message view
                                // exists.
                                FontUtils.applyFonts(CanalboxMemorizeActivity.this.context,
                                        CanalboxMemorizeActivity.this.dialog2.findViewById(android.R.id.message).getRootView());
                            }
                        } catch (ParseException e) {
                            // A reply that is not valid JSON is saved to history as raw text, and
                            // the history screen is opened.
                            e.printStackTrace();
                            LocalDatabase.addHistory(CanalboxMemorizeActivity.this, response);
                            CanalboxMemorizeActivity.this.startActivity(new Intent(CanalboxMemorizeActivity.this, HistoryActivity.class));
                        }
                    }
                });
                return true;
            }

            @Override
            public boolean isRunning() {
                return false;
            }

            @Override
            public boolean isReady() {
                return false;
            }
        }, this.context.getResources().getString(R.string.smsprogress));
    }

    /**
     * Calls clearBuffers(), then builds the rename command in payloadBuffer from the REGA CANALBOX
     * prefix, the account id, the new number and name via SegmentWriter, followed by the literal
     * <password/> token and the language. It then hands over to PasswordActivity and closes this
     * screen.
     */
    private void modifyCanalbox(String accountId, String number, String name) {
        clearBuffers();
        StringBuilder builder = payloadBuffer;
        SegmentWriter.appendSegment(builder, "REGA CANALBOX", ' ', accountId, ' ');
        SegmentWriter.appendSegment(builder, number, ' ', name, ' ');
        builder.append("<password/>").append(' ').append(getLanguage()).toString();
        startActivity(new Intent(this, PasswordActivity.class));
        finish();
    }

    /**
     * Clears the selection, setting selectedIndex back to -1, and empties every field of the
     * existing and modify forms.
     */
    private void resetFields() {
        this.selectedIndex = -1;
        this.canalboxText.setText("");
        this.canalboxNameInput.setText("");
        this.modCanalboxInput.setText("");
        this.modCanalboxNameInput.setText("");
    }

    /**
     * Opens a list dialog of the account labels for the selector row and its button.
     */
    private class CanalboxSelectClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CanalboxMemorizeActivity.this.context);
            int id = v.getId();
            if (id == R.id.btnCanalbox || id == R.id.canalboxSelect) {
                builder.setTitle(CanalboxMemorizeActivity.this.context.getResources().getString(R.string.selectcanalboxhint));
                builder.setItems(CanalboxMemorizeActivity.this.canalboxNames.toArray(new String[0]), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the new-number field fires the text watcher, which sets mode to
                        // null, so MODIFY is assigned afterwards.
                        CanalboxMemorizeActivity.this.canalboxInput.setText("");
                        CanalboxMemorizeActivity.this.newCanalboxNameInput.setText("");
                        CanalboxMemorizeActivity.this.mode = CanalboxMode.MODIFY;
                        // The dialog position is also the canalboxes index because both lists
                        // share one order.
                        CanalboxMemorizeActivity.this.selectedIndex = which;
                        CanalboxMemorizeActivity.this.canalboxText.setText(CanalboxMemorizeActivity.this.canalboxNames.get(which));
                        CanalboxMemorizeActivity canalboxMemorizeActivity = CanalboxMemorizeActivity.this;
                        // Verification starts at once with the account label and no name; a
                        // confirming reply then shows the modify forms.
                        canalboxMemorizeActivity.verifyCanalbox(canalboxMemorizeActivity.canalboxes.get(which).getLabel(), null);
                    }
                });
            }
            builder.create().show();
        }
    }


    @Override
    public void onClick(View v) {
        String resources;
        switch (v.getId()) {
            case R.id.button1:
                // button1 goes back; button2 validates the active form.
                super.onBackPressed();
                return;
            case R.id.button2:
                CanalboxMode canalboxMode = this.mode;
                // Nothing happens until a form is active.
                if (canalboxMode == null) {
                    return;
                }
                if (canalboxMode == CanalboxMode.MODIFY) {
                    String canalbox = EditTextUtils.getTrimmedText(this.modCanalboxInput);
                    // The name is trimmed and its spaces become underscores, so " My Box " becomes
                    // "My_Box".
                    String canalboxname = this.modCanalboxNameInput.getText().toString().trim().replaceAll(" ", "_");
                    if (EncodingUtils.isEmpty(canalbox)) {
                        resources = getResources().getString(R.string.invalidcanalboxnumber);
                    } else if (EncodingUtils.isEmpty(canalboxname)) {
                        resources = getResources().getString(R.string.invalidcanalboxname);
                    } else {
                        int i = this.selectedIndex;
                        // Without a selected account the submit is silently ignored.
                        if (i >= 0) {
                            modifyCanalbox(this.canalboxes.get(i).getId(), canalbox, canalboxname);
                            return;
                        }
                        return;
                    }
                } else if (canalboxMode == CanalboxMode.NEW) {
                    String canalbox2 = EditTextUtils.getTrimmedText(this.canalboxInput);
                    String canalboxname2 = EditTextUtils.getTrimmedText(this.newCanalboxNameInput);
                    if (EncodingUtils.isEmpty(canalbox2)) {
                        resources = getResources().getString(R.string.invalidcanalboxnumber);
                    } else if (EncodingUtils.isEmpty(canalboxname2)) {
                        resources = getResources().getString(R.string.invalidcanalboxname);
                    } else {
                        // A new number is verified first; registration continues only from the SMS
                        // reply.
                        verifyCanalbox(canalbox2, canalboxname2.replaceAll(" ", "_"));
                        return;
                    }
                } else {
                    return;
                }
                // Both validation failures in either form reach here with the matching message.
                showToast(resources);
                return;
            default:
                return;
        }
    }
}
