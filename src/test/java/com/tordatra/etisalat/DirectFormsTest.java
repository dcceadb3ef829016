package com.tordatra.etisalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tordatra.AppTest;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.AtmWithdrawActivity;
import com.tordatra.etisalat.forms.CashOutActivity;
import com.tordatra.etisalat.forms.PaiementMarchanActivity;
import com.tordatra.etisalat.forms.PaiementMarchandActivity;
import com.tordatra.etisalat.forms.RappelActivity;
import com.tordatra.etisalat.forms.RechargeActivity;
import com.tordatra.etisalat.forms.RetraitDargentActivity;
import com.tordatra.etisalat.forms.TransfertRappelActivity;
import com.tordatra.etisalat.forms.TransfertdArgentActivity;
import com.tordatra.etisalat.forms.VersUnNumeroActivity;
import com.tordatra.gateway.GatewayServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The exported transfer, withdrawal, recharge and merchant forms no menu opens, each opened
 * directly as Android would: its input refused once, then confirm, PIN, gateway and the reply.
 */
public class DirectFormsTest extends AppTest {

    /** The form refuses its input with this message: no confirmation, no next screen. */
    static void assertRefused(Activity form, int button, int message) {
        click(form, button);
        assertEquals(form.getString(message), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /** Submits the form, confirms it and goes on to the PIN, the gateway and the reply. */
    static void submitAndAssertShown(Activity form, int button, String command) throws Exception {
        click(form, button);
        confirm();
        pinAndAssertShown(form, command);
    }

    /** The PIN the form opened, the command at the gateway and its reply in the history. */
    static void pinAndAssertShown(Activity form, String command) throws Exception {
        assertTrue(form.isFinishing());
        Activity pin = next(form);
        typePin(pin, PIN);
        assertSent(command);
        if (beforeCutOff()) {
            String shown = newestInHistory(pin);
            assertTrue(shown, shown.contains(GatewayServer.lastReply()));
            assertTrue(GatewayServer.lastReply(), GatewayServer.lastReply().contains("opération réussie"));
        }
    }

    @Test
    public void sendMoneyToAPickedContact() throws Exception {
        Activity form = open(VersUnNumeroActivity.class);
        type(form, R.id.editText2, "500");
        assertRefused(form, R.id.button2, R.string.destinationrequired);

        pickContact(form, "YAO MENSAH", "90654321");
        submitAndAssertShown(form, R.id.button2, "CASH 90654321 500 " + PIN + " F");
    }

    @Test
    public void sendMoneyToATypedNumber() throws Exception {
        Activity form = open(TransfertdArgentActivity.class);
        type(form, R.id.editText1, "90654321");
        assertRefused(form, R.id.button1, R.string.amountrequired);

        type(form, R.id.editText2, "700");
        submitAndAssertShown(form, R.id.button1, "CASH 90654321 700 " + PIN + " F");
    }

    @Test
    public void reverseATransfer() throws Exception {
        Activity form = open(TransfertRappelActivity.class);
        assertRefused(form, R.id.button2, R.string.invalidtxnid);

        type(form, R.id.edtTxnId, "TX900");
        click(form, R.id.button2);
        pinAndAssertShown(form, "REVCASH TX900 APPCASH " + PIN + " F");
    }

    @Test
    public void recallByAccount() throws Exception {
        Activity form = open(RappelActivity.class);
        assertRefused(form, R.id.button1, R.string.nicknamerequired);

        type(form, R.id.editText1, "ACC1234");
        submitAndAssertShown(form, R.id.button1, "REVSCIN ACC1234 " + PIN + " F");
    }

    @Test
    public void withdrawAtAnAgentByNickname() throws Exception {
        Activity form = open(CashOutActivity.class);
        type(form, R.id.editText2, "2000");
        assertRefused(form, R.id.button1, R.string.nicknamerequired);

        type(form, R.id.editText1, "AGENTBE");
        submitAndAssertShown(form, R.id.button1, "AGNT AGENTBE 2000 " + PIN + " F");
    }

    @Test
    public void withdrawAtAnAgentByNumber() throws Exception {
        Activity form = open(RetraitDargentActivity.class);
        type(form, R.id.editText1, "906");
        type(form, R.id.editText2, "3000");
        assertRefused(form, R.id.button2, R.string.destinationrequired);

        type(form, R.id.editText1, "90654321");
        submitAndAssertShown(form, R.id.button2, "AGNT 90654321 3000 " + PIN + " F");
    }

    @Test
    public void withdrawAtAnAtm() throws Exception {
        Activity form = open(AtmWithdrawActivity.class);
        type(form, R.id.editText1, "0");
        assertRefused(form, R.id.button1, R.string.amountrequired);

        type(form, R.id.editText1, "10000");
        submitAndAssertShown(form, R.id.button1, "ARMW 10000 " + PIN + " F");
    }

    @Test
    public void rechargeWithAVoucher() throws Exception {
        Activity form = open(RechargeActivity.class);
        type(form, R.id.editText1, "5550001234");
        submitAndAssertShown(form, R.id.button1, "RCHG 5550001234 " + PIN + " F");
    }

    @Test
    public void anEmptyVoucherIsNotSent() throws Exception {
        Activity form = open(RechargeActivity.class);
        click(form, R.id.button1);
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void payAMerchant() throws Exception {
        Activity form = open(PaiementMarchandActivity.class);
        type(form, R.id.editText1, "BOUT");
        type(form, R.id.editText2, "1500");
        assertRefused(form, R.id.button1, R.string.invalidmerchant);

        type(form, R.id.editText1, "90654321");
        submitAndAssertShown(form, R.id.button1, "MRCH 90654321 1500 " + PIN + " F");
    }

    @Test
    public void payAMerchantPickedFromTheContacts() throws Exception {
        Activity form = open(PaiementMarchanActivity.class);
        type(form, R.id.editText2, "1200");
        assertRefused(form, R.id.button2, R.string.invalidmerchant);

        pickContact(form, "BOUTIQUE YAO", "90654321");
        submitAndAssertShown(form, R.id.button2, "MRCH 90654321 1200 " + PIN + " F");
    }
}
