package com.tordatra.etisalat;

import static com.tordatra.etisalat.OtherMenusTest.assertRefused;
import static com.tordatra.etisalat.OtherMenusTest.assertShown;
import static com.tordatra.etisalat.OtherMenusTest.payAndAssertShown;
import static com.tordatra.etisalat.OtherMenusTest.row;
import static com.tordatra.etisalat.OtherMenusTest.select;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Intent;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tordatra.AppStart;
import com.tordatra.AppTest;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.ecash.ga.EtisalateCashActivity;
import com.tordatra.etisalat.ecash.ga.Login;
import com.tordatra.etisalat.ecash.ga.MrorResultReceiver;
import com.tordatra.etisalat.ecash.ga.MrorService;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.menu.ChangeLanguageActivity;
import com.tordatra.etisalat.menu.MerchantPaymentActivity;
import com.tordatra.etisalat.menu.MyAccountActivity;
import com.tordatra.etisalat.menu.PromoFloozMenuActivity;
import com.tordatra.etisalat.menu.SendMoneyActivity;
import com.tordatra.etisalat.menu.SoldeActivity;
import com.tordatra.gateway.GatewayServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The other flavours' menus, opened directly as Android opens an exported screen: merchant payment, my account, send money, balance, promo, language, and the "ga" main menu. */
public class OtherMenusAccountTest extends AppTest {

    @Test
    public void payAMerchantByNickname() throws Exception {
        Activity form = row(open(MerchantPaymentActivity.class), 0);
        type(form, R.id.editText2, "2500");
        assertRefused(form, R.id.button1, R.string.nicknamerequired);

        type(form, R.id.editText1, "BOUTIQUE");
        type(form, R.id.editText3, "CMD42");
        click(form, R.id.button1);
        payAndAssertShown(form, "MRCH BOUTIQUE 2500 " + PIN + " CMD42 F", "Montant : 2500 FCFA");
    }

    @Test
    public void payAMerchantByQrCode() throws Exception {
        Activity form = row(open(MerchantPaymentActivity.class), 0);
        scanQrCode(form, "{\"vendor\": \"PHARMA\", \"amountdue\": \"1800\", \"transno\": \"T55\"}");
        payAndAssertShown(form, "MRCH PHARMA 1800 " + PIN + " T55 F", "Montant : 1800 FCFA");
    }

    @Test
    public void payAMerchantByQrCodeWithoutTransactionNumber() throws Exception {
        Activity form = row(open(MerchantPaymentActivity.class), 0);
        scanQrCode(form, "{\"vendor\": \"PHARMA\", \"amountdue\": \"1800\"}");
        payAndAssertShown(form, "MRCH PHARMA 1800 " + PIN + " F", "Montant : 1800 FCFA");
    }

    @Test
    public void buyAnIpi9Voucher() throws Exception {
        Activity form = row(open(MerchantPaymentActivity.class), 1);
        select(form, R.id.spinner1, 2);
        click(form, R.id.button1);
        payAndAssertShown(form, "MRCH IPI9 5000 " + PIN + " F", "Montant : 5000 FCFA");
    }

    @Test
    public void payASatconPackage() throws Exception {
        Activity form = row(open(MerchantPaymentActivity.class), 2);
        select(form, R.id.spinner1, 1);
        type(form, R.id.editText1, "1234");
        assertRefused(form, R.id.button1, R.string.satconcardnumberrequired);

        type(form, R.id.editText1, "12345678");
        click(form, R.id.button1);
        payAndAssertShown(form, "MRCH SATCON 12345678 SAT2 " + PIN + " F", "Abonnement SATCON 12345678 SAT2 : opération réussie. Montant : 10000 FCFA");
    }

    @Test
    public void myBalance() throws Exception {
        Activity pin = row(open(MyAccountActivity.class), 0);
        typePin(pin, PIN);
        assertShown(pin, "BALN " + PIN + " F", "Votre solde est de 50000 FCFA.");
    }

    @Test
    public void changeMyPin() throws Exception {
        Activity old = row(open(MyAccountActivity.class), 1);
        typePin(old, PIN);
        Activity fresh = next(old);
        typePin(fresh, "5678");
        Activity repeat = next(fresh);
        typePin(repeat, "5678");
        assertShown(repeat, "PASS " + PIN + " 5678 F", "Votre code secret a été modifié.");
    }

    @Test
    public void changeMyNickname() throws Exception {
        Activity form = row(open(MyAccountActivity.class), 2);
        assertRefused(form, R.id.button1, R.string.nicknamerequired);

        type(form, R.id.editText1, "KOFI");
        click(form, R.id.button1);
        payAndAssertShown(form, "ALIS KOFI " + PIN + " F", "Changement de surnom KOFI : opération réussie");
    }

    @Test
    public void myLastTransactions() throws Exception {
        Activity pin = row(open(MyAccountActivity.class), 3);
        typePin(pin, PIN);
        assertShown(pin, "TRANS " + PIN + " F", "TX900 APPCASH 22890654321 1000 FCFA");
    }

    @Test
    public void myAccountReport() throws Exception {
        Activity pin = row(open(MyAccountActivity.class), 4);
        typePin(pin, PIN);
        assertShown(pin, "RPRT " + PIN + " F", "Rapport de compte : opération réussie");
    }

    @Test
    public void summaryByEmail() throws Exception {
        LocalDatabase.saveProperty(app, 5, "old@example.com");
        Activity form = row(open(MyAccountActivity.class), 5);
        assertEquals("old@example.com", ((EditText) form.findViewById(R.id.editText1)).getText().toString());
        type(form, R.id.editText1, "a@b");
        assertRefused(form, R.id.button1, R.string.emailrequired);

        type(form, R.id.editText1, "koffi@example.com");
        click(form, R.id.button1);
        assertEquals("koffi@example.com", LocalDatabase.getProperty(app, 5, ""));
        payAndAssertShown(form, "RPRE koffi@example.com " + PIN + " F", "Résumé envoyé par e-mail koffi@example.com : opération réussie");
    }

    @Test
    public void sendMoneyToANumber() throws Exception {
        Activity form = row(open(SendMoneyActivity.class), 0);
        type(form, R.id.editText1, "906");
        type(form, R.id.editText2, "700");
        assertRefused(form, R.id.button1, R.string.destinationrequired);

        type(form, R.id.editText1, "90654321");
        click(form, R.id.button1);
        payAndAssertShown(form, "CASH 90654321 700 " + PIN + " F", "Nouveau solde : 49300 FCFA");
    }

    @Test
    public void sendMoneyToANickname() throws Exception {
        Activity form = row(open(SendMoneyActivity.class), 1);
        type(form, R.id.editText2, "700");
        assertRefused(form, R.id.button1, R.string.nicknamerequired);

        type(form, R.id.editText1, "YAO");
        click(form, R.id.button1);
        payAndAssertShown(form, "CASH YAO 700 " + PIN + " F", "Transfert d'argent YAO 700 : opération réussie");
    }

    @Test
    public void balanceOfAnAccount() throws Exception {
        Activity form = open(SoldeActivity.class);
        assertRefused(form, R.id.button1, R.string.nicknamerequired);

        type(form, R.id.editText1, "ACC1234");
        click(form, R.id.button1);
        payAndAssertShown(form, "BALN ACC1234 " + PIN + " F", "Votre solde est de 50000 FCFA.");
    }

    @Test
    public void promotionInfo() throws Exception {
        PromoFloozMenuActivity menu = open(PromoFloozMenuActivity.class);
        tapRow(menu, 0);
        assertShown(menu, "INFOAPP PROMO " + NUMBER + " F", "Aucune promotion en cours pour le " + NUMBER + ".");
    }

    @Test
    public void myPromotionPoints() throws Exception {
        PromoFloozMenuActivity menu = open(PromoFloozMenuActivity.class);
        tapRow(menu, 1);
        assertShown(menu, "PNTSAPP PROMO " + NUMBER + " F", "Le " + NUMBER + " cumule 120 points.");
    }

    @Test
    public void changeTheLanguage() throws Exception {
        ChangeLanguageActivity menu = open(ChangeLanguageActivity.class);
        tapRow(menu, 1);
        assertEquals("Language: English", ShadowToast.getTextOfLatestToast());
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        assertTrue(menu.isFinishing());

        Activity main = next(menu);
        assertEquals(com.tordatra.etisalat.ecash.tg.EtisalateCashActivity.class, main.getClass());
        tapRow(main, 5);
        settle();
        assertEquals("VRFY GETPROFILE E", GatewayServer.lastMessage());
    }

    /** The "ga" main menu on its operator's SIM, its licence already accepted. */
    private EtisalateCashActivity gaMenu() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator("42402");
        LocalDatabase.saveProperty(app, 9, app.getString(R.string.app_version_name));
        EtisalateCashActivity menu = open(EtisalateCashActivity.class);
        assertNull(ShadowDialog.getLatestDialog());
        return menu;
    }

    @Test
    public void theGaMainMenuRows() throws Exception {
        EtisalateCashActivity menu = gaMenu();
        String[] screens = {"TransfertdArgentActivity", "PaiementMarchandActivity", "AchatDeCreditActivity",
                "PaiementDeFacturesActivity", "RetraitdArgentActivity", "MonCompteActivity", "CanalActivity"};
        for (int n = 0; n < screens.length; n++) {
            tapRow(menu, n);
            settle();
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals("com.tordatra.etisalat.menu." + screens[n], started.getComponent().getClassName());
        }
        // My account goes through the profile, so its rows are there.
        tapRow(menu, 5);
        settle();
        assertEquals("VRFY GETPROFILE F", GatewayServer.lastMessage());
        assertEquals(7, AppStart.rows(next(menu)).size());
    }

    @Test
    public void theGaMainMenuPaysThePendingMerchantRequest() throws Exception {
        EtisalateCashActivity menu = gaMenu();
        menu.resultReceiver = new MrorResultReceiver(new Handler());
        menu.resultReceiver.setCallback(menu);
        Robolectric.buildIntentService(MrorService.class, new Intent(menu, MrorService.class)
                .putExtra("receiverTag", menu.resultReceiver)).create().handleIntent();
        assertEquals("MRMT", GatewayServer.lastMessage());
        ShadowLooper.idleMainLooper();
        payAndAssertShown(menu, "MRCH BOUTIQUE_KARA 2500 " + PIN + " CMD42 F", "Montant : 2500 FCFA");
    }

    @Test
    public void theGaLoginScreen() throws Exception {
        Login login = open(Login.class);
        ViewGroup content = login.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof LinearLayout);
        assertNotNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
    }
}
