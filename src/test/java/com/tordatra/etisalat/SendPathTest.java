package com.tordatra.etisalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.tordatra.AppTest;
import com.tordatra.etisalat.ecash.tg.EtisalateCashActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.gateway.GatewayServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The one send path: form → confirm → PIN → gateway → reply in the history. */
public class SendPathTest extends AppTest {

    private Activity transferForm() throws Exception {
        EtisalateCashActivity menu = open(EtisalateCashActivity.class);
        tapRow(menu, 0);
        return next(menu);
    }

    @Test
    public void transferGoesFromTheMainMenuToTheGatewayAndItsReplyToTheHistory() throws Exception {
        Activity form = transferForm();
        type(form, R.id.editText1, "90654321");
        type(form, R.id.editText2, "500");
        click(form, R.id.button2);
        confirm();
        assertTrue(form.isFinishing());
        PasswordActivity pin = next(form);
        typePin(pin, PIN);

        assertSent("APPCASH 90654321 500 " + PIN + " F");
        if (beforeCutOff()) {
            String shown = newestInHistory(pin);
            assertTrue(shown, shown.contains(GatewayServer.lastReply()));
        }
    }

    @Test
    public void aWrongPinComesBackAsTheGatewaysRefusal() throws Exception {
        Activity form = transferForm();
        type(form, R.id.editText1, "90654321");
        type(form, R.id.editText2, "500");
        click(form, R.id.button2);
        confirm();
        PasswordActivity pin = next(form);
        typePin(pin, "9999");

        assertSent("APPCASH 90654321 500 9999 F");
        if (beforeCutOff()) {
            String shown = newestInHistory(pin);
            assertTrue(shown, shown.contains("Code secret incorrect"));
        }
    }

    @Test
    public void aBadNumberSendsNothing() throws Exception {
        Activity form = transferForm();
        type(form, R.id.editText1, "12");
        type(form, R.id.editText2, "500");
        click(form, R.id.button2);

        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void aPinShorterThanFourDigitsSendsNothing() throws Exception {
        Activity form = transferForm();
        type(form, R.id.editText1, "90654321");
        type(form, R.id.editText2, "500");
        click(form, R.id.button2);
        confirm();
        PasswordActivity pin = next(form);
        typePin(pin, "12");
        settle();

        assertNull(GatewayServer.lastMessage());
        assertFalse(pin.isFinishing());
    }
}
