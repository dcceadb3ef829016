package com.tordatra.etisalat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.TextView;

import com.tordatra.AppTest;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.services.BackgroundDialog;
import com.tordatra.etisalat.ecash.tg.EtisalateCashActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.gateway.GatewayServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Bills, from the main menu's row 3: CEET, schools, insurance, Cash Power, Canal+, Canalbox, New World TV. */
public class BillsTest extends AppTest {

    /** The screen that row n of the bills menu opens. */
    private Activity bills(int n) throws Exception {
        EtisalateCashActivity main = open(EtisalateCashActivity.class);
        tapRow(main, 3);
        Activity bills = next(main);
        tapRow(bills, n);
        return next(bills);
    }

    /** Row n of a sub-menu, after the lookup it sends. */
    private Activity row(Activity menu, int n) throws Exception {
        tapRow(menu, n);
        settle();
        return next(menu);
    }

    /** Taps a view and lets the lookup it sends come back. */
    private static void tapAndWait(Activity screen, int view) throws Exception {
        click(screen, view);
        settle();
    }

    /** Item n of the list dialog on screen (and the lookup it sends, if any). */
    private static void pick(int n) throws Exception {
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(n);
        settle();
    }

    /** The button labelled OK on the form's own confirmation dialog. */
    private void tapOk() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
            Button button = dialog.getButton(which);
            if (button != null && app.getString(R.string.ok).contentEquals(button.getText())) {
                button.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no OK button");
    }

    /** The PIN on the PIN screen the form opened, then the command at the gateway. */
    private void pinAndAssertSent(Activity form, String command) throws Exception {
        PasswordActivity pin = next(form);
        typePin(pin, PIN);
        assertSent(command);
    }

    /** Tapping the button refuses the form's input with this message: nothing asked, confirmed or opened. */
    private void assertRefused(Activity form, int button, int message) {
        String asked = GatewayServer.lastMessage();
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(form, button);
        assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
        assertEquals(asked, GatewayServer.lastMessage());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** The message of the dialog on screen. */
    private static String shownMessage() {
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    // CEET

    @Test
    public void payACeetInvoiceFromASavedReference() throws Exception {
        Activity form = row(bills(0), 0);
        form.findViewById(R.id.edtReference).performClick();
        pick(0);
        assertEquals("VRFY CEET 1234567890", GatewayServer.lastMessage());
        form.findViewById(R.id.edtAmount).performClick();
        pick(1);
        assertEquals("8 500 FCFA, 10-06-2025", text(form, R.id.edtAmount));
        click(form, R.id.button2);
        confirm();
        pinAndAssertSent(form, "APPBILL CEET 1234567890 8500 " + PIN + " F");
    }

    @Test
    public void aCeetReferenceWithoutPendingInvoiceSaysSo() throws Exception {
        Activity form = row(bills(0), 0);
        type(form, R.id.edtInvRef, "5555555555");
        tapAndWait(form, R.id.button2);
        assertEquals("VRFY CEET 5555555555", GatewayServer.lastMessage());
        assertEquals(form.getString(R.string.no_pending_invoice), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aShortInvoiceReferenceIsRefused() throws Exception {
        Activity form = row(bills(0), 0);
        type(form, R.id.edtInvRef, "123");
        assertRefused(form, R.id.button2, R.string.invalidreference);
    }

    @Test
    public void saveMyCeetReference() throws Exception {
        Activity menu = bills(0);
        tapRow(menu, 1);
        Activity form = next(menu);
        type(form, R.id.edtReference, "9876543210");
        click(form, R.id.button2);
        pinAndAssertSent(form, "REGC CEET 9876543210 " + PIN + " F");
    }

    @Test
    public void aShortReferenceIsNotSaved() throws Exception {
        Activity menu = bills(0);
        tapRow(menu, 1);
        Activity form = next(menu);
        type(form, R.id.edtReference, "98");
        assertRefused(form, R.id.button2, R.string.invalidreference);
    }

    // Schools

    private Activity school(int n) throws Exception {
        Activity menu = bills(1);
        tapRow(menu, n);
        return next(menu);
    }

    @Test
    public void payUniversiteDeLomeFees() throws Exception {
        Activity form = school(0);
        type(form, R.id.editText1, "UL20250042");
        type(form, R.id.editText2, "25000");
        click(form, R.id.button2);
        confirm();
        pinAndAssertSent(form, "APPBILL UNIVERSITY UL20250042 25000 " + PIN + " F");
    }

    @Test
    public void aShortSerialNumberIsRefused() throws Exception {
        Activity form = school(0);
        type(form, R.id.editText1, "UL2");
        type(form, R.id.editText2, "25000");
        assertRefused(form, R.id.button2, R.string.invalidSerialNumber);
    }

    @Test
    public void payGrandesEcolesFees() throws Exception {
        Activity form = school(1);
        type(form, R.id.editText1, "ENSI2025");
        type(form, R.id.editText2, "MAT00123");
        type(form, R.id.editText3, "45000");
        click(form, R.id.button2);
        confirm();
        // The school payment carries no amount and no PIN (the form builds it so).
        pinAndAssertSent(form, "MRCH ENSI2025 MAT00123 F");
    }

    @Test
    public void aShortSchoolIdIsRefused() throws Exception {
        Activity form = school(1);
        type(form, R.id.editText1, "EN");
        type(form, R.id.editText2, "MAT00123");
        type(form, R.id.editText3, "45000");
        assertRefused(form, R.id.button2, R.string.invalidSchoolId);
    }

    // Insurance

    private Activity insurance(int n) throws Exception {
        Activity menu = bills(2);
        tapRow(menu, n);
        return next(menu);
    }

    @Test
    public void payAGtac2aViePremium() throws Exception {
        Activity form = insurance(0);
        type(form, R.id.editText1, "POL7700123");
        type(form, R.id.editText2, "12000");
        click(form, R.id.button2);
        tapOk();
        pinAndAssertSent(form, "APPBILL GTAC2A-VIE POL7700123 12000 " + PIN + " F");
    }

    @Test
    public void aGtac2aViePremiumWithoutAmountIsRefused() throws Exception {
        Activity form = insurance(0);
        type(form, R.id.editText1, "POL7700123");
        assertRefused(form, R.id.button2, R.string.amountrequired);
    }

    @Test
    public void payABliPremium() throws Exception {
        Activity form = insurance(1);
        type(form, R.id.editText1, "BLI0045678");
        type(form, R.id.editText2, "8000");
        click(form, R.id.button2);
        tapOk();
        pinAndAssertSent(form, "APPBILL BLI BLI0045678 8000 " + PIN + " F");
    }

    @Test
    public void aShortBliPolicyIsRefused() throws Exception {
        Activity form = insurance(1);
        type(form, R.id.editText1, "BLI");
        type(form, R.id.editText2, "8000");
        assertRefused(form, R.id.button2, R.string.invalidPoliceNumber);
    }

    // Cash Power

    @Test
    public void buyCashPower() throws Exception {
        Activity form = bills(3);
        type(form, R.id.editText1, "01234567890");
        type(form, R.id.editText2, "5000");
        click(form, R.id.button2);
        confirm();
        pinAndAssertSent(form, "APPBILL LAFIA PREPAID 01234567890 5000 " + PIN + " F");
    }

    @Test
    public void cashPowerWithoutCounterIsRefused() throws Exception {
        Activity form = bills(3);
        type(form, R.id.editText2, "5000");
        assertRefused(form, R.id.button2, R.string.counternumberrequired);
    }

    // Canal+

    @Test
    public void renewCanalWithTheSameFormula() throws Exception {
        Activity form = row(bills(4), 0);
        assertEquals("14012345678901", text(form, R.id.etCardNumbers));
        tapAndWait(form, R.id.button1);
        assertEquals("CVFY CANAL+ 1 14012345678901 ANDROID F", GatewayServer.lastMessage());
        confirm();
        pinAndAssertSent(form, "APPBILL CANAL+ SUBS 14012345678901 5000 PARTICULIER CANALSAT SUB778899 ACCESS " + PIN + " F");
    }

    @Test
    public void anUnknownCanalCardIsToldAndNotPaid() throws Exception {
        Activity form = row(bills(4), 0);
        type(form, R.id.editText1, "14099999999999");
        tapAndWait(form, R.id.button1);
        assertEquals("CVFY CANAL+ 1 14099999999999 ANDROID F", GatewayServer.lastMessage());
        assertEquals("Carte 14099999999999 inconnue", shownMessage());
        tapOk();
        assertTrue(form.isFinishing());
        assertEquals("", FormsActivity.payloadBuffer.toString());
    }

    @Test
    public void aShortTypedCanalCardIsRefused() throws Exception {
        Activity form = row(bills(4), 0);
        type(form, R.id.editText1, "1401");
        assertRefused(form, R.id.button1, R.string.invalidCardNumber);
    }

    @Test
    public void changeTheCanalFormula() throws Exception {
        Activity form = row(bills(4), 1);
        form.findViewById(R.id.etFormulas).performClick();
        pick(1);
        tapAndWait(form, R.id.button1);
        assertEquals("CVFY CANAL+ 3 14012345678901 40M2EV|EVDD NONE 1 ANDROID F", GatewayServer.lastMessage());
        confirm();
        pinAndAssertSent(form, "APPBILL CANAL+ SUBN CANALSAT CPLUS 14012345678901 1 14012345678901 40M2EV|EVDD NONE 10000 1 "
                + PIN + " F");
    }

    @Test
    public void anotherFormulaAfterTwelveMonthsIsForOneMonth() throws Exception {
        Activity form = row(bills(4), 1);
        form.findViewById(R.id.etFormulas).performClick();
        pick(6);
        form.findViewById(R.id.etMonth).performClick();
        pick(2);
        form.findViewById(R.id.etFormulas).performClick();
        pick(1);
        assertEquals("1 mois", text(form, R.id.etMonth));
        tapAndWait(form, R.id.button1);
        assertEquals("CVFY CANAL+ 3 14012345678901 40M2EV|EVDD NONE 1 ANDROID F", GatewayServer.lastMessage());
    }

    @Test
    public void aShortCardForAnotherFormulaIsRefused() throws Exception {
        Activity form = row(bills(4), 1);
        type(form, R.id.editText1, "1401");
        assertRefused(form, R.id.button1, R.string.invalidCardNumber);
    }

    @Test
    public void aSubscriberWithoutCanalCardIsToldSo() throws Exception {
        LocalDatabase.saveProperty(app, 1, "22890654321");
        Activity canal = bills(4);
        tapRow(canal, 0);
        settle();
        Activity shown = next(canal);
        assertTrue(shown instanceof BackgroundDialog);
        assertEquals("Aucune carte CANAL+ enregistrée pour le 22890654321.",
                ((TextView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).getText().toString());
    }

    private Activity canalMemo() throws Exception {
        Activity canal = bills(4);
        tapRow(canal, 2);
        return next(canal);
    }

    @Test
    public void aSubscriberWithoutCanalCardIsToldSoInTheMemoMenu() throws Exception {
        LocalDatabase.saveProperty(app, 1, "22890654321");
        Activity memo = canalMemo();
        tapRow(memo, 0);
        settle();
        assertTrue(newestInHistory(memo).contains("Aucune carte CANAL+ enregistrée pour le 22890654321."));
    }

    @Test
    public void memoriseACanalCardInASlotTwice() throws Exception {
        for (String card : new String[] {"14098765432101", "14055555555501"}) {
            Activity form = row(canalMemo(), 0);
            form.findViewById(R.id.etCardNumbers).performClick();
            pick(1);
            type(form, R.id.editText1, card);
            click(form, R.id.button1);
            confirm();
            pinAndAssertSent(form, "CREGA CANAL+ 2 " + card + " " + PIN + " F");
            if (beforeCutOff()) {
                row(canalMemo(), 0).findViewById(R.id.etCardNumbers).performClick();
                assertArrayEquals(new CharSequence[] {"14012345678901", card},
                        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems());
            }
        }
    }

    @Test
    public void aShortCardIsNotMemorised() throws Exception {
        Activity form = row(canalMemo(), 0);
        type(form, R.id.editText1, "140987");
        assertRefused(form, R.id.button1, R.string.invalidCardNumber);
    }

    @Test
    public void registerACanalCard() throws Exception {
        Activity memo = canalMemo();
        tapRow(memo, 1);
        Activity form = next(memo);
        type(form, R.id.editText2, "14098765432101");
        click(form, R.id.button2);
        confirm();
        pinAndAssertSent(form, "CREGA 14098765432101 " + PIN + " F");
    }

    @Test
    public void aShortCardIsNotRegistered() throws Exception {
        Activity memo = canalMemo();
        tapRow(memo, 1);
        Activity form = next(memo);
        type(form, R.id.editText2, "1409");
        assertRefused(form, R.id.button2, R.string.invalidCardNumber);
    }

    // Canalbox

    @Test
    public void renewASavedCanalbox() throws Exception {
        Activity form = row(bills(5), 0);
        assertEquals("VRFY CANALBOXLINK F", GatewayServer.lastMessage());
        form.findViewById(R.id.btnCanalbox).performClick();
        pick(0);
        assertEquals("MAISON", text(form, R.id.tvCanalbox));
        tapAndWait(form, R.id.button2);
        assertEquals("VRFY CANALBOX 1 700123456 USSD F", GatewayServer.lastMessage());
        confirm();
        pinAndAssertSent(form, "APPBILL CANALBOX SUBS 700123456 25000 S7001 WCGAMOBILE TK7001 1 " + PIN + " F");
    }

    @Test
    public void anUnknownCanalboxCannotBeRenewed() throws Exception {
        Activity form = row(bills(5), 0);
        type(form, R.id.edtCanalbox, "700999999");
        tapAndWait(form, R.id.button2);
        assertEquals("VRFY CANALBOX 1 700999999 USSD F", GatewayServer.lastMessage());
        assertEquals(form.getString(R.string.unable_to_process), shownMessage());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void memoriseANewCanalbox() throws Exception {
        Activity form = row(bills(5), 1);
        type(form, R.id.edtCanalbox, "700123456");
        type(form, R.id.edtNewCanalboxName, "SALON");
        tapAndWait(form, R.id.button2);
        assertEquals("VRFY CANALBOX 1 700123456 USSD F", GatewayServer.lastMessage());
        pinAndAssertSent(form, "REGA CANALBOX 0 700123456 SALON " + PIN + " F");
    }

    @Test
    public void aCanalboxWithoutNameIsNotMemorised() throws Exception {
        Activity form = row(bills(5), 1);
        type(form, R.id.edtCanalbox, "700123456");
        assertRefused(form, R.id.button2, R.string.invalidcanalboxname);
    }

    // New World TV

    @Test
    public void renewASavedNewWorldTvBox() throws Exception {
        Activity form = row(bills(6), 0);
        assertEquals("VRFY GETNEWWORLDLINK F", GatewayServer.lastMessage());
        form.findViewById(R.id.btnCanalbox).performClick();
        pick(0);
        tapAndWait(form, R.id.button2);
        assertEquals("VRFY COMPTE_NEWWORLDTV NW123456 F", GatewayServer.lastMessage());
        confirm();
        pinAndAssertSent(form, "APPBILL COMPTE_NEWWORLDTV NW123456 ARN4455 NWMOIS ESSENTIEL 6000 " + PIN + " F");
    }

    @Test
    public void anUnknownNewWorldTvBoxCannotBeRenewed() throws Exception {
        Activity form = row(bills(6), 0);
        type(form, R.id.edtCanalbox, "NW000000");
        tapAndWait(form, R.id.button2);
        assertEquals("VRFY COMPTE_NEWWORLDTV NW000000 F", GatewayServer.lastMessage());
        assertEquals(form.getString(R.string.unable_to_process), shownMessage());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void changeTheNewWorldTvFormula() throws Exception {
        Activity form = row(bills(6), 1);
        form.findViewById(R.id.btnNwtvbox).performClick();
        pick(0);
        assertEquals("VRFY COMPTE_NEWWORLDTV LIST NW123456 F", GatewayServer.lastMessage());
        assertTrue(form.findViewById(R.id.linearLayout2).isShown());
        form.findViewById(R.id.btnFormula).performClick();
        pick(0);
        assertEquals("VRFY COMPTE_NEWWORLDTV SWAP NW123456 SID7788 ESSENTIEL PREMIUM F", GatewayServer.lastMessage());
        click(form, R.id.button2);
        confirm();
        pinAndAssertSent(form, "APPBILL COMPTE_NEWWORLDTV SWAP NW123456 ARNNW123456 NWPRE ESSENTIEL PREMIUM 12000 " + PIN + " F");
    }

    @Test
    public void noFormulaChosenIsRefused() throws Exception {
        Activity form = row(bills(6), 1);
        assertRefused(form, R.id.button2, R.string.noselectedformula);
    }

    @Test
    public void noEnrolledBoxSaysSo() throws Exception {
        LocalDatabase.saveProperty(app, 1, "22890654321");
        Activity menu = bills(6);
        tapRow(menu, 1);
        settle();
        assertEquals("VRFY GETNEWWORLDLINK F", GatewayServer.lastMessage());
        assertEquals(menu.getString(R.string.noenrolledboxes), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(menu).getNextStartedActivity());
    }

    @Test
    public void memoriseANewWorldTvBox() throws Exception {
        Activity menu = bills(6);
        tapRow(menu, 2);
        Activity form = next(menu);
        type(form, R.id.edtNwtvbox, "NW654321");
        click(form, R.id.button2);
        pinAndAssertSent(form, "REGA COMPTE_NEWWORLDTV NW654321 " + PIN + " F");
    }

    @Test
    public void anEmptyBoxIsNotMemorised() throws Exception {
        Activity menu = bills(6);
        tapRow(menu, 2);
        Activity form = next(menu);
        assertRefused(form, R.id.button2, R.string.invalidnewworldtvaccount);
    }
}
