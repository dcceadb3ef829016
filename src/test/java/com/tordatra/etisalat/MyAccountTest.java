package com.tordatra.etisalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.tordatra.AppStart;
import com.tordatra.AppTest;
import com.tordatra.common.LoadingDialog;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.ecash.tg.EtisalateCashActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;
import com.tordatra.gateway.GatewayServer;
import com.tordatra.utils.dialogs.DialogFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** My account, main menu row 5: its rows come from the gateway's profile reply. */
public class MyAccountTest extends AppTest {

    /** Main menu row 5: the profile is asked for, and the account menu opens with its rows. */
    private Activity myAccount() throws Exception {
        EtisalateCashActivity menu = open(EtisalateCashActivity.class);
        tapRow(menu, 5);
        settle();
        assertEquals("VRFY GETPROFILE F", GatewayServer.lastMessage());
        Activity account = next(menu);
        assertEquals(7, AppStart.rows(account).size());
        assertEquals(app.getString(R.string.esubscription), AppStart.rows(account).get(3));
        return account;
    }

    private Activity row(Activity menu, int n) throws Exception {
        tapRow(menu, n);
        settle();
        return next(menu);
    }

    /** The screen opened from `from` is the history, with `text` in its newest row. */
    private static void assertInHistory(Activity from, String text) throws Exception {
        String shown = newestInHistory(from);
        assertTrue(shown, shown.contains(text));
    }

    /** Types the one-time code the gateway sent into the code dialog and validates it. */
    private static String typeOtp() throws Exception {
        Matcher otp = Pattern.compile("\\((\\d{6})\\)").matcher(GatewayServer.lastReply());
        assertTrue(otp.find());
        DialogFactory.inputField.setText(otp.group(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        settle();
        return otp.group(1);
    }

    @Test
    public void balance() throws Exception {
        Activity pin = row(myAccount(), 0);
        typePin(pin, PIN);

        assertSent("BALN " + PIN + " F");
        if (beforeCutOff()) {
            assertInHistory(pin, "Votre solde est de 50000 FCFA.");
        }
    }

    @Test
    public void changePinRefusesARepeatThatDiffers() throws Exception {
        Activity old = row(myAccount(), 1);
        typePin(old, PIN);
        Activity fresh = next(old);
        typePin(fresh, "5678");
        Activity repeat = next(fresh);
        typePin(repeat, "5679");
        assertEquals(app.getString(R.string.passwordmatch), ShadowToast.getTextOfLatestToast());
        assertEquals("VRFY GETPROFILE F", GatewayServer.lastMessage());

        for (int i = 0; i < 4; i++) {
            click(repeat, R.id.bCANCEL);
        }
        typePin(repeat, "5678");
        assertSent("PASS " + PIN + " 5678 F");
        if (beforeCutOff()) {
            assertInHistory(repeat, "Votre code secret a été modifié.");
        }
    }

    @Test
    public void lastTransactions() throws Exception {
        Activity pin = row(myAccount(), 2);
        typePin(pin, PIN);

        assertSent("TRANS " + PIN + " F");
        if (beforeCutOff()) {
            assertInHistory(pin, "TX900 APPCASH 22890654321 1000 FCFA");
        }
    }

    @Test
    public void historyKeepsAsManyRepliesAsTheSettingSays() throws Exception {
        Activity account = myAccount();
        shadowOf(account).clickMenuItem(R.id.settings);
        PreferenceActivity settings = next(account);
        ((EditTextPreference) settings.findPreference("loghistory")).setText("2");
        for (String reply : new String[] {"un", "deux", "trois"}) {
            LocalDatabase.addHistory(app, reply);
        }

        HistoryActivity history = (HistoryActivity) row(account, 4);
        ListView rows = history.findViewById(R.id.listView);
        assertEquals(2, rows.getAdapter().getCount());
        WebView newest = rows.getAdapter().getView(0, null, rows).findViewById(R.id.webmsg);
        assertTrue(shadowOf(newest).getLastLoadData().data.contains("trois"));
    }

    @Test
    public void feesForAnAmount() throws Exception {
        Activity fees = row(myAccount(), 5);
        type(fees, R.id.edtAmount, "");
        click(fees, R.id.button2);
        assertEquals(app.getString(R.string.amountrequired), ShadowToast.getTextOfLatestToast());

        type(fees, R.id.edtAmount, "15000");
        click(fees, R.id.button2);
        settle();
        assertEquals("VRFY GETKEYCOST 15000 F", GatewayServer.lastMessage());
        assertInHistory(fees, "Frais pour 15000 FCFA : 300 FCFA.");
    }

    @Test
    public void changeTheNotificationEmail() throws Exception {
        Activity form = row(row(myAccount(), 6), 0);
        assertEquals("STMEE GETEMAIL F", GatewayServer.lastMessage());
        assertEquals("koffi.amegan@example.com", ((android.widget.EditText) form.findViewById(R.id.edtAltEmail)).getText().toString());
        type(form, R.id.edtEmail, "koffi@example");
        click(form, R.id.button2);
        assertEquals(app.getString(R.string.emailrequired), ShadowToast.getTextOfLatestToast());

        type(form, R.id.edtEmail, "koffi@example.com");
        click(form, R.id.button2);
        Activity pin = next(form);
        typePin(pin, PIN);
        assertSent("STMEE koffi@example.com " + PIN + " F");
    }

    @Test
    public void emailTheReceiptOfATransaction() throws Exception {
        Activity form = row(row(myAccount(), 6), 1);
        type(form, R.id.edtEmail, "koffi.example.com");
        type(form, R.id.edtTxnId, "TX900");
        click(form, R.id.button2);
        assertEquals(app.getString(R.string.emailrequired), ShadowToast.getTextOfLatestToast());

        type(form, R.id.edtEmail, "");
        click(form, R.id.button2);
        Activity pin = next(form);
        typePin(pin, PIN);
        assertSent("STMEE TX900 koffi.amegan@example.com " + PIN + " F");
    }

    @Test
    public void aTemporaryAccountCompletesItsIdentity() throws Exception {
        LocalDatabase.saveProperty(app, 1, "22890111222");
        Activity form = row(myAccount(), 3);
        type(form, R.id.edtFirstname, "Afi");
        type(form, R.id.edtLastname, "Dossou");
        click(form, R.id.genderSelect);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        click(form, R.id.cardTypeSelect);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        type(form, R.id.edtCardNumber, "1234567");
        click(form, R.id.button2);
        assertEquals(app.getString(R.string.invalid_cardnumber), ShadowToast.getTextOfLatestToast());

        type(form, R.id.edtCardNumber, "12345678");
        click(form, R.id.button2);
        Activity pin = next(form);
        typePin(pin, "5678");
        assertSent("ACTSTATUS Afi Dossou F 12345678 NA TEMP PASSEPORT 5678 F");
    }

    @Test
    public void aTemporaryAccountGivesItsDrivingLicence() throws Exception {
        LocalDatabase.saveProperty(app, 1, "22890111222");
        Activity form = row(myAccount(), 3);
        type(form, R.id.edtFirstname, "Afi");
        type(form, R.id.edtLastname, "Dossou");
        click(form, R.id.genderSelect);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        click(form, R.id.cardTypeSelect);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(3);
        assertEquals(app.getString(R.string.permisformathint), ((EditText) form.findViewById(R.id.edtCardNumber)).getHint().toString());
        type(form, R.id.edtCardNumber, "123 456 789");
        click(form, R.id.button2);
        Activity pin = next(form);
        typePin(pin, "5678");
        assertSent("ACTSTATUS Afi Dossou F 123_456_789 NA TEMP PERMIS_DE_CONDUIRE 5678 F");
    }

    @Test
    public void changeTheRecoveryNumber() throws Exception {
        Activity menu = row(myAccount(), 3);
        tapRow(menu, 0);
        confirm();
        Activity pin = next(menu);
        typePin(pin, PIN);
        assertSent("ADDREC VRFYPASS " + PIN + " F");
        if (!beforeCutOff()) {
            return;
        }
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof LoadingDialog && d.isShowing()));
        Activity again = next(pin);
        settle();
        Activity form = next(again);
        assertEquals("ADDREC GETALTNUM F", GatewayServer.lastMessage());
        type(form, R.id.edtMsisdn, "123");
        click(form, R.id.button2);
        assertEquals("ADDREC GETALTNUM F", GatewayServer.lastMessage());

        type(form, R.id.edtMsisdn, "90112233");
        click(form, R.id.button2);
        settle();
        assertEquals("ADDREC GENOTP 22890112233 " + PIN + " F", GatewayServer.lastMessage());
        String otp = typeOtp();
        assertEquals("ADDREC 22890112233 " + PIN + " " + otp + " F", GatewayServer.lastMessage());
        assertInHistory(form, "Numéro de secours 22890112233 enregistré.");
    }

    @Test
    public void resetAForgottenPinWithTheRecoveryNumber() throws Exception {
        Activity menu = row(myAccount(), 3);
        tapRow(menu, 1);
        settle();
        assertEquals("ADDREC GETALTNUM F", GatewayServer.lastMessage());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("RSTPASS GENOTP 22899887766 F", GatewayServer.lastMessage());

        Activity code = next(next(menu));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(app.getString(R.string.otp_invalid), ShadowToast.getTextOfLatestToast());
        String otp = typeOtp();
        Activity fresh = next(code);
        typePin(fresh, "4444");
        Activity repeat = next(fresh);
        typePin(repeat, "4444");
        assertSent("RSTPASS " + otp + " 4444 F");
        if (beforeCutOff()) {
            assertInHistory(repeat, "Votre code secret a été réinitialisé.");
        }
    }
}
