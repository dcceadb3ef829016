package com.tordatra.etisalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.tordatra.AppTest;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.etisalat.menu.AgentActivity;
import com.tordatra.etisalat.menu.IPI9VouchersSeriesActivity;
import com.tordatra.gateway.GatewayServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The agent menu's jobs: cash-in, disbursement, payment request, registration, business sales, SEEG, staff. */
public class AgentTest extends AppTest {

    /** The screen reached from the agent menu through the given rows. */
    private static Activity from(int... rows) throws Exception {
        Activity screen = open(AgentActivity.class);
        for (int row : rows) {
            tapRow(screen, row);
            screen = next(screen);
        }
        return screen;
    }

    /** Confirms, types the PIN, and checks the command at the gateway and its reply in the history. */
    private static void send(Activity form, String command) throws Exception {
        confirm();
        PasswordActivity pin = next(form);
        typePin(pin, PIN);
        assertSent(command);
        if (beforeCutOff()) {
            assertInHistory(pin);
        }
    }

    private static void assertInHistory(Activity from) throws Exception {
        String shown = newestInHistory(from);
        assertTrue(shown, shown.contains(GatewayServer.lastReply()));
    }

    /** The form refused its input: no confirmation, no next screen. */
    private static void assertRefused(Activity form) {
        click(form, R.id.button1);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void cashInByNumber() throws Exception {
        Activity form = from(0, 0);
        type(form, R.id.editText1, "90654321");
        type(form, R.id.editText2, "2000");
        click(form, R.id.button1);
        send(form, "CSIN 90654321 2000 " + PIN + " F");
    }

    @Test
    public void cashInByNumberRefusesAShortNumber() throws Exception {
        Activity form = from(0, 0);
        type(form, R.id.editText1, "9065");
        type(form, R.id.editText2, "2000");
        assertRefused(form);
    }

    @Test
    public void cashInByNickname() throws Exception {
        Activity form = from(0, 1);
        type(form, R.id.editText1, "YAO");
        type(form, R.id.editText2, "1500");
        click(form, R.id.button1);
        send(form, "CSIN YAO 1500 " + PIN + " F");
    }

    @Test
    public void cashInByNicknameRefusesNoAmount() throws Exception {
        Activity form = from(0, 1);
        type(form, R.id.editText1, "YAO");
        assertRefused(form);
    }

    @Test
    public void floatToAnAgent() throws Exception {
        Activity form = from(1, 0);
        type(form, R.id.editText1, "YAO");
        type(form, R.id.editText2, "10000");
        click(form, R.id.button1);
        send(form, "GIVE YAO 10000 " + PIN + " F");
    }

    @Test
    public void floatToAnAgentRefusesNoNickname() throws Exception {
        Activity form = from(1, 0);
        type(form, R.id.editText2, "10000");
        assertRefused(form);
    }

    @Test
    public void pinWithdrawal() throws Exception {
        Activity form = from(1, 1);
        type(form, R.id.editText1, "90654321");
        type(form, R.id.editText2, "5000");
        type(form, R.id.editText3, "482913");
        click(form, R.id.button1);
        send(form, "WITH 90654321 5000 482913 " + PIN + " F");
    }

    @Test
    public void pinWithdrawalRefusesAShortWithdrawalPin() throws Exception {
        Activity form = from(1, 1);
        type(form, R.id.editText1, "90654321");
        type(form, R.id.editText2, "5000");
        type(form, R.id.editText3, "48");
        assertRefused(form);
    }

    @Test
    public void paymentRequest() throws Exception {
        Activity form = from(2);
        type(form, R.id.editText1, "YAO");
        type(form, R.id.editText2, "3500");
        click(form, R.id.button1);
        send(form, "MROR YAO 3500 " + PIN + " F");
    }

    @Test
    public void paymentRequestRefusesAZeroAmount() throws Exception {
        Activity form = from(2);
        type(form, R.id.editText1, "YAO");
        type(form, R.id.editText2, "0");
        assertRefused(form);
    }

    @Test
    public void customerRegistrationWithAnotherNationality() throws Exception {
        Activity form = from(3);
        type(form, R.id.editText1, "90778899");
        type(form, R.id.editText2, "Afi Rose");
        type(form, R.id.editText3, "Dossou");
        ((DatePicker) form.findViewById(R.id.datePicker1)).updateDate(1992, 2, 7);
        Spinner nationality = form.findViewById(R.id.spinner1);
        nationality.setSelection(nationality.getCount() - 1);
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(1);
        settle();
        type(form, R.id.editText4, "Nigeriane");
        type(form, R.id.editText5, "a12345");
        ((DatePicker) form.findViewById(R.id.datePicker2)).updateDate(2020, 10, 23);
        click(form, R.id.button1);
        send(form, "CREGS 90778899 AFI_ROSE DOSSOU 03 07 1992 NIGERIANE PASSPORT A12345 11 23 2020 " + PIN + " F");
    }

    @Test
    public void customerRegistrationRefusesAnEmptyOtherNationality() throws Exception {
        Activity form = from(3);
        type(form, R.id.editText1, "90778899");
        type(form, R.id.editText2, "Afi");
        type(form, R.id.editText3, "Dossou");
        Spinner nationality = form.findViewById(R.id.spinner1);
        nationality.setSelection(nationality.getCount() - 1);
        settle();
        type(form, R.id.editText5, "A12345");
        assertRefused(form);
    }

    @Test
    public void businessRegularTopUp() throws Exception {
        Activity form = from(4, 0);
        type(form, R.id.editText1, "90654321");
        type(form, R.id.editText2, "1000");
        click(form, R.id.button1);
        send(form, "AIRT MOOVAFFAIRE 90654321 1000 " + PIN + " F");
    }

    @Test
    public void businessRefusesAShortNumber() throws Exception {
        Activity form = from(4, 0);
        type(form, R.id.editText1, "906");
        type(form, R.id.editText2, "1000");
        assertRefused(form);
    }

    @Test
    public void businessIpi9Voucher() throws Exception {
        Activity form = from(4, 1);
        type(form, R.id.editText1, "90654321");
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(2);
        settle();
        click(form, R.id.button1);
        send(form, "MRCH IPI9 MOOVAFFAIRE 90654321 5000 " + PIN + " F");
    }

    @Test
    public void businessProCredit() throws Exception {
        Activity form = from(4, 2);
        type(form, R.id.editText1, "90654321");
        ((Spinner) form.findViewById(R.id.spinner2)).setSelection(1);
        settle();
        click(form, R.id.button1);
        send(form, "AIRT PRO MOOVAFFAIRE 90654321 1000 " + PIN + " F");
    }

    @Test
    public void businessSatconPackage() throws Exception {
        Activity form = from(4, 3);
        type(form, R.id.editText1, "90654321");
        type(form, R.id.editText3, "12345678");
        ((Spinner) form.findViewById(R.id.spinner1)).setSelection(2);
        settle();
        click(form, R.id.button1);
        send(form, "MRCH SATCON MOOVAFFAIRE 90654321 12345678 SAT3 " + PIN + " F");
    }

    @Test
    public void businessSatconRefusesAShortCardNumber() throws Exception {
        Activity form = from(4, 3);
        type(form, R.id.editText1, "90654321");
        type(form, R.id.editText3, "1234");
        settle();
        assertRefused(form);
    }

    @Test
    public void voucherSeriesMenuOpensTheSameSales() throws Exception {
        IPI9VouchersSeriesActivity menu = open(IPI9VouchersSeriesActivity.class);
        tapRow(menu, 2);
        Activity form = next(menu);
        type(form, R.id.editText1, "90654321");
        settle();
        click(form, R.id.button1);
        send(form, "AIRT PRO MOOVAFFAIRE 90654321 500 " + PIN + " F");
    }

    @Test
    public void seegPayment() throws Exception {
        Activity form = from(4, 4, 0);
        type(form, R.id.editText1, "SG778899");
        type(form, R.id.editText2, "SG778899");
        type(form, R.id.editText3, "90654321");
        type(form, R.id.editText4, "7500");
        click(form, R.id.button1);
        send(form, "APPBILL SEEG EDAN SG778899 90654321 7500 " + PIN + " F");
        if (beforeCutOff()) {
            assertTrue(GatewayServer.lastReply(), GatewayServer.lastReply().contains("Montant : 7500 FCFA"));
        }
    }

    @Test
    public void seegPaymentRefusesAMismatchedCounter() throws Exception {
        Activity form = from(4, 4, 0);
        type(form, R.id.editText1, "SG778899");
        type(form, R.id.editText2, "SG778800");
        type(form, R.id.editText3, "90654321");
        type(form, R.id.editText4, "7500");
        assertRefused(form);
    }

    @Test
    public void seegMobileFacile() throws Exception {
        Activity form = from(4, 4, 1);
        type(form, R.id.editText1, "90654321");
        type(form, R.id.editText2, "4000");
        click(form, R.id.button1);
        assertSent("SPRL POSTPAID 90654321 4000 F");
        if (beforeCutOff()) {
            assertInHistory(form);
        }
    }

    @Test
    public void seegMobileFacileRefusesAShortNumberOrNoAmount() throws Exception {
        Activity form = from(4, 4, 1);
        type(form, R.id.editText1, "906");
        type(form, R.id.editText2, "4000");
        click(form, R.id.button1);
        assertEquals(form.getString(R.string.destinationrequired), ShadowToast.getTextOfLatestToast());
        type(form, R.id.editText1, "90654321");
        type(form, R.id.editText2, "");
        click(form, R.id.button1);
        assertEquals(form.getString(R.string.invalidaccountno), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(GatewayServer.lastMessage());
    }

    @Test
    public void seegReport() throws Exception {
        Activity menu = from(4, 4, 2);
        tapRow(menu, 1);
        send(menu, "SPRP SEEG SEEGPOSTPAYE " + PIN + " F");
    }

    @Test
    public void createEmployee() throws Exception {
        Activity form = from(5, 0);
        type(form, R.id.editText1, "90112233");
        type(form, R.id.editText2, "Kodjo");
        type(form, R.id.editText3, "Agbeko");
        click(form, R.id.button1);
        send(form, "CRTEM KODJO AGBEKO 90112233 " + PIN + " F");
    }

    @Test
    public void deleteEmployeeRefusesNoLastName() throws Exception {
        Activity form = from(5, 1);
        type(form, R.id.editText1, "90112233");
        type(form, R.id.editText2, "Kodjo");
        assertRefused(form);
    }

    @Test
    public void employeeBalance() throws Exception {
        Activity form = from(5, 2);
        type(form, R.id.editText1, "KODJO");
        click(form, R.id.button1);
        send(form, "DBALN KODJO " + PIN + " F");
    }

    @Test
    public void employeeBalanceRefusesNoNickname() throws Exception {
        Activity form = from(5, 2);
        assertRefused(form);
    }
}
