package com.tordatra.etisalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.AppTest;
import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.BundlesActivity;
import com.tordatra.etisalat.menu.AirtimeMenuActivity;
import com.tordatra.etisalat.menu.CashPowerMenuActivitiy;
import com.tordatra.etisalat.menu.ParkingActivity;
import com.tordatra.etisalat.menu.PayBillsActivity;
import com.tordatra.etisalat.menu.PayBillsEnocMenuActivity;
import com.tordatra.gateway.GatewayServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The other flavours' menus, opened directly as Android opens an exported screen: airtime, bills, ENOC, parking, Cash Power. */
public class OtherMenusTest extends AppTest {

    /** Row n of the menu, and the screen it opens (after the lookup it sends, if any). */
    static Activity row(Activity menu, int n) throws Exception {
        tapRow(menu, n);
        settle();
        return next(menu);
    }

    /** Taps the form's button and finds its input refused with this message: nothing confirmed, nothing opened. */
    static void assertRefused(Activity form, int button, int message) {
        Dialog shown = ShadowDialog.getLatestDialog();
        click(form, button);
        assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
        assertSame(shown, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** OK on the confirmation, the PIN, then the command at the gateway and its reply, which holds `reply`, in the history. */
    static void payAndAssertShown(Activity form, String command, String reply) throws Exception {
        confirm();
        Activity pin = next(form);
        typePin(pin, PIN);
        assertShown(pin, command, reply);
    }

    /** The command reached the gateway (before the cut-off), and the screen opened from `from` is the history, showing the reply. */
    static void assertShown(Activity from, String command, String reply) throws Exception {
        assertSent(command);
        if (beforeCutOff()) {
            assertTrue(GatewayServer.lastReply(), GatewayServer.lastReply().contains(reply));
            String shown = newestInHistory(from);
            assertTrue(shown, shown.contains(GatewayServer.lastReply()));
        }
    }

    static void select(Activity form, int spinner, int item) {
        ((Spinner) form.findViewById(spinner)).setSelection(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void topUpMyOwnNumber() throws Exception {
        Activity form = row(row(open(AirtimeMenuActivity.class), 0), 0);
        assertNull(form.findViewById(R.id.editText1));
        type(form, R.id.editText2, "1000");
        click(form, R.id.button1);
        payAndAssertShown(form, "AIRT SELF 1000 " + PIN + " F", "Recharge SELF 1000 : opération réussie");
    }

    @Test
    public void topUpAnotherNumber() throws Exception {
        Activity form = row(row(open(AirtimeMenuActivity.class), 0), 1);
        type(form, R.id.editText1, "906");
        type(form, R.id.editText2, "500");
        assertRefused(form, R.id.button1, R.string.destinationrequired);

        type(form, R.id.editText1, "90654321");
        click(form, R.id.button1);
        payAndAssertShown(form, "AIRT 90654321 500 " + PIN + " F", "Nouveau solde : 49500 FCFA");
    }

    @Test
    public void bundlesOfTheFourFamilies() throws Exception {
        AirtimeMenuActivity menu = open(AirtimeMenuActivity.class);
        int[] rows = {1, 2, 3, 5};
        String[] codes = {"BBJ", "NETJ", "BJ100", "PRO1"};
        for (int i = 0; i < rows.length; i++) {
            BundlesActivity own = (BundlesActivity) row(row(menu, rows[i]), 0);
            assertEquals(View.GONE, own.findViewById(R.id.linearLayout1).getVisibility());
            click(own, R.id.button1);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(FormsActivity.payloadBuffer.toString(), FormsActivity.payloadBuffer.toString().contains(" SELF " + codes[i] + " "));
            ShadowDialog.reset();
        }

        Activity form = row(row(menu, 2), 1);
        assertEquals(app.getString(R.string.forfaitinternet), ((TextView) form.findViewById(R.id.titlebar)).getText().toString());
        select(form, R.id.spinner1, 1);
        assertRefused(form, R.id.button1, R.string.destinationrequired);
        type(form, R.id.editText1, "90654321");
        click(form, R.id.button1);
        payAndAssertShown(form, "AIRT INTERNET 90654321 NETS " + PIN + " F", "Montant : 1500 FCFA");
    }

    @Test
    public void payThePostpaidBill() throws Exception {
        Activity form = row(open(AirtimeMenuActivity.class), 4);
        type(form, R.id.editText1, "PP778899");
        type(form, R.id.editText2, "12000");
        click(form, R.id.button1);
        payAndAssertShown(form, "AIRP PP778899 12000 " + PIN + " F", "Paiement de facture postpayée PP778899 12000 : opération réussie");
    }

    @Test
    public void payABiller() throws Exception {
        Activity form = row(open(PayBillsActivity.class), 0);
        type(form, R.id.editText2, "7000");
        assertRefused(form, R.id.button1, R.string.nicknamerequired);

        type(form, R.id.editText1, "EL123456");
        click(form, R.id.button1);
        payAndAssertShown(form, "APPBILL ELEC EL123456 7000 " + PIN + " F", "Paiement de facture ELEC EL123456 7000 : opération réussie");
    }

    @Test
    public void payAnyPayee() throws Exception {
        Activity form = row(open(PayBillsActivity.class), 4);
        type(form, R.id.editText1, "TDE");
        type(form, R.id.editText2, "12");
        type(form, R.id.editText3, "3000");
        assertRefused(form, R.id.button1, R.string.bankaccountrequired);

        type(form, R.id.editText2, "ACC445566");
        type(form, R.id.editText4, "INV77");
        click(form, R.id.button1);
        payAndAssertShown(form, "APPBILL TDE ACC445566 3000 " + PIN + " INV77 F", "Montant : 3000 FCFA");
    }

    @Test
    public void payAnyPayeeByQrCode() throws Exception {
        Activity form = row(open(PayBillsActivity.class), 4);
        scanQrCode(form, "{\"payto\": \"SOTRAL\", \"accountnumber\": \"W9001\", \"amount\": \"2500\", \"reference\": \"JAN25\"}");
        payAndAssertShown(form, "APPBILL SOTRAL W9001 2500 " + PIN + " JAN25 F", "Montant : 2500 FCFA");
    }

    @Test
    public void payAnyPayeeByQrCodeWithoutReference() throws Exception {
        Activity form = row(open(PayBillsActivity.class), 4);
        scanQrCode(form, "{\"payto\": \"SOTRAL\", \"accountnumber\": \"W9001\", \"amount\": \"2500\"}");
        payAndAssertShown(form, "APPBILL SOTRAL W9001 2500 " + PIN + " F", "Montant : 2500 FCFA");
    }

    @Test
    public void payPrepaidFuel() throws Exception {
        Activity form = row(open(PayBillsEnocMenuActivity.class), 0);
        type(form, R.id.editText2, "4");
        type(form, R.id.editText3, "200");
        assertRefused(form, R.id.button1, R.string.machinenorequired);

        type(form, R.id.editText1, "M17");
        click(form, R.id.button1);
        payAndAssertShown(form, "APPBILL ENOC M17 4 09876 200 " + PIN + " F", "Montant : 200 FCFA");
    }

    @Test
    public void prepaidFuelWithoutAnAmountIsRefused() throws Exception {
        Activity form = row(open(PayBillsEnocMenuActivity.class), 0);
        type(form, R.id.editText1, "M17");
        type(form, R.id.editText2, "4");
        assertRefused(form, R.id.button1, R.string.amountrequired);
    }

    @Test
    public void askForAFuelPayment() throws Exception {
        Activity form = row(open(PayBillsEnocMenuActivity.class), 1);
        type(form, R.id.editText1, "M17");
        assertRefused(form, R.id.button1, R.string.pumpnorequired);

        type(form, R.id.editText2, "4");
        click(form, R.id.button1);
        payAndAssertShown(form, "QURY ENOC M17 4 09876 " + PIN + " F", "Demande de paiement ENOC M17 4 09876 : opération réussie");
    }

    @Test
    public void parkInAbuDhabiWithARegisteredVehicle() throws Exception {
        Activity form = row(row(open(ParkingActivity.class), 0), 0);
        type(form, R.id.editText1, "MYCAR");
        assertRefused(form, R.id.button1, R.string.durationrequired);

        select(form, R.id.editText2, 1);
        type(form, R.id.editText3, "2");
        click(form, R.id.button1);
        payAndAssertShown(form, "PARA MYCAR PRM 2", "Stationnement MYCAR PRM : opération réussie");
    }

    @Test
    public void parkInAbuDhabiWithAnUnregisteredVehicle() throws Exception {
        Activity form = row(row(open(ParkingActivity.class), 0), 1);
        type(form, R.id.editText4, "3");
        assertRefused(form, R.id.button1, R.string.adplatenumberrequired);

        select(form, R.id.editText1, 2);
        type(form, R.id.editText2, "12345");
        click(form, R.id.button1);
        payAndAssertShown(form, "PARA BLUE 12345 STD 3", "Stationnement BLUE 12345 STD : opération réussie");
    }

    @Test
    public void parkInDubaiByPlate() throws Exception {
        Activity form = row(row(open(ParkingActivity.class), 1), 0);
        type(form, R.id.editText1, "D54321");
        type(form, R.id.editText3, "1");
        assertRefused(form, R.id.button1, R.string.zonerequired);

        type(form, R.id.editText2, "Z2");
        click(form, R.id.button1);
        payAndAssertShown(form, "PARD D54321 Z2 1", "Stationnement D54321 Z2 : opération réussie");
    }

    @Test
    public void parkInDubaiByNickname() throws Exception {
        Activity form = row(row(open(ParkingActivity.class), 1), 1);
        type(form, R.id.editText2, "Z2");
        type(form, R.id.editText3, "1");
        assertRefused(form, R.id.button1, R.string.nicknamerequired);

        type(form, R.id.editText1, "MYCAR");
        click(form, R.id.button1);
        payAndAssertShown(form, "PARD MYCAR Z2 1", "Stationnement MYCAR Z2 : opération réussie");
    }

    /** Cash Power row n: the linked meters are asked for first. */
    private Activity cashPower(int n) throws Exception {
        Activity form = row(open(CashPowerMenuActivitiy.class), n);
        assertEquals("VRFY GETLINKLAFIA F", GatewayServer.lastMessage());
        return form;
    }

    /** Picks linked meter n in the form's meter list. */
    private static void pickMeter(Activity form, int n) throws Exception {
        click(form, R.id.btnMeter);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(n);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void payCashPowerForALinkedMeter() throws Exception {
        Activity form = cashPower(0);
        assertRefused(form, R.id.button2, R.string.invalidmeternumber);

        pickMeter(form, 0);
        assertEquals("01234567890", ((TextView) form.findViewById(R.id.tvMeter)).getText().toString());
        click(form, R.id.button2);
        settle();
        assertEquals("VRFY GETMETERNAME 01234567890 F", GatewayServer.lastMessage());
        assertEquals(View.VISIBLE, form.findViewById(R.id.linearLayout2).getVisibility());
        type(form, R.id.edtAmount, "5000");
        click(form, R.id.button2);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        payAndAssertShown(form, "APPBILL LAFIA 01234567890 5000 " + PIN + " F", "Achat Cash Power 01234567890 5000 : opération réussie");
    }

    @Test
    public void duplicateACashPowerToken() throws Exception {
        Activity form = cashPower(1);
        assertEquals(app.getString(R.string.cash_power_duplicate), ((TextView) form.findViewById(R.id.titlebar)).getText().toString());
        type(form, R.id.edtMeter, "01234567890");
        click(form, R.id.button2);
        Activity pin = next(form);
        typePin(pin, PIN);
        assertShown(pin, "DUPLI 01234567890 " + PIN + " F", "Duplicata Cash Power 01234567890 : opération réussie");
    }

    @Test
    public void registerACashPowerMeter() throws Exception {
        Activity form = cashPower(2);
        assertRefused(form, R.id.button2, R.string.invalidmeternumbermodify);

        type(form, R.id.edtMeter, "09876543210");
        click(form, R.id.button2);
        settle();
        assertEquals("VRFY GETMETERNAME 09876543210 F", GatewayServer.lastMessage());
        Activity retype = next(form);
        type(retype, R.id.edtConfirmMeter, "09876543211");
        assertRefused(retype, R.id.button2, R.string.invalidmeternumbermodify);

        type(retype, R.id.edtConfirmMeter, "09876543210");
        click(retype, R.id.button2);
        payAndAssertShown(retype, "REGS 09876543210 " + PIN + " F", "Enregistrement du compteur 09876543210 : opération réussie");
    }

    @Test
    public void replaceALinkedCashPowerMeter() throws Exception {
        Activity form = cashPower(2);
        pickMeter(form, 0);
        type(form, R.id.edtNewMeter, "09876543210");
        click(form, R.id.button2);
        settle();
        assertEquals("VRFY GETMETERNAME 09876543210 F", GatewayServer.lastMessage());
        Activity retype = next(form);
        type(retype, R.id.edtConfirmMeter, "09876543210");
        click(retype, R.id.button2);
        payAndAssertShown(retype, "REGS 01234567890 09876543210 " + PIN + " F", "Enregistrement du compteur 01234567890 09876543210 : opération réussie");
    }
}
