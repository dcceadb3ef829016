/*
 * Splash screen that applies the saved language to the app resources, requests permissions and
 * fades its content in on each resume. When the fade-in ends it creates the local database tables,
 * opens the EtisalateCashActivity from the tg package and finishes itself. Because it finishes,
 * Back does not return to the splash.
 */
package com.tordatra.etisalat.ecash.ga;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.PermissionHelper;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.Locale;

public class SplashActivity extends Activity {
  public static final int REQUEST_CODE = 13;
  private void startSplashAnimation() {
    RelativeLayout splash = (RelativeLayout) findViewById(R.id.content);
    FontUtils.applyFonts(this, splash);
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
    splash.startAnimation(animation);
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        // Tables are created only once the fade-in has ended, right before the menu screen starts.
        LocalDatabase.createTables(SplashActivity.this);
        startActivity(new Intent(SplashActivity.this,
            com.tordatra.etisalat.ecash.tg.EtisalateCashActivity.class));
        finish();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {}

      @Override
      public void onAnimationStart(Animation animation) {}

    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.splashlayout);
    TextView tx = (TextView) findViewById(R.id.textView1);
    TextView tx2 = (TextView) findViewById(R.id.textView2);
    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
    // Falls back to "fr" when no language_code has been saved.
    String languageToLoad = sp.getString("language_code", "fr");
    Resources res = SplashActivity.this.getBaseContext().getResources();
    // Change locale settings in the app.
      DisplayMetrics dm = res.getDisplayMetrics();
      // The locale is changed before the two texts are set, so those strings load in the chosen
      // language.
      android.content.res.Configuration conf = new android.content.res.Configuration(res.getConfiguration());
      conf.locale = new Locale(languageToLoad);
      res.updateConfiguration(conf, dm);

    tx.setText(R.string.app_motto);
    tx2.setText(R.string.by);
    PermissionHelper.checkAndRequestPermissions(this);

  }

  @Override
  protected void onPause() {
    super.onPause();
    RelativeLayout splash = (RelativeLayout) findViewById(R.id.content);
    // Clearing the animation on pause stops the fade-in, and onResume then starts a new one from
    // the beginning.
    splash.clearAnimation();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Started here rather than in onCreate, so the fade-in, and the navigation at its end, runs
    // again after every pause.
    startSplashAnimation();
  }
}
