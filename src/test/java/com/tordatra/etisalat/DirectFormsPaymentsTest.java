package com.tordatra.etisalat;

import static com.tordatra.etisalat.DirectFormsTest.assertRefused;
import static com.tordatra.etisalat.DirectFormsTest.pinAndAssertShown;
import static com.tordatra.etisalat.DirectFormsTest.submitAndAssertShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.tordatra.AppTest;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.AncienEtudiantActivity;
import com.tordatra.etisalat.forms.CeetActivity;
import com.tordatra.etisalat.forms.ChangerCodeDeSecuriteActivity;
import com.tordatra.etisalat.forms.DernieresTransactionsActivity;
import com.tordatra.etisalat.forms.InputCollectionSelectActivity;
import com.tordatra.etisalat.forms.NouveauxInscritsActivity;
import com.tordatra.etisalat.forms.NoveauxInscritsActivity;
import com.tordatra.etisalat.forms.PaiementEnLigneActivity;
import com.tordatra.etisalat.forms.ReceiveRemittanceActivity;
import com.tordatra.etisalat.forms.RequestRemittanceQuoteActivity;
import com.tordatra.etisalat.forms.ResumeDesDernieres24hActivity;
import com.tordatra.etisalat.forms.Seegmobilebills;
import com.tordatra.etisalat.forms.SendRemittanceActivity;
import com.tordatra.etisalat.forms.ToBankAccountActivity;
import com.tordatra.etisalat.forms.ToDebitCreditCardActivity;
import com.tordatra.gateway.GatewayServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The exported bill, bank, collection and remittance forms no menu opens, each opened directly as
 * Android would: its input refused once, then confirm, PIN, gateway and the reply.
 */
public class DirectFormsPaymentsTest extends AppTest {

    private static void select(Activity form, int spinner, int item) {
        ((Spinner) form.findViewById(spinner)).setSelection(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void payCeetForAReferencePickedFromTheContacts() throws Exception {
        Activity form = open(CeetActivity.class);
        type(form, R.id.editText1, "12345");
        type(form, R.id.editText2, "15000");
        assertRefused(form, R.id.button2, R.string.invalidreference);

        pickContact(form, "CEET MAISON", "1234567890");
        submitAndAssertShown(form, R.id.button2, "APPBILL CEET 1234567890 15000 " + PIN + " F");
    }

    /** The three university forms: a serial too short is refused, then the fees are paid. */
    private static void payUniversityFees(Activity form, String serial) throws Exception {
        type(form, R.id.editText1, "UL20");
        type(form, R.id.editText2, "25000");
        assertRefused(form, R.id.button1, R.string.invalidSerialNumber);

        type(form, R.id.editText1, serial);
        submitAndAssertShown(form, R.id.button1, "APPBILL UNIVERSITY " + serial + " 25000 " + PIN + " F");
    }

    @Test
    public void payUniversityFeesAsAFormerStudent() throws Exception {
        payUniversityFees(open(AncienEtudiantActivity.class), "UL20240017");
    }

    @Test
    public void payUniversityFeesAsANewStudent() throws Exception {
        payUniversityFees(open(NouveauxInscritsActivity.class), "UL20250042");
    }

    @Test
    public void payUniversityFeesAsANewStudentOnTheOlderForm() throws Exception {
        payUniversityFees(open(NoveauxInscritsActivity.class), "UL20250043");
    }

    /** The four REVCSIN account forms: an empty account is refused, then the request is sent. */
    private static void sendAccountRequest(Activity form, String account) throws Exception {
        type(form, R.id.editText2, "1000");
        assertRefused(form, R.id.button1, R.string.nicknamerequired);

        type(form, R.id.editText1, account);
        submitAndAssertShown(form, R.id.button1, "REVCSIN " + account + " " + PIN + " F");
    }

    @Test
    public void accountRequestFromTheLastTransactionsForm() throws Exception {
        sendAccountRequest(open(DernieresTransactionsActivity.class), "ACC1001");
    }

    @Test
    public void accountRequestFromTheOnlinePaymentForm() throws Exception {
        sendAccountRequest(open(PaiementEnLigneActivity.class), "ACC1002");
    }

    @Test
    public void accountRequestFromThe24HourSummaryForm() throws Exception {
        sendAccountRequest(open(ResumeDesDernieres24hActivity.class), "ACC1003");
    }

    @Test
    public void accountRequestFromTheSecurityCodeForm() throws Exception {
        sendAccountRequest(open(ChangerCodeDeSecuriteActivity.class), "ACC1004");
    }

    @Test
    public void seegMobileBillsOffersThePlansAndSendsNothing() throws Exception {
        Intent intent = new Intent(app, Seegmobilebills.class)
                .putExtra("seegname", "SEEG").putExtra("seegtype", "POSTPAID").putExtra("seeg", "SEEG01");
        Seegmobilebills form = Robolectric.buildActivity(Seegmobilebills.class, intent).setup().get();
        Spinner plans = form.findViewById(R.id.spinner1);
        assertEquals(form.getResources().getStringArray(R.array.seegmobilebills_array).length, plans.getCount());
        select(form, R.id.spinner1, 1);
        type(form, R.id.editText1, "5000");
        settle();

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(GatewayServer.lastMessage());
    }

    @Test
    public void transferToABankAccountByIban() throws Exception {
        Activity form = open(ToBankAccountActivity.class);
        type(form, R.id.editText1, "AE0703312345");
        type(form, R.id.editText2, "KOFFI");
        type(form, R.id.editText3, "AMEGAN");
        type(form, R.id.editText4, "5000");
        type(form, R.id.editText5, "LOYER");
        select(form, R.id.spinner1, 1);
        assertRefused(form, R.id.button1, R.string.ibannumberrequired);

        type(form, R.id.editText1, "AE070331234567890123456");
        submitAndAssertShown(form, R.id.button1, "IBAN AE070331234567890123456 KOFFI AMEGAN 5000 FAM " + PIN + " LOYER F");
    }

    @Test
    public void transferToACardWithTheExpiryFromTheDatePicker() throws Exception {
        Activity form = open(ToDebitCreditCardActivity.class);
        type(form, R.id.editText1, "4111");
        type(form, R.id.editText2, "2500");
        ((DatePicker) form.findViewById(R.id.datePicker1)).updateDate(2027, 2, 1);
        assertRefused(form, R.id.button1, R.string.accountnumberrequired);

        type(form, R.id.editText1, "4111111111111111");
        submitAndAssertShown(form, R.id.button1, "CARD 4111111111111111 3 2027 2500 " + PIN + " F");
    }

    @Test
    @Config(qualifiers = "fr")
    public void aCardExpiryMonthCanBeChosenInADayFirstLocale() throws Exception {
        DatePicker picker = open(ToDebitCreditCardActivity.class).findViewById(R.id.datePicker1);
        assertTrue(picker.findViewById(Resources.getSystem().getIdentifier("month", "id", "android")).isShown());
        assertFalse(picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).isShown());
    }

    @Test
    public void contributeToACollectionChosenFromTheGivenAccounts() throws Exception {
        Intent intent = new Intent(app, InputCollectionSelectActivity.class).putExtra("msisdn", "22890654321")
                .putExtra("accounts", new String[] {"MARIAGE_AFI", "ANNIVERSAIRE"});
        Activity form = Robolectric.buildActivity(InputCollectionSelectActivity.class, intent).setup().get();
        type(form, R.id.edtAmount, "5000");
        assertRefused(form, R.id.button2, R.string.invalidbankaccount);

        click(form, R.id.btnAccount);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(form, R.id.button2);
        pinAndAssertShown(form, "COLD 22890654321 5000 " + PIN + " F");
    }

    @Test
    public void sendARemittanceToAStoredBeneficiary() throws Exception {
        LocalDatabase.saveBeneficiary(app, "-1", "MAMAN", "ANNA", "SMITH", "P1234", "3", "BOSTON",
                "ELMSTREET5", "CITIBANK", "DOWNTOWN", "US0012345678", "15551234567");
        Activity form = open(SendRemittanceActivity.class);
        select(form, R.id.editText2, 1);
        assertRefused(form, R.id.button1, R.string.amountrequired);

        type(form, R.id.editText5, "200");
        submitAndAssertShown(form, R.id.button1, "SEND MAMAN_ANNA_SMITH_P1234_US_BOSTON_ELMSTREET5_CITIBANK_DOWNTOWN"
                + "_US0012345678_15551234567 Ria 200 " + PIN + " F");
    }

    @Test
    public void noStoredBeneficiarySendsNoRemittance() throws Exception {
        Activity form = open(SendRemittanceActivity.class);
        type(form, R.id.editText5, "200");
        click(form, R.id.button1);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void receiveAWesternUnionRemittance() throws Exception {
        Activity form = open(ReceiveRemittanceActivity.class);
        type(form, R.id.editText2, "YAO");
        type(form, R.id.editText3, "MENSAH");
        type(form, R.id.editText4, "90654321");
        assertRefused(form, R.id.button1, R.string.secretcoderequired);

        type(form, R.id.editText5, "WU7788");
        submitAndAssertShown(form, R.id.button1, "RECV Western Union YAO MENSAH 90654321 WU7788 " + PIN + " F");
    }

    @Test
    public void requestARemittanceQuote() throws Exception {
        Activity form = open(RequestRemittanceQuoteActivity.class);
        select(form, R.id.editText1, 2);
        select(form, R.id.editText2, 1);
        assertRefused(form, R.id.button1, R.string.amountrequired);

        type(form, R.id.editText3, "150");
        submitAndAssertShown(form, R.id.button1, "QUTE FR EUR 150 " + PIN + " F");
    }
}
