/*
 * Lets an agent settle a pending tontine refund. The agent picks a stored group, and the screen
 * asks for that group's pending refunds with VRFY TONTINEAPPROVAL; the agent then picks one
 * refund, and submit offers reject or accept. The label lists are built in the same order as
 * groups and refunds, so a picker index selects the matching object. Each step hides the rows that
 * depend on it, and the buttons reappear only once a refund with a reference id is picked. Either
 * choice writes a TWITHR or TWITHA request into the inherited payload buffer, opens
 * PasswordActivity and finishes this screen.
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

import android.app.AlertDialog;

import com.tordatra.common.AppSettings;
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
import model.Refund;
import dialogactions.DialogButtonOption;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * Activity for the refund form; the back and submit buttons report to onClick, and the four
 * selector views report to SelectionClickListener.
 */
public class TontineRefundActivity extends FormsActivity implements View.OnClickListener {
    private String requestName;
    private String tontineTrans;
    private EditText refIdEdit;
    private TextView tontineIdText;
    private TextView msisdnText;
    private ImageButton tontineIdButton;
    private ImageButton msisdnButton;
    private Button backButton;
    private Button submitButton;
    private Context context;
    private LinearLayout refundLayout;
    private LinearLayout tontineSelectLayout;
    private LinearLayout msisdnSelectLayout;
    private LinearLayout msisdnLayout;
    private LinearLayout buttonLayout;
    /**
     * Groups read from AppSettings in onCreate; the result may be null, and setupScreen checks for
     * that before building labels.
     */
    private List<Entry> groups = new ArrayList<>();
    /**
     * Group picker labels in the form "groupId - groupName", one for each entry of groups and in
     * the same order.
     */
    private List<String> groupLabels = new ArrayList<>();
    /**
     * Refund picker labels, replaced by each loadRefunds call and filled in the same order as
     * refunds.
     */
    private List<String> refundLabels = new ArrayList<>();
    /**
     * Indexes into groups and refunds taken from the pickers; both start at 0, and the refund
     * index is not reset when the group changes.
     */
    private int selectedTontineIndex;
    private int selectedRefundIndex;
    /**
     * Refunds for the selected group. It holds the parsed list on success, null when none are
     * pending or the status is not success, and an empty list after a null is met in the reply.
     */
    private List<Refund> refunds = new ArrayList<>();
    private boolean refundsLoaded = false;
    private Dialog refundDialog;
    private Dialog noRefundDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Groups are read before super.onCreate, so they are ready when bindViews runs setupScreen
        // and, with one group, loadRefunds.
        this.groups = AppSettings.getEntries();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tontinerefundlayout);
        this.bindViews();
    }

    /**
     * Binds every view field and then calls setupScreen; setupScreen and loadRefunds both use
     * these fields.
     */
    protected void bindViews() {
        this.refundLayout = this.findViewById(R.id.linearLayout1);
        this.tontineSelectLayout = this.findViewById(R.id.tontineSelect);
        this.tontineIdText = this.findViewById(R.id.tvTontineId);
        this.tontineIdButton = this.findViewById(R.id.btnTontineId);
        this.msisdnLayout = this.findViewById(R.id.linearLayout2);
        this.msisdnSelectLayout = this.findViewById(R.id.msisdnSelect);
        this.msisdnText = this.findViewById(R.id.tvMsisdn);
        this.msisdnButton = this.findViewById(R.id.btnMsisdn);
        this.refIdEdit = this.findViewById(R.id.edtRefId);
        this.buttonLayout = this.findViewById(R.id.buttonlayout);
        this.backButton = this.findViewById(R.id.button1);
        this.submitButton = this.findViewById(R.id.button2);
        this.setupScreen();
    }

    protected void setupScreen() {
        // context is set first because loadRefunds, which may run a few lines below, uses it for
        // the progress text.
        this.context = this;
        Bundle requestBundle = this.getIntent().getExtras();
        // The refund, msisdn and button rows start hidden; they appear as refunds load and a
        // refund is chosen.
        this.refundLayout.setVisibility(View.GONE);
        this.msisdnLayout.setVisibility(View.GONE);
        this.buttonLayout.setVisibility(View.GONE);
        if (this.groups != null) {
            if (this.groups.size() > 0) {
                for (Entry entry : this.groups) {
                    this.groupLabels.add(entry.getGroupId() + " - " + entry.getGroupName());
                }
            }

            // With a single group there is nothing to choose: lock the selector and load its refunds
            if (this.groupLabels.size() == 1) {
                this.tontineIdText.setText(this.groupLabels.get(0));
                this.selectedTontineIndex = 0;
                this.tontineSelectLayout.getBackground().setColorFilter(Color.parseColor("#C8C8C8"), PorterDuff.Mode.SRC_ATOP);
                this.tontineSelectLayout.setEnabled(false);
                this.tontineIdButton.setVisibility(View.GONE);
                this.tontineIdButton.setEnabled(false);
                // With one group, refunds load right away, before requestName and tontineTrans are
                // read from the extras below. With zero or several groups, nothing loads until a
                // group is picked.
                this.loadRefunds();
            }
        }

        // Extras are optional; without them requestName and tontineTrans stay null, and the title
        // bar shows no text.
        if (requestBundle != null) {
            if (requestBundle.containsKey("requestname")) {
                this.requestName = requestBundle.getString("requestname");
            }

            if (requestBundle.containsKey("tontinetrans")) {
                this.tontineTrans = requestBundle.getString("tontinetrans");
            }
        }

        TextView titleBar = this.findViewById(R.id.titlebar);
        titleBar.setText(this.requestName);
        FontUtils.applyFonts(this, titleBar);
        this.setListeners();
    }

    protected void setListeners() {
        // Each selector row and its button get their own SelectionClickListener, which switches on
        // the clicked view's id.
        this.findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
        this.tontineSelectLayout.setOnClickListener(new SelectionClickListener());
        this.tontineIdButton.setOnClickListener(new SelectionClickListener());
        this.msisdnSelectLayout.setOnClickListener(new SelectionClickListener());
        this.msisdnButton.setOnClickListener(new SelectionClickListener());
        this.backButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
    }

    /**
     * Requests the pending refunds of groups[selectedTontineIndex] with "VRFY TONTINEAPPROVAL
     * <groupId> <language>" and rebuilds refunds and refundLabels from the reply. The labels,
     * msisdn text and reference id are cleared first, so the refund picker is empty while the
     * reply is awaited.
     */
    private void loadRefunds() {
        this.refundLabels = new ArrayList<>();
        this.msisdnText.setText("");
        this.refIdEdit.setText("");
        String request = "VRFY TONTINEAPPROVAL " + this.groups.get(this.selectedTontineIndex).getGroupId() + " " + this.getLanguage();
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
                TontineRefundActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String status = "";
                            String message = "";
                            String refid = "";
                            String description = "";
                            JSONParser parser = new JSONParser();
                            // A null ContainerFactory makes json-simple build its own JSONObject
                            // and JSONArray. Missing fields keep empty strings, so a reply without
                            // a status falls into the non-success branch.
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

                            // Status "0" means success. Any other or missing status hides the
                            // refund row, sets refunds to null and shows a fixed French message
                            // saying that the selected group has no pending refund.
                            if (status.equals("0")) {
                                List<Refund> refs = new ArrayList<>();
                                if (data != null && data.size() > 0) {
                                    for (int i = 0; i < data.size(); ++i) {
                                        JSONObject entryObj = (JSONObject) data.get(i);
                                        // Each data object becomes a Refund built from its amount,
                                        // msisdn and referenceid strings. For example,
                                        // {"amount":"5000","msisdn":"111","referenceid":"R9"} gets
                                        // the label "111 - 5000 FCFA".
                                        Refund refund = new Refund((String) entryObj.get("amount"), (String) entryObj.get("msisdn"), (String) entryObj.get("referenceid"));
                                        refs.add(refund);
                                    }
                                }

                                // A success reply with an empty or absent data array hides the
                                // refund row and sets refunds to null, but unlike a non-success
                                // status it shows no dialog.
                                if (refs.size() > 0) {
                                    for (Refund entry : refs) {
                                        TontineRefundActivity.this.refundLabels.add(entry.getMsisdn() + " - " + entry.getAmount() + " FCFA");
                                    }

                                    TontineRefundActivity.this.refunds = refs;
                                    TontineRefundActivity.this.refundLayout.setVisibility(View.VISIBLE);
                                } else {
                                    TontineRefundActivity.this.refunds = null;
                                    TontineRefundActivity.this.refundLayout.setVisibility(View.GONE);
                                }
                            } else {
                                TontineRefundActivity.this.refunds = null;
                                TontineRefundActivity.this.refundLayout.setVisibility(View.GONE);
                                TontineRefundActivity.this.noRefundDialog = DialogFactory.createSimpleDialog(TontineRefundActivity.this.context, TontineRefundActivity.this.context.getResources().getString(R.string.app_name), "Le groupe selectionne n'a aucun remboursement en attente", new DialogButtonOption(TontineRefundActivity.this.context.getResources().getString(R.string.okay), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }), R.style.MoovAlertDialogStyle);
                                TontineRefundActivity.this.noRefundDialog.show();
                                FontUtils.applyFonts(TontineRefundActivity.this.context, TontineRefundActivity.this.noRefundDialog.findViewById(android.R.id.message).getRootView());
                            }
                        } catch (ParseException parseException) {
                            parseException.printStackTrace();
                            LocalDatabase.addHistory(TontineRefundActivity.this, response);
                            TontineRefundActivity.this.startActivity(new Intent(TontineRefundActivity.this, HistoryActivity.class));
                        } catch (NullPointerException nullPointerException) {
                            nullPointerException.printStackTrace();
                            TontineRefundActivity.this.refunds = new ArrayList<>();
                            TontineRefundActivity.this.refundLayout.setVisibility(View.GONE);
                        }

                    }
                });
                return true;
            }
        };
        // Sent in WAIT_RESPONSE mode with the progress text. The listener receives the reply in
        // matches2, and its other SmsSupport methods all return false.
        SoapClient.showSms(this, request, "", SmsSender.SendMode.WAIT_RESPONSE, smsListener, this.context.getResources().getString(R.string.smsprogress));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button1:
                super.onBackPressed();
                break;
            case R.id.button2:
                // Submit can only be clicked while buttonLayout is visible, and the refund picker
                // shows it only after a refund with a non-empty reference id is chosen. The four
                // values are final because the dialog callbacks below read them, and an empty one
                // ends the click silently.
                final String groupId = this.groups.get(this.selectedTontineIndex).getGroupId();
                final String referenceId = this.refunds.get(this.selectedRefundIndex).getReferenceId();
                final String amount = this.refunds.get(this.selectedRefundIndex).getAmount();
                final String msisdn = this.refunds.get(this.selectedRefundIndex).getMsisdn();
                if (EncodingUtils.isEmpty(groupId)) {
                    return;
                }

                if (EncodingUtils.isEmpty(referenceId)) {
                    return;
                }

                if (EncodingUtils.isEmpty(amount)) {
                    return;
                }

                if (EncodingUtils.isEmpty(msisdn)) {
                    return;
                }

                // The buffers are cleared once, before the dialog is shown. The two options differ
                // only in the command word: TWITHR for the first option, labelled with the reject
                // string, and TWITHA for the second, labelled with the accept string.
                this.clearBuffers();
                this.refundDialog = DialogFactory.createTwoOptionDialog(this.context, this.context.getResources().getString(R.string.app_name), "Accepter ou Rejeter", new DialogButtonOption(this.context.getResources().getString(R.string.rejecte), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For group G1, reference R9 and amount 5000, this writes "TWITHR
                        // TONTINE_COMPTE G1 R9 5000 ". SegmentWriter then adds the msisdn and the
                        // literal <password/> token, and the language ends the request.
                        payloadBuffer.append("TWITHR TONTINE_COMPTE");
                        payloadBuffer.append(' ');
                        payloadBuffer.append(groupId);
                        payloadBuffer.append(' ');
                        payloadBuffer.append(referenceId);
                        payloadBuffer.append(' ');
                        payloadBuffer.append(amount);
                        payloadBuffer.append(' ');
                        SegmentWriter.appendSegment(payloadBuffer, msisdn, ' ', "<password/>", ' ');
                        payloadBuffer.append(TontineRefundActivity.this.getLanguage());
                        payloadBuffer.toString();
                        // PasswordActivity is started with no extras once the payload is written,
                        // and this screen finishes, so it is not returned to from there.
                        Intent intent = new Intent(TontineRefundActivity.this, PasswordActivity.class);
                        TontineRefundActivity.this.startActivity(intent);
                        TontineRefundActivity.this.finish();
                    }
                }), new DialogButtonOption(this.context.getResources().getString(R.string.accepte), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same layout as the reject option, with TWITHA as the command word.
                        payloadBuffer.append("TWITHA TONTINE_COMPTE");
                        payloadBuffer.append(' ');
                        payloadBuffer.append(groupId);
                        payloadBuffer.append(' ');
                        payloadBuffer.append(referenceId);
                        payloadBuffer.append(' ');
                        payloadBuffer.append(amount);
                        payloadBuffer.append(' ');
                        SegmentWriter.appendSegment(payloadBuffer, msisdn, ' ', "<password/>", ' ');
                        payloadBuffer.append(TontineRefundActivity.this.getLanguage());
                        payloadBuffer.toString();
                        Intent intent = new Intent(TontineRefundActivity.this, PasswordActivity.class);
                        TontineRefundActivity.this.startActivity(intent);
                        TontineRefundActivity.this.finish();
                    }
                }), R.style.MoovAlertDialogStyle);
                this.refundDialog.show();
                // Fonts are applied after show() so that the dialog's message view exists when it
                // is looked up.
                FontUtils.applyFonts(this.context, this.refundDialog.findViewById(android.R.id.message).getRootView());
        }

    }

    /**
     * One listener serves both selectors and their buttons; each click builds a list dialog from
     * the current labels, so it reflects the latest load.
     */
    private class SelectionClickListener implements View.OnClickListener {
        private SelectionClickListener() {
        }

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(TontineRefundActivity.this.context);
            switch (v.getId()) {
                case R.id.btnMsisdn:
                case R.id.msisdnSelect:
                    // Lists refundLabels as they currently stand; before a successful load, or
                    // while a reply is awaited, the list is empty.
                    builder.setItems(TontineRefundActivity.this.refundLabels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            TontineRefundActivity.this.msisdnLayout.setVisibility(View.GONE);
                            TontineRefundActivity.this.buttonLayout.setVisibility(View.GONE);
                            TontineRefundActivity.this.msisdnText.setText(TontineRefundActivity.this.refundLabels.get(which));
                            // which indexes refundLabels, and refunds was filled from the same
                            // parsed list in the same order, so refunds.get(which) is the refund
                            // whose label was tapped.
                            TontineRefundActivity.this.selectedRefundIndex = which;
                            TontineRefundActivity.this.refIdEdit.setText(((Refund) TontineRefundActivity.this.refunds.get(which)).getReferenceId());
                            // The msisdn row and the buttons reappear only when the chosen refund
                            // has a reference id, which keeps submit hidden for a refund without
                            // one.
                            if (!EncodingUtils.isEmpty(TontineRefundActivity.this.refIdEdit.getText().toString())) {
                                TontineRefundActivity.this.msisdnLayout.setVisibility(View.VISIBLE);
                                TontineRefundActivity.this.buttonLayout.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                    break;
                case R.id.btnTontineId:
                case R.id.tontineSelect:
                    builder.setItems(TontineRefundActivity.this.groupLabels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A new group hides every dependent row before loadRefunds resets the
                            // refund labels, so no refund of the old group stays selectable or
                            // submittable.
                            TontineRefundActivity.this.refundLayout.setVisibility(View.GONE);
                            TontineRefundActivity.this.msisdnLayout.setVisibility(View.GONE);
                            TontineRefundActivity.this.buttonLayout.setVisibility(View.GONE);
                            TontineRefundActivity.this.tontineIdText.setText(TontineRefundActivity.this.groupLabels.get(which));
                            TontineRefundActivity.this.selectedTontineIndex = which;
                            TontineRefundActivity.this.loadRefunds();
                        }
                    });
            }

            AlertDialog dialog = builder.create();
            dialog.show();
        }
    }
}
