package com.tordatra.etisalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordatra.AppTest;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.SettingsActivity;
import com.tordatra.etisalat.ecash.tg.EtisalateCashActivity;
import com.tordatra.etisalat.ecash.tg.MrorService;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.InformationActivity;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.etisalat.menu.BankMenuActivity;
import com.tordatra.etisalat.menu.OtherServicesActivity;
import com.tordatra.gateway.GatewayServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The money jobs of the launcher's main menu, and its options menu. */
public class MainMenuTest extends AppTest {

    private Activity fromMenu(int row) throws Exception {
        EtisalateCashActivity menu = open(EtisalateCashActivity.class);
        tapRow(menu, row);
        return next(menu);
    }

    /** Confirms, types the PIN, and checks the command at the gateway and its reply in the history. */
    private void confirmAndSend(Activity form, String command) throws Exception {
        confirm();
        PasswordActivity pin = next(form);
        typePin(pin, PIN);
        assertSent(command);
        if (beforeCutOff()) {
            String shown = newestInHistory(pin);
            assertTrue(shown, shown.contains(GatewayServer.lastReply()));
        }
    }

    @Test
    public void transferToAContactPickedFromThePhoneBook() throws Exception {
        Activity form = fromMenu(0);
        pickContact(form, "YAO MENSAH", "+22890654321");
        type(form, R.id.editText2, "700");
        click(form, R.id.button2);
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString().contains("YAO MENSAH"));
        confirmAndSend(form, "APPCASH +22890654321 700 " + PIN + " F");
    }

    @Test
    public void merchantPayment() throws Exception {
        Activity form = fromMenu(1);
        type(form, R.id.editText1, "90654321");
        type(form, R.id.editText2, "1500");
        click(form, R.id.button2);
        confirmAndSend(form, "APPMRCH 90654321 1500 " + PIN + " F");
    }

    @Test
    public void airtimeForMyOwnNumber() throws Exception {
        Activity airtime = fromMenu(2);
        tapRow(airtime, 0);
        Activity form = next(airtime);
        type(form, R.id.editText2, "1000");
        click(form, R.id.button2);
        confirmAndSend(form, "APPAIRT OWN 1000 " + PIN + " F");
    }

    @Test
    public void airtimeForAnotherNumber() throws Exception {
        Activity airtime = fromMenu(2);
        tapRow(airtime, 1);
        Activity form = next(airtime);
        type(form, R.id.editText1, "+228 90 65 43 21");
        type(form, R.id.editText2, "200");
        click(form, R.id.button2);
        confirmAndSend(form, "APPAIRT 22890654321 200 " + PIN + " F");
    }

    @Test
    public void withdrawalTheAgentStartedIsShownAndApproved() throws Exception {
        Activity form = fromMenu(4);
        settle();
        assertEquals("AGNTGET F", GatewayServer.lastMessage());
        assertEquals("AGENT_BE", ((EditText) form.findViewById(R.id.editText1)).getText().toString());
        assertEquals("5000", ((EditText) form.findViewById(R.id.editText2)).getText().toString());
        click(form, R.id.button2);
        confirmAndSend(form, "APPAGNT W5001 " + PIN + " F");
    }

    @Test
    public void aRefusedWithdrawalSendsNothing() throws Exception {
        Activity form = fromMenu(4);
        settle();
        click(form, R.id.button3);

        assertTrue(form.isFinishing());
        assertEquals("AGNTGET F", GatewayServer.lastMessage());
    }

    @Test
    public void badInputOnTheMerchantAndAirtimeFormsSendsNothing() throws Exception {
        Activity merchant = fromMenu(1);
        type(merchant, R.id.editText1, "12");
        type(merchant, R.id.editText2, "500");
        click(merchant, R.id.button2);
        Activity airtime = fromMenu(2);
        tapRow(airtime, 0);
        Activity own = next(airtime);
        click(own, R.id.button2);
        tapRow(airtime, 1);
        Activity other = next(airtime);
        type(other, R.id.editText1, "12");
        type(other, R.id.editText2, "500");
        click(other, R.id.button2);

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(merchant).getNextStartedActivity());
        assertNull(shadowOf(own).getNextStartedActivity());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void payByScanPaysThePendingMerchantRequest() throws Exception {
        EtisalateCashActivity menu = open(EtisalateCashActivity.class);
        tapRow(menu, 6);
        Intent lookup = shadowOf(menu).getNextStartedService();
        assertEquals(MrorService.class.getName(), lookup.getComponent().getClassName());
        Robolectric.buildIntentService(MrorService.class, lookup).create().get().onHandleIntent(lookup);
        settle();
        assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
                .contains("BOUTIQUE_KARA"));
        confirmAndSend(menu, "MRCH BOUTIQUE_KARA 2500 " + PIN + " CMD42 F");
        assertFalse(menu.isFinishing());
    }

    @Test
    public void bankAndOtherServicesRowsOpenTheirMenus() throws Exception {
        assertTrue(fromMenu(7) instanceof BankMenuActivity);
        assertTrue(fromMenu(8) instanceof OtherServicesActivity);
    }

    /** Taps the text setting, types the value in its dialog and presses OK. */
    private static void setText(PreferenceActivity settings, String key, String value) {
        EditTextPreference setting = (EditTextPreference) settings.findPreference(key);
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == setting) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        setting.getEditText().setText(value);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsKeepTheGatewayAddressAndTheHistoryLength() throws Exception {
        EtisalateCashActivity menu = open(EtisalateCashActivity.class);
        shadowOf(menu).clickMenuItem(R.id.settings);
        SettingsActivity settings = next(menu);
        setText(settings, "gateway", "http://127.0.0.1:9/");
        setText(settings, "loghistory", "20");

        assertEquals("http://127.0.0.1:9/", PreferenceManager.getDefaultSharedPreferences(settings).getString("gateway", null));
        assertEquals("20", LocalDatabase.getProperty(settings, 3, null));
        assertEquals("20", settings.findPreference("loghistory").getSummary());
    }

    @Test
    public void informationOpensAndClosesOnAClick() throws Exception {
        EtisalateCashActivity menu = open(EtisalateCashActivity.class);
        shadowOf(menu).clickMenuItem(R.id.info);
        InformationActivity info = next(menu);
        assertTrue(((TextView) info.findViewById(R.id.textView3)).getText().length() > 0);
        ViewGroup page = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(page.getChildCount() - 1).performClick();
        assertTrue(info.isFinishing());
    }
}
