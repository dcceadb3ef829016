package com.tordatra.etisalat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.tordatra.AppStart;
import com.tordatra.AppTest;
import com.tordatra.common.EulaOtpController;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.MySMSBroadcastReceiver;
import com.tordatra.etisalat.ecash.tg.EulaActivity;
import com.tordatra.etisalat.ecash.tg.MainActivity;
import com.tordatra.etisalat.ecash.tg.MrorService;
import com.tordatra.etisalat.ecash.tg.RegistrationActivity;
import com.tordatra.etisalat.ecash.tg.SplashActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.VerifyUserActivity;
import com.tordatra.etisalat.menu.MonCompteActivity;
import com.tordatra.gateway.GatewayServer;
import com.tordatra.utils.dialogs.DialogFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The second main menu, tg.MainActivity, and its onboarding: activation by OTP, registration, identity check, EULA, update. */
public class OnboardingTest extends AppTest {

    private static final String VERSION = "3.0.1.2";
    /** The gateway's SMS number, as the "gatewaysms" setting gives it. */
    private static final String GATEWAY_SMS = "+22890000155";

    /** A fresh install: no number stored yet, and a new process (no EULA shown so far). */
    @Before
    public void freshInstall() {
        LocalDatabase.saveProperty(app, 1, "");
        EulaOtpController.eulaAccepted = false;
    }

    /** The app registered for this version, as the REGIS reply stores it. */
    private void activated() {
        LocalDatabase.saveProperty(app, 1, NUMBER);
        LocalDatabase.saveProperty(app, 7, app.getString(R.string.app_version_code));
        LocalDatabase.saveProperty(app, 9, app.getString(R.string.app_version_name));
    }

    /** A first start of MainActivity sends the user to the activation screen; the number is typed and sent. */
    private EulaActivity activate(String localNumber) throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("gatewaysms", GATEWAY_SMS).commit();
        MainActivity menu = open(MainActivity.class);
        assertTrue(menu.isFinishing());
        EulaActivity eula = next(menu);
        type(eula, R.id.edtMsisdn, localNumber);
        click(eula, R.id.btnSend);
        settle();
        return eula;
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog, whose click Android delivers through the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        press(picker, DatePickerDialog.BUTTON_POSITIVE);
    }

    private static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /** The code in the gateway's reply "... (123456).", as the user reads it in the SMS. */
    private static String otpOf(String reply) {
        return reply.replaceAll(".*\\((\\d{6})\\).*", "$1");
    }

    /** Types the code in the OTP dialog and submits it. */
    private static void enterOtp(String otp) throws Exception {
        AlertDialog otpDialog = dialog();
        DialogFactory.inputField.setText(otp);
        otpDialog.findViewById(R.id.btnPositive).performClick();
        settle();
    }

    private static void assertOtpSent(String otp) {
        assertEquals("EULA OTP " + otp + " " + DEVICE_ID + " ANDROID " + VERSION, GatewayServer.lastMessage());
    }

    /** The registration reply was stored and the menu opened. */
    private void assertRegistered(Activity from, String msisdn) throws Exception {
        assertEquals(msisdn, LocalDatabase.getProperty(app, 1, ""));
        assertEquals(app.getString(R.string.app_version_code), LocalDatabase.getProperty(app, 7, ""));
        assertEquals(VERSION, LocalDatabase.getProperty(app, 9, ""));
        MainActivity menu = next(from);
        assertFalse(menu.isFinishing());
    }

    /** The status the app gives System.exit while running the action. */
    private static int exitStatus(Runnable action) {
        SecurityManager previous = System.getSecurityManager();
        int[] status = {Integer.MIN_VALUE};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            action.run();
        } catch (SecurityException e) {
            // the exit the app asked for
        } finally {
            System.setSecurityManager(previous);
        }
        return status[0];
    }

    /** Play services, which holds the permission to send it, hands the app the SMS the gateway sent back. */
    private void retrieveSms(String text) {
        shadowOf(app).grantPermissions(SmsRetriever.SEND_PERMISSION);
        app.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, text));
        ShadowLooper.idleMainLooper();
    }

    /** The SMS app opened with the OTP request for the user to send; returns its text. */
    private static String smsAppRequest(Activity eula, String msisdn) {
        Intent composer = shadowOf(eula).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, composer.getAction());
        assertEquals("smsto:" + GATEWAY_SMS, composer.getDataString());
        assertEquals("EULA GETOTP ANDROID " + msisdn, composer.getStringExtra("sms_body"));
        return composer.getStringExtra("sms_body");
    }

    @Test
    public void theActivatedMenuListsItsServicesAndAsksForTheProfile() throws Exception {
        activated();
        MainActivity menu = open(MainActivity.class);
        assertFalse(menu.isFinishing());
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.togo_menu_array)), AppStart.rows(menu));

        tapRow(menu, 5);
        settle();
        assertEquals("VRFY GETPROFILE F", GatewayServer.lastMessage());
        assertTrue(next(menu) instanceof MonCompteActivity);
    }

    @Test
    public void payByScanFromTheActivatedMenu() throws Exception {
        activated();
        MainActivity menu = open(MainActivity.class);
        tapRow(menu, 6);
        Intent lookup = shadowOf(menu).getNextStartedService();
        Robolectric.buildIntentService(MrorService.class, lookup).create().get().onHandleIntent(lookup);
        settle();
        assertTrue(message(dialog()).contains("BOUTIQUE_KARA"));
        confirm();
        typePin(next(menu), PIN);
        assertSent("MRCH BOUTIQUE_KARA 2500 " + PIN + " CMD42 F");
    }

    @Test
    public void withoutASimTheMenuAsksForItAndCloses() throws Exception {
        activated();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        MainActivity menu = open(MainActivity.class);
        assertTrue(message(dialog()).contains("carte SIM"));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
    }

    @Test
    public void activationByOtpRegistersTheAppAndOpensTheMenu() throws Exception {
        EulaActivity eula = activate("90123456");
        assertEquals("EULA GETOTP ANDROID 22890123456", GatewayServer.lastMessage());

        String otp = otpOf(GatewayServer.lastReply());
        enterOtp(otp);
        assertOtpSent(otp);
        assertRegistered(eula, "22890123456");
    }

    @Test
    public void aWrongOtpOffersToTryAgainOrExit() throws Exception {
        EulaActivity eula = activate("90123456");
        enterOtp("000000");
        assertOtpSent("000000");

        AlertDialog error = dialog();
        assertEquals("INVALID OTP", message(error));
        assertEquals(app.getString(R.string.exit), error.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        press(error, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(error.isShowing());
        assertFalse(eula.isFinishing());
        assertEquals("", LocalDatabase.getProperty(app, 9, ""));
    }

    @Test
    public void aHomeNumberWithNoAccountIsRefused() throws Exception {
        EulaActivity eula = activate("97000000");
        assertEquals(app.getString(R.string.invalidnumber), ShadowToast.getTextOfLatestToast());
        assertNull(GatewayServer.lastMessage());
        assertNull(shadowOf(eula).getNextStartedActivity());
    }

    @Test
    public void activationOnTheHomeNetworkTakesTheCodeFromTheRetrievedSms() throws Exception {
        EulaActivity eula = activate("96112233");
        String reply = GatewayServer.receiveSms("22896112233", smsAppRequest(eula, "22896112233"));

        retrieveSms(reply);
        // the app's SMS receiver relays it in the app too
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> MySMSBroadcastReceiver.MAIN_ACTION_NAME
                .equals(i.getAction()) && reply.equals(i.getStringExtra("message"))));
        settle();
        assertOtpSent(otpOf(reply));
        assertRegistered(eula, "22896112233");
    }

    @Test
    public void identityCheckWhenNoCodeArrivesWithin25Seconds() throws Exception {
        EulaActivity eula = activate("97445566");
        smsAppRequest(eula, "22897445566");
        Thread.sleep(25500);
        ShadowLooper.idleMainLooper();
        AlertDialog anotherWay = dialog();
        assertEquals(app.getString(R.string.tryanotherway), message(anotherWay));
        press(anotherWay, AlertDialog.BUTTON_POSITIVE);
        VerifyUserActivity verify = next(eula);

        type(verify, R.id.edtFirstname, "Edem");
        type(verify, R.id.edtLastname, "Agbodjan");
        click(verify, R.id.linearLayout3);
        pickDate(1991, 11, 25);
        type(verify, R.id.edtBalance, "3000");
        click(verify, R.id.button2);
        settle();
        assertEquals("EULA GETOTP ANDROID 22897445566", GatewayServer.lastMessage());
        assertEquals(View.VISIBLE, verify.findViewById(R.id.edtOTP).getVisibility());

        String otp = otpOf(GatewayServer.lastReply());
        type(verify, R.id.edtOTP, otp);
        click(verify, R.id.button2);
        settle();
        assertOtpSent(otp);
        assertRegistered(verify, "22897445566");
    }

    @Test
    public void identityCheckAfterAnSmsWithoutACodeRefusesAMissingFirstName() throws Exception {
        EulaActivity eula = activate("96112233");
        smsAppRequest(eula, "22896112233");
        retrieveSms("Service momentanément indisponible.");
        VerifyUserActivity verify = next(eula);

        type(verify, R.id.edtLastname, "Lawson");
        type(verify, R.id.edtBalance, "7500");
        click(verify, R.id.button2);
        settle();
        assertEquals(app.getString(R.string.firstnamerequired), message(dialog()));
        assertNull(GatewayServer.lastMessage());
    }

    private RegistrationActivity registration(String localNumber) throws Exception {
        EulaActivity eula = activate(localNumber);
        assertTrue(eula.isFinishing());
        return next(eula);
    }

    private static void pick(Activity form, int row, int item) {
        click(form, row);
        shadowOf(dialog()).clickOnItem(item);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void selfRegistrationOpensAnAccountAndReturnsToActivation() throws Exception {
        RegistrationActivity form = registration("91234567");
        type(form, R.id.edtEmail, "kossi.agbeko@example.com");
        type(form, R.id.edtLastName, "Agbeko");
        type(form, R.id.edtFirstName, "Kossi");
        click(form, R.id.edtBirthdate);
        pickDate(1995, 4, 12);
        pick(form, R.id.llIdType, 1);
        type(form, R.id.edtIDNumber, "P0123456");
        pick(form, R.id.llGender, 0);
        pick(form, R.id.llRegion, 0);
        pick(form, R.id.llCity, 0);
        click(form, R.id.button2);
        settle();
        assertEquals("EULA GETOTP ANDROID 22891234567", GatewayServer.lastMessage());

        String otp = otpOf(GatewayServer.lastReply());
        enterOtp(otp);
        assertOtpSent(otp);
        EulaActivity eula = next(form);

        // The gateway now knows the subscriber: activation asks for its code.
        type(eula, R.id.edtMsisdn, "91234567");
        click(eula, R.id.btnSend);
        settle();
        assertEquals("EULA GETOTP ANDROID 22891234567", GatewayServer.lastMessage());
    }

    @Test
    public void registrationRefusesAMissingEmail() throws Exception {
        RegistrationActivity form = registration("91234567");
        type(form, R.id.edtLastName, "Agbeko");
        click(form, R.id.button2);
        assertEquals(app.getString(R.string.invalidemailaddress), message(dialog()));
        assertNull(GatewayServer.lastMessage());
    }

    @Test
    public void theBackButtonOfRegistrationOnlyOffersTheUpdate() throws Exception {
        RegistrationActivity form = registration("91234567");
        click(form, R.id.button3);
        assertTrue(form.isFinishing());
        SplashActivity splash = next(form);
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);

        AlertDialog update = dialog();
        assertTrue(message(update).contains("mise \u00e0 jour"));
        assertEquals(0, exitStatus(() -> press(update, AlertDialog.BUTTON_POSITIVE)));
        assertEquals("market://details?id=com.example.wallet.uat",
                shadowOf(splash).getNextStartedActivity().getDataString());
    }

    /** The ga menu on its operator's SIM: its SIM check shows the EULA. */
    private Activity eulaDialogScreen() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setNetworkOperator("42402");
        return open(com.tordatra.etisalat.ecash.ga.EtisalateCashActivity.class);
    }

    @Test
    public void acceptingTheEulaOpensTheMenu() throws Exception {
        Activity screen = eulaDialogScreen();
        AlertDialog eula = dialog();
        String text = shadowOf((WebView) eula.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(text, text.contains("Conditions g\u00e9n\u00e9rales d'utilisation"));
        eula.findViewById(R.id.btnPositive).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingTheEulaClosesTheApp() throws Exception {
        Activity screen = eulaDialogScreen();
        AlertDialog eula = dialog();
        assertEquals(0, exitStatus(() -> eula.findViewById(R.id.btnNegative).performClick()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
