package com.tordatra.etisalat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.tordatra.AppTest;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.etisalat.activity.remittance.GetQuoteActivity;
import com.tordatra.etisalat.activity.remittance.OthersActivity;
import com.tordatra.etisalat.activity.remittance.SendMoneyActivity;
import com.tordatra.etisalat.activity.remittance.WesternUnionActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.EditBeneficiaryActivity;
import com.tordatra.etisalat.menu.MasterCardActivity;
import com.tordatra.etisalat.menu.PaypalActivity;
import com.tordatra.etisalat.menu.RemittanceActivity;
import com.tordatra.etisalat.menu.SelectBeneficiaryActivity;
import com.tordatra.gateway.GatewayServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Remittance (beneficiaries, quotes, send, receive), PayPal and MasterCard, from their exported menus. */
public class RemittanceTest extends AppTest {

    private static Activity row(Activity menu, int n) throws Exception {
        tapRow(menu, n);
        return next(menu);
    }

    private static void select(Activity form, int spinner, int item) {
        ((Spinner) form.findViewById(spinner)).setSelection(item);
        ShadowLooper.idleMainLooper();
    }

    /** The form refuses its input with this message: no confirmation, no next screen. */
    private static void assertRefused(Activity form, int message) {
        click(form, R.id.button1);
        assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** OK on the confirmation, then the wallet PIN, the command at the gateway and its reply in the history. */
    private static void payAndAssertShown(Activity form, String command) throws Exception {
        confirm();
        pinAndAssertShown(form, command);
    }

    private static void pinAndAssertShown(Activity from, String command) throws Exception {
        Activity pin = next(from);
        typePin(pin, PIN);
        assertSent(command);
        if (beforeCutOff()) {
            String shown = newestInHistory(pin);
            assertTrue(shown, shown.contains(GatewayServer.lastReply()));
            assertTrue(GatewayServer.lastReply(), GatewayServer.lastReply().contains("opération réussie"));
        }
    }

    /** The card PIN screen after the form's confirmation, then the wallet PIN, the gateway and the history. */
    private static void payByCardAndAssertShown(Activity form, String command) throws Exception {
        confirm();
        Activity cardPin = next(form);
        typePin(cardPin, "135790");
        pinAndAssertShown(cardPin, command);
    }

    /** A beneficiary as the add form stores it: display name, names, ID, country position, city, address, bank, account, contact. */
    private void saveBeneficiary(String display, String country) {
        LocalDatabase.saveBeneficiary(app, "-1", display, "ANNA", "SMITH", "P1234", country, "BOSTON",
                "ELMSTREET5", "CITIBANK", "DOWNTOWN", "US0012345678", "15551234567");
    }

    private static void fillBeneficiary(Activity form, String display) {
        int[] fields = {R.id.editText1, R.id.editText2, R.id.editText3, R.id.editText4, R.id.editText6,
                R.id.editText7, R.id.editText8, R.id.editText9, R.id.editText10, R.id.editText11};
        String[] values = {display, "ANNA", "SMITH", "P1234", "BOSTON", "ELMSTREET5", "CITIBANK", "DOWNTOWN",
                "US0012345678", "15551234567"};
        for (int i = 0; i < fields.length; i++) {
            type(form, fields[i], values[i]);
        }
    }

    @Test
    public void addABeneficiaryInTheUnitedStates() throws Exception {
        Activity form = row(row(open(RemittanceActivity.class), 0), 0);
        assertEquals(View.GONE, form.findViewById(R.id.editText12).getVisibility());
        select(form, R.id.editText5, 3);
        assertEquals(View.VISIBLE, form.findViewById(R.id.editText12).getVisibility());
        fillBeneficiary(form, "MAMAN");
        assertRefused(form, R.string.statecoderequired);

        type(form, R.id.editText12, "MA");
        click(form, R.id.button1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("US, MA"));
        confirm();
        assertTrue(form.isFinishing());
        assertArrayEquals(new String[] {"MAMAN", "ANNA", "SMITH", "P1234", "3", "BOSTON", "ELMSTREET5", "CITIBANK",
                "DOWNTOWN", "US0012345678", "15551234567"}, java.util.Arrays.copyOfRange(LocalDatabase.getBeneficiary(app, "MAMAN"), 1, 12));
    }

    @Test
    public void deleteABeneficiary() throws Exception {
        saveBeneficiary("MAMAN", "3");
        saveBeneficiary("PAPA", "1");
        saveBeneficiary("TONTON", "2");
        Activity list = row(row(open(RemittanceActivity.class), 0), 1);
        tapRow(list, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Supprimer MAMAN ?", shadowOf(dialog).getMessage().toString());
        confirm();
        tapRow(list, 1);
        confirm();
        assertArrayEquals(new String[] {"TONTON"}, LocalDatabase.getBeneficiaryNames(app));
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(1, rows.getAdapter().getCount());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("TONTON", ((MoovItemAdapter.ViewHolder) row.getTag()).titleView.getText().toString());
    }

    @Test
    public void editABeneficiary() throws Exception {
        saveBeneficiary("MAMAN", "3");
        saveBeneficiary("TONTON", "2");
        // No menu passes the edit command (1) to the beneficiary list; it is opened with it as a caller would.
        Activity list = Robolectric.buildActivity(SelectBeneficiaryActivity.class,
                new Intent(app, SelectBeneficiaryActivity.class).putExtra("command", 1)).setup().get();
        tapRow(list, 0);
        EditBeneficiaryActivity form = next(list);
        assertEquals(3, ((Spinner) form.findViewById(R.id.editText5)).getSelectedItemPosition());
        type(form, R.id.editText1, "TONTON");
        assertRefused(form, R.string.displaynamerequired);

        type(form, R.id.editText1, "MAMAN");
        type(form, R.id.editText6, "CHICAGO");
        select(form, R.id.editText5, 2);
        click(form, R.id.button1);
        assertTrue(form.isFinishing());
        String[] saved = LocalDatabase.getBeneficiary(app, "MAMAN");
        assertEquals("2", saved[5]);
        assertEquals("CHICAGO", saved[6]);
        assertEquals(2, LocalDatabase.getBeneficiaryNames(app).length);
    }

    @Test
    public void getAQuote() throws Exception {
        Activity form = row(open(RemittanceActivity.class), 1);
        select(form, R.id.editText1, 1);
        select(form, R.id.editText3, 1);
        type(form, R.id.editText4, "0");
        assertRefused(form, R.string.amountrequired);

        type(form, R.id.editText4, "200");
        click(form, R.id.button1);
        payAndAssertShown(form, "QUTE Ria EUR 200 " + PIN + " F");
    }

    @Test
    public void getAWesternUnionQuote() throws Exception {
        Activity form = row(open(GetQuoteActivity.class), 0);
        select(form, R.id.editText1, 2);
        select(form, R.id.editText2, 2);
        assertRefused(form, R.string.amountrequired);

        type(form, R.id.editText3, "150");
        click(form, R.id.button1);
        payAndAssertShown(form, "QUTE FR USD 150 " + PIN + " F");
    }

    @Test
    public void sendToABeneficiary() throws Exception {
        saveBeneficiary("MAMAN", "3");
        Activity form = row(open(SendMoneyActivity.class), 1);
        select(form, R.id.editText1, 0);
        select(form, R.id.editText3, 1);
        select(form, R.id.editText4, 2);
        type(form, R.id.editText5, "PROMO1");
        assertRefused(form, R.string.amountrequired);

        type(form, R.id.editText6, "300");
        click(form, R.id.button1);
        payAndAssertShown(form, "SEND MoneyGram MAMAN_ANNA_SMITH_P1234_3_BOSTON_ELMSTREET5_CITIBANK_DOWNTOWN_US0012345678_15551234567"
                + " 300 1 2 PROMO1 " + PIN + " F");
    }

    @Test
    public void sendWithWesternUnion() throws Exception {
        saveBeneficiary("MAMAN", "3");
        Activity form = row(open(WesternUnionActivity.class), 0);
        select(form, R.id.editText2, 1);
        assertFalse(form.findViewById(R.id.editText4).isEnabled());
        assertRefused(form, R.string.amountrequired);

        type(form, R.id.editText5, "400");
        click(form, R.id.button1);
        payAndAssertShown(form, "SEND MAMAN_ANNA_SMITH_P1234_US_BOSTON_ELMSTREET5_CITIBANK_DOWNTOWN_US0012345678_15551234567"
                + " Ria 400 " + PIN + " F");
    }

    @Test
    public void sendWithNoBeneficiaryStoredDoesNothing() throws Exception {
        Activity others = row(open(SendMoneyActivity.class), 1);
        type(others, R.id.editText6, "300");
        click(others, R.id.button1);
        Activity westernUnion = row(open(WesternUnionActivity.class), 0);
        type(westernUnion, R.id.editText5, "400");
        click(westernUnion, R.id.button1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void receiveAMoneyTransfer() throws Exception {
        Activity form = row(open(OthersActivity.class), 2);
        select(form, R.id.editText1, 4);
        type(form, R.id.editText2, "12");
        assertRefused(form, R.string.secretcoderequired);

        type(form, R.id.editText2, "A1B2C3");
        type(form, R.id.editText3, "Yao");
        type(form, R.id.editText4, "Mensah");
        select(form, R.id.editText5, 1);
        type(form, R.id.editText6, "700");
        click(form, R.id.button1);
        payAndAssertShown(form, "RECV Wari A1B2C3 Yao Mensah BJ 700 " + PIN + " F");
    }

    @Test
    public void receiveWithWesternUnion() throws Exception {
        Activity form = row(open(WesternUnionActivity.class), 2);
        type(form, R.id.editText1, "WU123456");
        assertRefused(form, R.string.firstnamerequired);

        type(form, R.id.editText2, "Yao");
        type(form, R.id.editText3, "Mensah");
        type(form, R.id.editText4, "800");
        type(form, R.id.editText5, "France");
        click(form, R.id.button1);
        payAndAssertShown(form, "RECV WESTERNUNION WU123456 Yao Mensah 800 France " + PIN + " F");
    }

    @Test
    public void receiveWithWesternUnionRefusesNoCountry() throws Exception {
        Activity form = row(open(WesternUnionActivity.class), 2);
        type(form, R.id.editText1, "WU123456");
        type(form, R.id.editText2, "Yao");
        type(form, R.id.editText3, "Mensah");
        type(form, R.id.editText4, "800");
        assertRefused(form, R.string.firstnamerequired);
    }

    @Test
    public void validateAWesternUnionSend() throws Exception {
        Activity form = row(open(WesternUnionActivity.class), 1);
        assertRefused(form, R.string.amountrequired);

        type(form, R.id.editText1, "500");
        click(form, R.id.button1);
        assertEquals("Valider l'envoi Western Union de 500 FCFA ?",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        payAndAssertShown(form, "VALD 500 " + PIN + " F");
    }

    @Test
    public void topUpFromPaypal() throws Exception {
        Activity form = row(open(PaypalActivity.class), 0);
        assertRefused(form, R.string.amountrequired);

        type(form, R.id.editText1, "2500");
        type(form, R.id.editText2, "loyer");
        click(form, R.id.button1);
        payAndAssertShown(form, "TPAL 2500 loyer " + PIN + " F");
    }

    @Test
    public void sendToAPaypalEmail() throws Exception {
        Activity form = row(open(PaypalActivity.class), 1);
        type(form, R.id.editText1, "1500");
        type(form, R.id.editText2, "a@b");
        assertRefused(form, R.string.emailrequired);

        type(form, R.id.editText2, "ami@example.com");
        type(form, R.id.editText3, "cadeau");
        click(form, R.id.button1);
        payAndAssertShown(form, "SPAL ami@example.com 1500 cadeau " + PIN + " F");
    }

    @Test
    public void askAPaypalRefund() throws Exception {
        Activity form = row(open(PaypalActivity.class), 2);
        type(form, R.id.editText1, "PP778899");
        click(form, R.id.button1);
        payAndAssertShown(form, "REFPAL PP778899 " + PIN + " F");
    }

    @Test
    public void registerAPaypalAccount() throws Exception {
        Activity form = row(open(PaypalActivity.class), 3);
        type(form, R.id.editText1, "a@b");
        assertRefused(form, R.string.emailrequired);

        type(form, R.id.editText1, "koffi.amegan@example.com");
        click(form, R.id.button1);
        payAndAssertShown(form, "REGPAL koffi.amegan@example.com " + PIN + " F");
    }

    @Test
    public void buyAirtimeWithAMasterCard() throws Exception {
        Activity form = row(open(MasterCardActivity.class), 0);
        type(form, R.id.editText1, "90654321");
        type(form, R.id.editText2, "M42");
        assertRefused(form, R.string.amountrequired);

        type(form, R.id.editText3, "1000");
        click(form, R.id.button1);
        confirm();
        Activity cardPin = next(form);
        typePin(cardPin, "1357");
        assertNull(shadowOf(cardPin).getNextStartedActivity());
        assertFalse(cardPin.isFinishing());
        typePin(cardPin, "90");
        pinAndAssertShown(cardPin, "TMAC 90654321 M42 1000 135790 " + PIN + " F");
    }

    @Test
    public void sendMoneyWithAMasterCard() throws Exception {
        Activity form = row(open(MasterCardActivity.class), 1);
        select(form, R.id.spinner1, 1);
        select(form, R.id.spinner2, 1);
        assertEquals(View.VISIBLE, form.findViewById(R.id.linearLayout1).getVisibility());
        type(form, R.id.editText1, "12");
        type(form, R.id.editText2, "2000");
        assertRefused(form, R.string.destinationrequired);

        type(form, R.id.editText1, "90654321");
        click(form, R.id.button1);
        payByCardAndAssertShown(form, "SMAC 1 90654321 1 2000 135790 " + PIN + " F");
    }

    @Test
    public void payAMerchantWithAMasterCard() throws Exception {
        Activity form = row(open(MasterCardActivity.class), 2);
        type(form, R.id.editText2, "CMD7");
        type(form, R.id.editText3, "3000");
        assertRefused(form, R.string.invalidmerchantid);

        type(form, R.id.editText1, "M42");
        click(form, R.id.button1);
        payByCardAndAssertShown(form, "MMAC M42 CMD7 3000 135790 " + PIN + " F");
    }

    @Test
    public void payABillWithAMasterCard() throws Exception {
        Activity form = row(open(MasterCardActivity.class), 3);
        type(form, R.id.editText1, "DEWA");
        type(form, R.id.editText3, "4000");
        assertRefused(form, R.string.invalidbillaccount);

        type(form, R.id.editText2, "ACC881");
        click(form, R.id.button1);
        payByCardAndAssertShown(form, "BMAC DEWA ACC881 4000 135790 " + PIN + " F");
    }

    @Test
    public void registerAMasterCard() throws Exception {
        Activity form = row(open(MasterCardActivity.class), 4);
        type(form, R.id.editText2, "COURANT");
        assertRefused(form, R.string.invalidalias);

        type(form, R.id.editText1, "MACARTE");
        click(form, R.id.button1);
        payAndAssertShown(form, "RMAC MACARTE COURANT " + PIN + " F");
    }
}
