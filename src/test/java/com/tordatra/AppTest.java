package com.tordatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ListAdapter;

import com.tordatra.common.LocalDatabase;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/**
 * A phone with the app installed and registered: its SIM ready, the app's task on top, the
 * subscriber's number stored, and the gateway setting pointing at the stand-in gateway.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String NUMBER = "22890123456";
    protected static final String PIN = "1234";
    protected static final String DEVICE_ID = "a1b2c3d4e5f60718";

    protected Application app;

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The phone's VM: Retrofit then answers its callbacks on the main thread, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
        String gateway = GatewayServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("gateway", gateway).commit();
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, "com.tordatra.etisalat.ecash.tg.EtisalateCashActivity");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        LocalDatabase.createTables(app);
        LocalDatabase.saveProperty(app, 2, DEVICE_ID);
        LocalDatabase.saveProperty(app, 1, NUMBER);
    }

    @After
    public void stopGateway() {
        GatewayServer.stop();
    }

    /** True while the copy is before its cut-off date, when it still sends. */
    protected static boolean beforeCutOff() throws Exception {
        return !new Date().after(new SimpleDateFormat("yyyy-MM-dd").parse("2026-12-31"));
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** The screen the given one started, opened as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Taps the menu row whose label is row n of the menu's array. */
    protected static void tapRow(Activity menu, int n) {
        AbsListView list = menu.findViewById(R.id.listView);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (((MoovItemAdapter.ViewHolder) row.getTag()).id == n) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + n);
    }

    protected static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    protected static void click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the form's contact button (imageButton1) and picks this entry in the phone's contacts app. */
    protected static void pickContact(Activity form, final String name, final String number) {
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                MatrixCursor entry = new MatrixCursor(columns);
                Object[] row = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    row[i] = columns[i].equals(Phone.NUMBER) ? number : name;
                }
                entry.addRow(row);
                return entry;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String where, String[] args) { return 0; }
            public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
        });
        click(form, R.id.imageButton1);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
    }

    /** Taps the form's scan button (imageButton1) and answers with the QR code the scanner read. */
    protected static void scanQrCode(Activity form, String code) {
        click(form, R.id.imageButton1);
        Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        shadowOf(form).receiveResult(scan, Activity.RESULT_OK, new Intent()
                .putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        ShadowLooper.idleMainLooper();
    }

    /** OK on the confirmation dialog. */
    protected static void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the PIN on the PIN screen's keys and presses OK. */
    protected static void typePin(Activity pinScreen, String pin) {
        for (char c : pin.toCharArray()) {
            click(pinScreen, pinScreen.getResources().getIdentifier("b" + c, "id", pinScreen.getPackageName()));
        }
        click(pinScreen, R.id.bOK);
    }

    /** Lets the app's background work and the gateway's answer finish. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** The newest row of the history screen that the given screen opened. */
    protected static String newestInHistory(Activity from) throws Exception {
        Activity history = next(from);
        ListView rows = history.findViewById(R.id.listView);
        WebView row = rows.getAdapter().getView(0, null, rows).findViewById(R.id.webmsg);
        return shadowOf(row).getLastLoadData().data;
    }

    /** The gateway got the command (before the cut-off), or the copy refused to send it (after). */
    protected static void assertSent(String command) throws Exception {
        settle();
        if (beforeCutOff()) {
            assertEquals(command, GatewayServer.lastMessage());
        } else {
            // Lookups before the send (profile, e-mail, OTP) still reach the gateway; the command does not.
            assertNotEquals(command, GatewayServer.lastMessage());
            assertEquals("Please update your copy.", ShadowToast.getTextOfLatestToast());
        }
    }
}
