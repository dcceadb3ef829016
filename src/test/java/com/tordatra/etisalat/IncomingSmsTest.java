package com.tordatra.etisalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.tordatra.AppTest;
import com.tordatra.common.services.ConfirmDialog;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.gateway.GatewayServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

/** What arrives by SMS: a payment request or a transfer to confirm, pushed by the operator. */
public class IncomingSmsTest extends AppTest {

    /** The SMS as the phone's radio delivers it: a 3GPP SMS-DELIVER PDU (UCS-2 text) in an SMS_RECEIVED broadcast. */
    private void smsArrives(String sender, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                          // no service centre in the PDU
        pdu.write(0x04);                          // SMS-DELIVER, no more messages
        pdu.write(sender.length());               // address length in digits
        pdu.write(0x81);                          // national numbering
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00);                          // protocol
        pdu.write(0x08);                          // UCS-2
        pdu.write(new byte[] { 0x62, 0x21, 0x61, 0x21, 0x43, 0x00, 0x00 }, 0, 7); // time stamp
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp"));
        ShadowLooper.idleMainLooper();
    }

    /** The confirm screen the message opened, with its Accept / Reject dialog showing. */
    private ConfirmDialog confirmScreen() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(ConfirmDialog.class.getName())) {
                return Robolectric.buildActivity(ConfirmDialog.class, intent).setup().get();
            }
        }
        throw new AssertionError("no confirm screen");
    }

    private static String shownText() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) shadowOf(dialog).getView()).getText().toString();
    }

    private static void reject() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aMerchantsPaymentRequestAcceptedIsPaidWithThePin() throws Exception {
        smsArrives("150", "MROR:BOUTIQUE KARA:KARA:2500:FACT42:CMD42");
        ConfirmDialog screen = confirmScreen();
        assertEquals("KARA vous demande 2500 FCFA (FACT42). Acceptez-vous ?", shownText());
        confirm();
        PasswordActivity pin = next(screen);
        typePin(pin, PIN);

        assertSent("MRCHNFC BOUTIQUE_KARA 2500 " + PIN + " FACT42 CMD42 F");
    }

    @Test
    public void aSecondRequestArrivingLeavesTheShownOneItsOwnPayment() throws Exception {
        smsArrives("150", "MROR:BOUTIQUE KARA:KARA:2500:FACT42:CMD42");
        ConfirmDialog screen = confirmScreen();
        smsArrives("150", "MROR:CHEZ ABLA:ABLA:900:FACT7:CMD7");
        confirm();
        typePin(next(screen), PIN);

        assertSent("MRCHNFC BOUTIQUE_KARA 2500 " + PIN + " FACT42 CMD42 F");
    }

    @Test
    public void aMerchantsPaymentRequestIsOfferedWhileTheAppHasNoTask() throws Exception {
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        smsArrives("150", "MROR:BOUTIQUE KARA:KARA:2500:FACT42:CMD42");
        confirmScreen();

        assertEquals("KARA vous demande 2500 FCFA (FACT42). Acceptez-vous ?", shownText());
    }

    @Test
    public void aMerchantsPaymentRequestRefusedIsRejectedAtTheGateway() throws Exception {
        smsArrives("150", "MROR:BOUTIQUE KARA:KARA:2500:FACT42:CMD42");
        confirmScreen();
        reject();
        settle();

        assertEquals("MREJ CMD42 F", GatewayServer.lastMessage());
    }

    @Test
    public void anNfcCashOutRequestAcceptedIsAWithdrawal() throws Exception {
        smsArrives("150", "MRORNFC CASHOUT:AGENT BE:AGENT BE:5000:RETRAIT:W5001");
        ConfirmDialog screen = confirmScreen();
        confirm();
        typePin(next(screen), PIN);

        assertSent("AGNTNFC AGENT_BE 5000 " + PIN + " RETRAIT W5001 F");
    }

    @Test
    public void anIncomingTransferIsConfirmedOrRejected() throws Exception {
        smsArrives("150", "RESP:TX900:SEND:22890654321:Confirmez-vous le transfert de 1000 FCFA ?");
        confirmScreen();
        assertEquals("Confirmez-vous le transfert de 1000 FCFA ?", shownText());
        confirm();
        settle();
        assertEquals("CONF 22890654321 TX900 0 F", GatewayServer.lastMessage());

        smsArrives("150", "RESP:TX901:SEND:22890654321:Confirmez-vous le transfert de 500 FCFA ?");
        confirmScreen();
        reject();
        settle();
        assertEquals("CONF 22890654321 TX901 1 F", GatewayServer.lastMessage());
    }

    @Test
    public void anEnocQueryAcceptedPaysTheBill() throws Exception {
        smsArrives("150", "RESP:ENOC42:QURY:0:3000:Payer 3000 FCFA de carburant ENOC ?");
        ConfirmDialog screen = confirmScreen();
        assertEquals("Payer 3000 FCFA de carburant ENOC ?", shownText());
        confirm();
        typePin(next(screen), PIN);

        assertSent("APPBILL ENOC ENOC42 3000 " + PIN + " F");
    }

    @Test
    public void aMessageFromAnUnknownSenderDoesNothing() throws Exception {
        smsArrives("22890654321", "MROR:BOUTIQUE KARA:KARA:2500:FACT42:CMD42");

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
