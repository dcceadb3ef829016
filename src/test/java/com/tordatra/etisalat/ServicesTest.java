package com.tordatra.etisalat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tordatra.AppTest;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.ecash.tg.MainActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.CreateEcoAccountActivity;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.gateway.GatewayServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The second main menu's services: transfers, recall, data plans, bank, collection, tontine. */
public class ServicesTest extends AppTest {

    private static final String MERCHANT = "22891445566";
    private static final String OTHER = "22890654321";

    /** A registered phone that accepted the EULA of this version, as the registration reply stores it. */
    @Before
    public void acceptEula() {
        LocalDatabase.saveProperty(app, 7, app.getString(R.string.app_version_code));
        LocalDatabase.saveProperty(app, 9, app.getString(R.string.app_version_name));
    }

    /** From MainActivity, taps the given row of each menu in turn; returns the screen the last opened. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T from(int... rows) throws Exception {
        Activity screen = open(MainActivity.class);
        for (int row : rows) {
            tapRow(screen, row);
            if (shadowOf(screen).peekNextStartedActivity() == null) {
                settle();
            }
            screen = next(screen);
        }
        return (T) screen;
    }

    private void phoneOf(String msisdn) {
        LocalDatabase.saveProperty(app, 1, msisdn);
    }

    /** Picks item n of the latest list dialog. */
    private static void pick(int n) {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(n);
        ShadowLooper.idleMainLooper();
    }

    /** Presses the dialog button that reads this label. */
    private static void press(String label) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button b = dialog.getButton(which);
            if (b != null && label.contentEquals(b.getText())) {
                b.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    private void assertToast(int text) {
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    private static void assertNothingStarted(Activity form) {
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** The PIN screen the form opened sends the command; returns that screen. */
    private static PasswordActivity pinSends(Activity form, String command) throws Exception {
        PasswordActivity pin = next(form);
        typePin(pin, PIN);
        assertSent(command);
        return pin;
    }


    // Transfers

    @Test
    public void nationalTransferChecksTheRecipientThenSends() throws Exception {
        Activity form = from(0, 0);
        type(form, R.id.edtMsisdn, "123");
        click(form, R.id.button2);
        assertToast(R.string.destinationrequired);
        type(form, R.id.edtMsisdn, "90654321");
        click(form, R.id.button2);
        settle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.linearLayout2).getVisibility());
        type(form, R.id.edtAmount, "700");
        click(form, R.id.button2);
        confirm();
        pinSends(form, "APPCASH " + OTHER + " 700 " + PIN + " F");
    }

    @Test
    public void internationalTransferChecksTheNumberForTheCountryThenSends() throws Exception {
        Activity form = from(0, 1);
        click(form, R.id.btnCountry);
        pick(0);
        type(form, R.id.edtMsisdn, "9712345");
        click(form, R.id.button2);
        assertToast(R.string.destinationrequired);
        type(form, R.id.edtMsisdn, "97123456");
        click(form, R.id.button2);
        settle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.linearLayout3).getVisibility());
        type(form, R.id.edtAmount, "2000");
        click(form, R.id.button2);
        confirm();
        pinSends(form, "XMCASH MFS_AFRICA_SEND 22997123456:::BJ 2000 " + PIN + " F");
    }

    @Test
    public void recallFindsTheTransferThenAsksForTheCorrectNumber() throws Exception {
        Activity form = from(0, 2, 0);
        click(form, R.id.button2);
        assertToast(R.string.invalidtxnid);
        type(form, R.id.edtTxnId, "TX900");
        click(form, R.id.button2);
        settle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.linearLayout1).getVisibility());
        type(form, R.id.edtCorrectNumber, "90654322");
        type(form, R.id.edtConfirmNumber, "90654323");
        click(form, R.id.button2);
        assertToast(R.string.numbernotmatch);
        type(form, R.id.edtConfirmNumber, "90654322");
        click(form, R.id.button2);
        pinSends(form, "REVAPPCASH 22890654322 TX900 AUTO " + PIN + " F");
    }

    @Test
    public void recallStatusIsAskedWithThePinAndShownInTheHistory() throws Exception {
        Activity form = from(0, 2, 1);
        click(form, R.id.button2);
        assertToast(R.string.invalidtxnid);
        type(form, R.id.edtTxnId, "TX900");
        click(form, R.id.button2);
        PasswordActivity pin = next(form);
        typePin(pin, PIN);
        assertSent("REVSTAT TX900 CASH APPCASH " + PIN + " F");
        if (beforeCutOff()) {
            assertTrue(newestInHistory(pin).contains("Rappel de la transaction TX900 vers le 22890654322"));
        }

        // A recall of a CASH transfer: the first query answers "transaction invalide", the retry with CASH finds it.
        form = from(0, 2, 1);
        type(form, R.id.edtTxnId, "TX901");
        click(form, R.id.button2);
        pin = next(form);
        typePin(pin, PIN);
        assertSent("REVSTAT TX901 CASH CASH " + PIN + " F");
        if (beforeCutOff()) {
            assertTrue(newestInHistory(pin).contains("Rappel de la transaction TX901 vers le 22890654323"));
        }
    }

    // Data plans

    @Test
    public void internetPlanForMyNumberIsPickedFromTheGatewaysList() throws Exception {
        Activity form = from(2, 1, 0);
        click(form, R.id.button2);
        assertToast(R.string.invalidforfaitinternet);
        click(form, R.id.textViewSelect);
        pick(1);
        assertEquals("Pass Internet 5 Go 30 jours ~ 5000 FCFA", text(form, R.id.textViewSelect));
        click(form, R.id.button2);
        pinSends(form, "APPAIRD OWN P400B " + PIN + " F");
    }

    @Test
    public void freePlanSendsBalnd() throws Exception {
        Activity form = from(2, 1, 0);
        click(form, R.id.textViewSelect);
        pick(2);
        click(form, R.id.button2);
        pinSends(form, "BALND P400C F");
    }

    @Test
    public void newLookPlanForAnotherNumber() throws Exception {
        Activity form = from(2, 2, 1);
        click(form, R.id.textViewSelect);
        pick(0);
        type(form, R.id.editText2, "90654321");
        click(form, R.id.button2);
        pinSends(form, "APPAIRD OTHER 90654321 P555A " + PIN + " F");
    }

    // Bank

    @Test
    public void ecobankWalletToBank() throws Exception {
        Activity form = from(7, 0, 0);
        click(form, R.id.button2);
        assertNull(ShadowDialog.getLatestDialog());
        type(form, R.id.editText2, "3000");
        click(form, R.id.button2);
        confirm();
        pinSends(form, "W2BE ECOBANK 3000 " + PIN + " F");
    }

    @Test
    public void ecobankBalanceGoesStraightToThePin() throws Exception {
        Activity menu = from(7, 0);
        tapRow(menu, 2);
        PasswordActivity pin = pinSends(menu, "BALE ECOBANK " + PIN + " F");
        if (beforeCutOff()) {
            assertTrue(newestInHistory(pin).contains("Solde du compte ECOBANK ECO0012345678 : 175000 FCFA."));
        }
    }

    @Test
    public void laPosteAccountToWalletUsesTheLinkedAccount() throws Exception {
        Activity form = from(7, 1, 2);
        assertEquals("XXXX1234", text(form, R.id.tvAccount));
        click(form, R.id.button2);
        assertNothingStarted(form);
        type(form, R.id.edtAmount, "2500");
        click(form, R.id.button2);
        pinSends(form, "PB2W XXXX1234 2500 " + PIN + " F");
    }

    @Test
    public void laPosteAccountIsLinked() throws Exception {
        Activity form = from(7, 1, 5, 0);
        click(form, R.id.button2);
        assertToast(R.string.invalidbankaccount);
        type(form, R.id.edtAccountNumber, "CCP0099887");
        click(form, R.id.button2);
        PasswordActivity pin = pinSends(form, "PNLINK CCP0099887 LINKAGE USSD " + PIN + " F");
        if (beforeCutOff()) {
            assertTrue(newestInHistory(pin).contains("CCP0099887 est lié"));
            Activity balance = from(7, 1, 0);
            click(balance, R.id.btnAccount);
            assertArrayEquals(new CharSequence[] {"XXXX1234", "XXXXXX9887"},
                    shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems());
        }
    }

    @Test
    public void aLaPosteAccountNumberTypedWithSpacesStaysOneField() throws Exception {
        Activity form = from(7, 1, 5, 0);
        type(form, R.id.edtAccountNumber, "CCP 0099 887");
        click(form, R.id.button2);
        pinSends(form, "PNLINK CCP_0099_887 LINKAGE USSD " + PIN + " F");
    }

    @Test
    public void laPosteAccountIsUnlinked() throws Exception {
        Activity form = from(7, 1, 5, 1);
        click(form, R.id.button2);
        PasswordActivity pin = pinSends(form, "PNLINK XXXX1234 DELINKAGE USSD " + PIN + " F");
        if (beforeCutOff()) {
            assertTrue(newestInHistory(pin).contains("XXXX1234 n'est plus lié"));
            assertTrue(from(7, 1, 0) instanceof CreateEcoAccountActivity);
        }
    }

    @Test
    public void laPosteStatementOfTheLinkedAccount() throws Exception {
        Activity form = from(7, 1, 1);
        click(form, R.id.button2);
        PasswordActivity pin = pinSends(form, "PTRANS XXXX1234 " + PIN + " F");
        if (beforeCutOff()) {
            assertTrue(newestInHistory(pin).contains("28/04/2025 Virement reçu +30000 FCFA ; 03/05/2025 Retrait guichet -10000 FCFA. Solde : 85000 FCFA."));
        }
    }

    @Test
    public void laPosteWithoutALinkedAccountOpensOne() throws Exception {
        phoneOf(MERCHANT);
        Activity form = from(7, 1, 0);
        type(form, R.id.edtLastname, "KPODAR");
        type(form, R.id.edtMotherFirstname, "AKU");
        type(form, R.id.edtMotherLastname, "MENSAH");
        click(form, R.id.button2);
        assertToast(R.string.firstnamerequired);
        type(form, R.id.edtFirstname, "AMA ESI");
        click(form, R.id.button2);
        pinSends(form, "PNLINK LINK USSD AMA_ESI KPODAR AKU MENSAH " + PIN + " F");
    }

    @Test
    public void banqueAtlantiqueSubscription() throws Exception {
        Activity menu = from(7, 2);
        tapRow(menu, 0);
        press(app.getString(R.string.ok));
        pinSends(menu, "BSUBS BATG " + PIN + " F");
    }

    @Test
    public void banqueAtlantiqueBankToWalletForAnotherNumber() throws Exception {
        Activity form = from(7, 2, 1);
        assertEquals("COMPTE_COURANT_0012", text(form, R.id.tvAccount));
        type(form, R.id.edtAccountNumber, "12");
        type(form, R.id.edtAmount, "4000");
        click(form, R.id.button2);
        assertToast(R.string.destinationrequired);
        type(form, R.id.edtAccountNumber, "90654321");
        click(form, R.id.button2);
        pinSends(form, "BB2W BATG COMPTE_COURANT_0012 4000 " + OTHER + " " + PIN + " F");
    }

    @Test
    public void banqueAtlantiqueBalance() throws Exception {
        Activity form = from(7, 2, 4);
        click(form, R.id.button2);
        PasswordActivity pin = pinSends(form, "BBALN BATG COMPTE_COURANT_0012 " + PIN + " F");
        if (beforeCutOff()) {
            assertTrue(newestInHistory(pin).contains("Solde du compte Banque Atlantique COMPTE_COURANT_0012 : 230000 FCFA."));
        }
    }

    // Collection

    @Test
    public void collectionIsCreated() throws Exception {
        Activity form = from(8, 0, 0);
        type(form, R.id.edtCollName, "VOYAGE SCOLAIRE");
        type(form, R.id.edtCollReason, "FRAIS");
        type(form, R.id.edtCollEmail, "koffi.amegan@example.com");
        type(form, R.id.edtCollDuration, "91");
        click(form, R.id.button2);
        assertToast(R.string.invalidcollduration);
        type(form, R.id.edtCollDuration, "030");
        click(form, R.id.button2);
        pinSends(form, "COLR VOYAGE_SCOLAIRE FRAIS koffi.amegan@example.com 30 " + PIN + " F");
    }

    @Test
    public void contributionGoesToTheCollectionTheGatewayFound() throws Exception {
        Activity form = from(8, 0, 1);
        type(form, R.id.edtMsisdn, "9065");
        click(form, R.id.button2);
        assertToast(R.string.destinationrequired);
        type(form, R.id.edtMsisdn, OTHER);
        click(form, R.id.button2);
        settle();
        assertEquals("MARIAGE_AFI", text(form, R.id.tvAccount));
        type(form, R.id.edtAmount, "5000");
        click(form, R.id.button2);
        pinSends(form, "COLD " + OTHER + " 5000 " + PIN + " F");
    }

    @Test
    public void collectedFundsMoveToTheMainAccount() throws Exception {
        Activity form = from(8, 0, 2);
        click(form, R.id.button2);
        assertNothingStarted(form);
        type(form, R.id.edtAmount, "2000");
        click(form, R.id.button2);
        pinSends(form, "COLC 2000 " + PIN + " F");
    }

    @Test
    public void collectionIsExtended() throws Exception {
        Activity form = from(8, 0, 3);
        type(form, R.id.edtCollDuration, "0");
        click(form, R.id.button2);
        assertToast(R.string.invalidcollduration);
        type(form, R.id.edtCollDuration, "15");
        click(form, R.id.button2);
        pinSends(form, "COLE 15 " + PIN + " F");
    }

    @Test
    public void myCollectionsAreListedInTheHistory() throws Exception {
        Activity menu = from(8, 0);
        tapRow(menu, 4);
        settle();
        assertEquals("COLS F", GatewayServer.lastMessage());
        assertTrue(newestInHistory(menu).contains("ANNIVERSAIRE (12000 FCFA)"));
    }

    @Test
    public void collectionBalance() throws Exception {
        Activity menu = from(8, 0);
        tapRow(menu, 5);
        PasswordActivity pin = pinSends(menu, "COLB " + PIN + " F");
        if (beforeCutOff()) {
            assertTrue(newestInHistory(pin).contains("Solde de vos collectes : ANNIVERSAIRE : 12000 FCFA."));
        }
    }

    // Tontine

    @Test
    public void tontineIsJoinedAfterTheGroupIsFound() throws Exception {
        Activity form = from(8, 1, 0);
        click(form, R.id.button2);
        assertToast(R.string.invalidtontineid);
        type(form, R.id.edtTontineId, "T200");
        click(form, R.id.button2);
        settle();
        assertEquals("TONTINE DU MARCHE", text(form, R.id.edtTontineName));
        click(form, R.id.button2);
        confirm();
        pinSends(form, "TJOIN TONTINE_COMPTE T200 " + PIN + " F");
    }

    @Test
    public void contributionToMyTontine() throws Exception {
        Activity form = from(8, 1, 1);
        assertEquals("T100 - TONTINE DES AMIS", text(form, R.id.tvTontineId));
        click(form, R.id.button2);
        assertNothingStarted(form);
        type(form, R.id.edtAmount, "1000");
        click(form, R.id.button2);
        pinSends(form, "TCONT TONTINE_COMPTE 1000 T100 " + PIN + " F");
    }

    @Test
    public void withoutAGroupTheTontineMenuSaysSo() throws Exception {
        phoneOf(OTHER);
        Activity menu = from(8, 1);
        tapRow(menu, 1);
        settle();
        assertEquals(app.getString(R.string.no_tontine_group_found),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNothingStarted(menu);
    }

    @Test
    public void merchantStartsATontine() throws Exception {
        phoneOf(MERCHANT);
        Activity form = from(8, 1, 0);
        click(form, R.id.button2);
        assertToast(R.string.invalidtontineid);
        type(form, R.id.edtTontineId, "PEUSO7");
        click(form, R.id.button2);
        pinSends(form, "TINIT TONTINE_COMPTE PEUSO7 " + PIN + " F");
    }

    @Test
    public void merchantApprovesAPendingRefund() throws Exception {
        phoneOf(MERCHANT);
        Activity form = from(8, 1, 4);
        settle();
        click(form, R.id.msisdnSelect);
        pick(0);
        assertEquals(OTHER + " - 3000 FCFA", text(form, R.id.tvMsisdn));
        click(form, R.id.button2);
        press(app.getString(R.string.accepte));
        pinSends(form, "TWITHA TONTINE_COMPTE T100 R3001 3000 " + OTHER + " " + PIN + " F");
    }
}
