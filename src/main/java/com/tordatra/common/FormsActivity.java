package com.tordatra.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import callback.ConfirmCallback;

import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.ecash.tg.EtisalateCashActivity;
import com.tordatra.etisalat.ecash.tg.MrorResultReceiver;
import com.tordatra.etisalat.ecash.tg.MrorService;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.AltNumPasswordActivity;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.etisalat.menu.MonCompteActivity;
import com.tordatra.etisalat.shopping.ProductDetailsGallery;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the forms: the shared request and confirmation buffers, dialog 1 (confirm, then the
 * PIN screen), the send path through RequestTask, contact picking and the reply hooks.
 */
public class FormsActivity extends Activity implements SmsSupport {

    /**
     * Static and shared: a form fills them, and dialog 1 and the PIN screen read them later.
     */
    public static final StringBuilder payloadBuffer = new StringBuilder();
    public static final StringBuilder messageBuffer = new StringBuilder();

    public static final InputFilter referenceFilter = new RegexInputFilter("[A-Za-z0-9]*");
    public static final InputFilter noSpaceFilter = new RegexInputFilter("\\S*");
    public static final InputFilter alphaSpaceFilter = new RegexInputFilter("[\\p{L} ]*");
    public static final InputFilter alphaFilter = new RegexInputFilter("\\p{L}*");
    public static final InputFilter alnum_space = new RegexInputFilter("[\\p{L}0-9 ]*");
    public static final InputFilter amountFilter = new RegexInputFilter("[0-9.]*");

    public static boolean showPrompts;
    public static boolean flagUnused;
    /** The package dialog 3 offers to download. */
    public static String downloadPackageName;
    protected static SharedPreferences prefs;

    private static final int PICK_CONTACT = 2;
    private static final int SCAN = 3;

    public enum PickMode { NORMAL, PHONEBOOK }

    /** The field a picked contact's number is written to. */
    protected EditText phoneField;
    /** The picked contact: the name as text, the number as the URL of its link; null until one is picked. */
    protected Spanned linkedText;
    /** The picked contact's name. */
    protected String selectedNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    protected void onBaseContentChanged() {
        super.onContentChanged();
    }

    protected void initData() {
    }

    public void clearBuffers() {
        payloadBuffer.setLength(0);
        messageBuffer.setLength(0);
    }

    public String getLanguage() {
        return prefs.getString("language", getString(R.string.languagedefault));
    }

    public void showToast(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(FormsActivity.this, text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Past the cut-off date the copy refuses to send: "Please update your copy." and no confirm.
     */
    public void verifyAppVersion(ConfirmCallback callback) {
        if (isExpired()) {
            callback.onCancel();
        } else {
            callback.onConfirm();
        }
    }

    private boolean isExpired() {
        try {
            if (new Date().after(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2026-12-31"))) {
                showToast("Please update your copy.");
                return true;
            }
        } catch (ParseException e) {
        }
        return false;
    }

    /**
     * Sends the finished payload (only the first is used) through RequestTask, which also routes
     * the reply and closes this screen.
     */
    protected void sendRequest(String... payload) {
        if (isExpired() || !SmsTool.isSimReady(this)) {
            return;
        }
        new RequestTask(this).execute(payload);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        if (id != 1 && id != 3) {
            return super.onCreateDialog(id);
        }
        // Dialog 1 confirms the request and opens the PIN screen; dialog 3 offers the download.
        return new AlertDialog.Builder(this)
                .setTitle(R.string.notify)
                .setMessage(messageBuffer.toString())
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (id == 1) {
                            // The recovery number's PIN check has its own PIN screen.
                            startActivity(new Intent(FormsActivity.this, payloadBuffer.toString().startsWith("ADDREC VRFYPASS")
                                    ? AltNumPasswordActivity.class : PasswordActivity.class));
                            // A form closes; a menu (a list screen) stays open under the PIN screen.
                            if (!(FormsActivity.this instanceof ListActivity)) {
                                finish();
                            }
                            return;
                        }
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + downloadPackageName)));
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + downloadPackageName)));
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    /**
     * The dialog is kept between showDialog calls, so its message is set again each time.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 1 || id == 3) {
            ((AlertDialog) dialog).setMessage(messageBuffer.toString());
        }
    }

    protected void pickContact() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, Phone.CONTENT_URI), PICK_CONTACT);
    }

    /**
     * Product barcode scan; without a scanner, dialog 3 offers to download one.
     */
    public void startScan() {
        try {
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE"), SCAN);
        } catch (Exception e) {
            downloadPackageName = "com.google.zxing.client.android";
            clearBuffers();
            messageBuffer.append(getString(R.string.confirmdownload));
            showDialog(3);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == PICK_CONTACT) {
            Cursor cursor = getContentResolver().query(data.getData(), new String[] { Phone.NUMBER, Phone.DISPLAY_NAME }, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String number = cursor.getString(0);
                selectedNumber = cursor.getString(1);
                linkedText = Html.fromHtml("<a href=\"" + number + "\">" + selectedNumber + "</a>");
                if (phoneField != null) {
                    phoneField.setText(number);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (requestCode == SCAN) {
            // The product page answers with RESCAN, which scans the next product.
            startActivityForResult(new Intent(this, ProductDetailsGallery.class)
                    .putExtra("id", data.getStringExtra("SCAN_RESULT"))
                    .putExtra("format", data.getStringExtra("SCAN_RESULT_FORMAT"))
                    .putExtra("merchant", LocalDatabase.getProperty(this, 106, "CARREFOUR")), 102);
        } else if (requestCode == 102 && data.getBooleanExtra("RESCAN", false)) {
            startScan();
        }
    }

    /**
     * Merchant payment: MrorService asks for the pending payment and hands it to this menu's
     * onMrorResult.
     */
    public void startScanForResult() {
        MrorResultReceiver receiver = new MrorResultReceiver(new Handler());
        receiver.setListener((MrorResultReceiver.ResultListener) this);
        startService(new Intent(this, MrorService.class).putExtra("receiverTag", receiver));
    }

    /**
     * Asks for the account profile; its menu rows and sub-type fill AppSettings for MonCompte.
     */
    public void requestProfile() {
        SoapClient.showSms(this, "VRFY GETPROFILE " + getLanguage(), "", SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {
            @Override
            public boolean matches2(String sender, final String response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject json = (JSONObject) new JSONParser().parse(response);
                            AppSettings.setNumbers((String[]) ((JSONArray) json.get("data")).toArray(new String[0]));
                            AppSettings.setPassword((String) json.get("profile"));
                            startActivity(new Intent(FormsActivity.this, MonCompteActivity.class));
                        } catch (Exception e) {
                            LocalDatabase.addHistory(FormsActivity.this, response);
                            startActivity(new Intent(FormsActivity.this, HistoryActivity.class));
                        }
                    }
                });
                return true;
            }
        }, getString(R.string.smsprogress));
    }

    /**
     * A reply from SoapClient or SmsSender; it goes to whichever hook the screen overrides.
     */
    @Override
    public boolean matches2(String sender, String content) {
        return onSoapResponse(sender, content) || onMessageReceived(sender, content) || onResponse(sender, content);
    }

    public boolean onSoapResponse(String sender, String content) {
        return false;
    }

    public boolean onMessageReceived(String sender, String content) {
        return false;
    }

    public boolean onResponse(String sender, String content) {
        return false;
    }

    /**
     * For the title bar: btnMenu goes back to the main menu, btnClose closes the screen.
     */
    public class MenuClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnMenu) {
                startActivity(new Intent(FormsActivity.this, EtisalateCashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            } else {
                finish();
            }
        }
    }
}
