package com.tordatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.tordatra.common.MoovItemAdapter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.gateway.GatewayServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app in its host, Robolectric, as Android would: launches the activity named by the
 * system property "start" (by default the launcher, ecash.ga.SplashActivity), lets the splash
 * end, follows the screens it opens and prints the menu it lands on (title and rows). The
 * stand-in gateway is started and the app's "gateway" setting pointed at it.
 * Run it with: mvn -q test -Dtest=AppStart [-Dstart=com.tordatra.etisalat.menu.AgentActivity]
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** Launches the class as Android would and returns the screen the app settles on. */
    public static Activity launch(String className) throws Exception {
        Activity activity = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class))
                .setup().get();
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && next.getComponent() == null) {
                // the permission request, which the user answers in the system's own screen
                next = shadowOf(activity).getNextStartedActivity();
            }
            if (next == null) {
                break;
            }
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        return activity;
    }

    /** The rows the menu shows, as the user reads them. */
    public static List<String> rows(Activity menu) {
        ListAdapter adapter = ((AbsListView) menu.findViewById(R.id.listView)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            MoovItemAdapter.ViewHolder holder = (MoovItemAdapter.ViewHolder) adapter.getView(i, null, null).getTag();
            rows.add(holder.titleView.getText().toString());
        }
        return rows;
    }

    @Test
    public void start() throws Exception {
        String gateway = GatewayServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("gateway", gateway).commit();
        System.out.println("gateway stand-in: " + gateway);
        Activity menu = launch(System.getProperty("start", "com.tordatra.etisalat.ecash.ga.SplashActivity"));
        TextView title = menu.findViewById(R.id.titlebar);
        System.out.println(menu.getClass().getName() + (title != null ? ": " + title.getText() : ""));
        if (menu.findViewById(R.id.listView) != null) {
            for (String row : rows(menu)) {
                System.out.println("  " + row);
            }
        }
    }
}
