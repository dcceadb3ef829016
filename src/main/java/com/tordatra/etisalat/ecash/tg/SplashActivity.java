/*
 * Shows the splash screen, installs a crash handler, writes the HashProvider details to the log,
 * and applies the saved language (default "fr") to the base context's resources. On each resume it
 * applies fonts and starts a fade-in on the content layout. The first time that fade ends for this
 * activity instance, a dialog announces a new version; its button opens the app's store page and
 * then ends the process.
 */
package com.tordatra.etisalat.ecash.tg;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dialogactions.DialogButtonOption;

import com.tordatra.common.AppLogger;
import com.tordatra.common.CrashReporter;
import com.tordatra.common.EulaOtpController;
import com.tordatra.common.FontUtils;
import com.tordatra.common.HashProvider;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.utils.dialogs.DialogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SplashActivity extends Activity {

	public static final int STATUS_CODE = 13;
	EulaOtpController appHelper;
	/**
	 * Set on the first fade end, so later resumes on the same instance only replay the fade; a
	 * recreated activity starts again at false.
	 */
	private boolean updateDialogShown;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.moovsplashlayout);	
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter("/mnt/sdcard/"));
		appHelper = new EulaOtpController(this);
		TextView text1 = (TextView) findViewById(R.id.textView1);		

		TextView text2 = (TextView) findViewById(R.id.textView2);

		HashProvider hp2 = new HashProvider(SplashActivity.this);
		List<String> permissionsNeeded = new ArrayList<String>();
		AppLogger.writeLogToFile(this, "hash", hp2.getHashDetails().toString(), false);

		SharedPreferences sharedPreferences =
				PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		// The language code comes from default shared preferences under "language_code" and falls
		// back to "fr" when unset.
		String languageToLoad = sharedPreferences.getString("language_code", "fr");
		Resources resources =
				getBaseContext().getResources();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		Configuration configuration =
				new Configuration(resources.getConfiguration());
		configuration.locale = new Locale(languageToLoad);
		// Updates the base context's resources with a copy of the current configuration where only
		// the locale has changed.
		resources.updateConfiguration(configuration, displayMetrics);
	}
	  	   
	@Override
	protected void onPause()
	{
	    super.onPause();
	    // Stops the fade so it does not keep running while paused; checkForUpdate starts a new one
	    // on resume.
	    RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.content);
	    layout2.clearAnimation();
	}
	 
	@Override
	protected void onResume()
	{
	    super.onResume();
	    checkForUpdate();
	}
	    
	/**
	 * This runs on every resume, applying fonts and restarting the fade. The first time the fade ends,
	 * the update dialog is shown.
	 */
	private void checkForUpdate()
	{
	    final RelativeLayout layout2 = (RelativeLayout) findViewById(R.id.content);
		FontUtils.applyFonts(SplashActivity.this, layout2);
	    Animation fadein2 = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.fade_in);	           
	    layout2.startAnimation(fadein2);
	    // The listener is attached after startAnimation, and the fade itself runs on later frames,
	    // so onAnimationEnd still fires.
	    fadein2.setAnimationListener(new Animation.AnimationListener()
	    {
	    	// Tries the store app's details URI first and falls back to the web details page when
	    	// no app can handle it; the finally block exits the process in every case, even if the
	    	// fallback also throws.
	    	private void onDownloadClicked(DialogInterface dialog, int which) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.wallet.uat")));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.wallet.uat")));
				}
				finally {
					System.exit(0);
				}				
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}                                                                                                          
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				if (updateDialogShown) {
					return;
				}
				updateDialogShown = true;
				DialogFactory.createSimpleDialog(
						SplashActivity.this,
						"Nouvelle application",
						"Nouvelle mise \u00e0 jour disponible. "
						+ "Pour profiter des derni\u00e8res am\u00e9liorations, rendez vous sur play store et t\u00e9l\u00e9chargez la derni\u00e8re version de l'application. "
						+ "Merci",
						new DialogButtonOption(
								"T\u00e9l\u00e9charger",
								(dialog, which) -> onDownloadClicked(dialog, which)),
						R.style.MoovAlertDialogStyle).show();
			}
	    });
	}

}
