package zztmpforms;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.tordatra.common.FormsActivity;
import com.tordatra.etisalat.ecash.tg.EtisalateCashActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.etisalat.menu.TransfertdArgentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FormsSmokeTmpTest {
    @Test
    public void flow() {
        EtisalateCashActivity ec = Robolectric.buildActivity(EtisalateCashActivity.class).setup().get();
        ListView lv = ec.findViewById(R.id.listView);
        assertNotNull(lv.getAdapter());
        lv.measure(0, 0); lv.layout(0, 0, 480, 2000);
        View row0 = lv.getAdapter().getView(0, null, lv);
        lv.performItemClick(row0, 0, 0);
        Intent next = shadowOf(ec).getNextStartedActivity();
        System.out.println("NEXT: " + next);
        assertEquals(TransfertdArgentActivity.class.getName(), next.getComponent().getClassName());

        TransfertdArgentActivity t = Robolectric.buildActivity(TransfertdArgentActivity.class, next).setup().get();
        ((EditText) t.findViewById(R.id.editText1)).setText("90123456");
        ((EditText) t.findViewById(R.id.editText2)).setText("500");
        t.findViewById(R.id.button2).performClick();
        System.out.println("PAYLOAD: " + FormsActivity.payloadBuffer + " / MSG: " + FormsActivity.messageBuffer);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent pw = shadowOf(t).getNextStartedActivity();
        assertEquals(PasswordActivity.class.getName(), pw.getComponent().getClassName());
        assertTrue(t.isFinishing());

        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        PasswordActivity p = Robolectric.buildActivity(PasswordActivity.class, pw).setup().get();
        for (int id : new int[] {R.id.b1, R.id.b2, R.id.b3, R.id.b4}) p.findViewById(id).performClick();
        p.findViewById(R.id.bOK).performClick();
        Dialog prog = ShadowDialog.getLatestDialog();
        System.out.println("LATEST DIALOG: " + prog);
    }
}
