package com.tordatra;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tordatra.etisalat.ecash.tg.EtisalateCashActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherSplashEndsInTheMainMenuWithItsRows() throws Exception {
        Activity menu = AppStart.launch("com.tordatra.etisalat.ecash.ga.SplashActivity");

        assertEquals(EtisalateCashActivity.class, menu.getClass());
        assertEquals(Arrays.asList(menu.getResources().getStringArray(R.array.togo_menu_array)),
                AppStart.rows(menu));
    }
}
