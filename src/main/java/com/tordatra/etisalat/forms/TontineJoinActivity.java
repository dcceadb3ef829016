/*
 * Lets an agent join a tontine group in two submits. The first submit sends a VRFY TONTINEGROUP
 * request for the typed id and, when the reply names a group, shows that name. The second submit
 * builds the join request and a confirmation message in buffers inherited from FormsActivity, then
 * calls showDialog(1). The tontineIdChanged flag links the two steps: an edit of the id field sets
 * it and hides the name, and only a successful verification clears it. onCreate calls bindViews,
 * bindViews calls setupScreen and setupScreen calls setListeners, so every view field is set
 * before a listener touches it.
 */
package com.tordatra.etisalat.forms;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatra.common.EditTextUtils;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.utils.dialogs.DialogFactory;

import app.model.Entry;
import dialogactions.DialogButtonOption;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Activity for the join form; the back and submit buttons both report to this class's onClick,
 * which switches on the clicked view's id.
 */
public class TontineJoinActivity extends FormsActivity implements View.OnClickListener {
    /**
     * The title text and the transaction code both come from the launching intent's extras, and
     * they stay empty strings when an extra is missing.
     */
    private String requestName = "";
    private String tontineTrans = "";
    private EditText tontineIdField;
    private LinearLayout tontineNameLayout;
    private EditText tontineNameField;
    private Button backButton;
    private Button submitButton;
    private Context context;
    /**
     * True while the id in the field has not been confirmed by a verification reply. It starts
     * false, but an empty id never gets past the submit check and typing an id sets it, so a typed
     * id is looked up before a join is built.
     */
    private boolean tontineIdChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tontinejoinlayout);
        this.bindViews();
    }

    protected void bindViews() {
        this.tontineIdField = findViewById(R.id.edtTontineId);
        this.tontineNameLayout = findViewById(R.id.linearLayout1);
        this.tontineNameField = findViewById(R.id.edtTontineName);
        this.backButton = findViewById(R.id.button1);
        this.submitButton = findViewById(R.id.button2);
        this.setupScreen();
    }

    protected void setupScreen() {
        // Extras are optional; without them requestName stays empty and the title bar shows an
        // empty string.
        Bundle requestBundle = this.getIntent().getExtras();
        if (requestBundle != null) {
            if (requestBundle.containsKey("requestname")) {
                this.requestName = requestBundle.getString("requestname");
            }

            if (requestBundle.containsKey("tontinetrans")) {
                this.tontineTrans = requestBundle.getString("tontinetrans");
            }
        }

        this.context = this;
        // The name field is tinted grey and its row is hidden until a verification reply supplies
        // a group name.
        this.tontineNameField.getBackground().setColorFilter(Color.parseColor("#C8C8C8"), PorterDuff.Mode.SRC_ATOP);
        this.tontineNameLayout.setVisibility(View.GONE);
        TextView titleBar = findViewById(R.id.titlebar);
        titleBar.setText(this.requestName);
        FontUtils.applyFonts(this, titleBar);
        this.setListeners();
    }

    protected void setListeners() {
        this.tontineIdField.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit invalidates the last verified name: the flag forces a new lookup on the
                // next submit, and the stale name is cleared and hidden so it cannot be confirmed
                // against a different id.
                TontineJoinActivity.this.tontineIdChanged = true;
                TontineJoinActivity.this.tontineNameField.setText("");
                TontineJoinActivity.this.tontineNameLayout.setVisibility(View.GONE);
            }
        });
        this.backButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String tontineId;
        switch (v.getId()) {
            case R.id.button1:
                super.onBackPressed();
                break;
            case R.id.button2:
                // The id is read through EditTextUtils.getTrimmedText, and an empty result stops
                // here with a toast instead of sending anything.
                tontineId = EditTextUtils.getTrimmedText(this.tontineIdField);
                if (EncodingUtils.isEmpty(tontineId)) {
                    this.showToast(this.getResources().getString(R.string.invalidtontineid));
                } else {
                    // An edited group id is looked up first so its name can be shown
                    if (this.tontineIdChanged) {
                        this.verifyGroup(tontineId);
                    } else {
                        // Verified path: the buffers are cleared and then filled with the
                        // transaction code, the TONTINE_COMPTE label, the group id, the literal
                        // <password/> token and the language, in that order, with the separators
                        // passed to SegmentWriter.
                        clearBuffers();
                        SegmentWriter.appendSegment(payloadBuffer, this.tontineTrans, ' ', "TONTINE_COMPTE", ' ');
                        SegmentWriter.appendSegment(payloadBuffer, tontineId, ' ', "<password/>", ' ');
                        payloadBuffer.append(this.getLanguage());
                        payloadBuffer.toString();
                        // The confirmation text is a string resource whose <groupid> and
                        // <groupname> markers are replaced. For example, with id 12 and verified
                        // name Alpha, "<groupid> (<groupname>)" becomes "12 (Alpha)". The name
                        // comes from the field that the last verification filled, and both buffers
                        // are filled before showDialog(1) is called.
                        String message = this.context.getResources().getString(R.string.confirmtontinejoin);
                        message = message.replace("<groupid>", tontineId);
                        message = message.replace("<groupname>", this.tontineNameField.getText().toString().trim());
                        messageBuffer.append(message);
                        this.showDialog(1);
                    }

                    return;
                }
        }

    }

    /**
     * Sends "VRFY TONTINEGROUP <id> <language>" through SoapClient.showSms in WAIT_RESPONSE mode
     * with a progress message, and handles the reply in the listener's matches2. Of the listener's
     * methods, only matches2 has logic; the others all return false.
     */
    private void verifyGroup(String groupId) {
        String request = "VRFY TONTINEGROUP " + groupId + " " + this.getLanguage();
        SmsSupport smsListener = new SmsSupport() {
            @Override
            public boolean isRunning() {
                return false;
            }

            @Override
            public boolean isReady() {
                return false;
            }

            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public boolean hasPermission(String sender) {
                return false;
            }

            @Override
            public boolean matches2(String sender, final String response) {
                // The reply is handled on the UI thread because it changes views and may show a
                // dialog or start an activity.
                TontineJoinActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String status = "";
                            String message = "";
                            String refid = "";
                            String description = "";
                            JSONParser parser = new JSONParser();
                            // A null ContainerFactory makes json-simple build its own JSONObject
                            // and JSONArray. Fields missing from the reply keep their empty
                            // strings, so a reply without a status is treated as a failure below.
                            JSONObject obj = (JSONObject) parser.parse(response, (ContainerFactory) null);
                            JSONArray data = null;
                            if (obj.containsKey("data")) {
                                data = (JSONArray) obj.get("data");
                            }

                            if (obj.containsKey("description")) {
                                description = (String) obj.get("description");
                            }

                            if (obj.containsKey("message")) {
                                message = (String) obj.get("message");
                            }

                            if (obj.containsKey("refid")) {
                                refid = (String) obj.get("refid");
                            }

                            if (obj.containsKey("status")) {
                                status = (String) obj.get("status");
                            }

                            // Status "0" means success. For example,
                            // {"status":"0","data":[{"groupid":"12","groupname":"Alpha"}]} yields
                            // one Entry, so Alpha is shown and the flag is cleared, which lets the
                            // next submit build the join request. Only the first entry's name is
                            // used, even if data holds more entries.
                            if (status.equals("0")) {
                                List<Entry> keys = new ArrayList<>();
                                if (data != null && data.size() > 0) {
                                    for (int i = 0; i < data.size(); ++i) {
                                        JSONObject entryObj = (JSONObject) data.get(i);
                                        keys.add(new Entry((String) entryObj.get("groupid"), (String) entryObj.get("groupname")));
                                    }
                                }

                                if (keys.size() > 0) {
                                    TontineJoinActivity.this.tontineIdChanged = false;
                                    TontineJoinActivity.this.tontineNameLayout.setVisibility(View.VISIBLE);
                                    TontineJoinActivity.this.tontineNameField.setText(keys.get(0).getGroupName());
                                } else {
                                    TontineJoinActivity.this.showNoGroupDialog();
                                }
                            } else {
                                TontineJoinActivity.this.showNoGroupDialog();
                            }
                        } catch (ParseException parseException) {
                            parseException.printStackTrace();
                            LocalDatabase.addHistory(TontineJoinActivity.this, response);
                            TontineJoinActivity.this.startActivity(new Intent(TontineJoinActivity.this, HistoryActivity.class));
                        } catch (NullPointerException nullPointerException) {
                            nullPointerException.printStackTrace();
                            TontineJoinActivity.this.showNoGroupDialog();
                        }

                    }
                });
                return true;
            }
        };
        SoapClient.showSms(this, request, "", SmsSender.SendMode.WAIT_RESPONSE, smsListener, this.context.getResources().getString(R.string.smsprogress));
    }

    /**
     * Shows a one-button dialog reporting that no group was found. OK only dismisses it, so the id
     * stays in the field and the flag stays set, and the next submit retries the lookup.
     */
    private void showNoGroupDialog() {
        Dialog noGroupDialog = DialogFactory.createSimpleDialog(this.context, this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.no_tontine_group_found), new DialogButtonOption(this.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }), R.style.MoovAlertDialogStyle);
        noGroupDialog.show();
        // Fonts are applied after show() because a dialog's message view is looked up from its
        // built content, which exists once the dialog is shown.
        FontUtils.applyFonts(this.context, noGroupDialog.findViewById(android.R.id.message).getRootView());
    }
}
