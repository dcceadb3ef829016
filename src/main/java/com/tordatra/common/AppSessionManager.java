/*
 * A lazily created singleton around a private SharedPreferences file that stores the first-install
 * flag. setFirstInstall writes through one shared Editor and commits at once.
 */
package com.tordatra.common;

import android.content.Context;
import android.content.SharedPreferences;

public class AppSessionManager {
	private static final String PREFS_NAME = "TGAppSession";
	private static final String KEY_FIRST_INSTALL = "is-first-install";
	private static final String TAG = AppSessionManager.class.getSimpleName();
	
	private int sessionCount = 0;
	// Shared Preferences
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	private Context context;

	private static AppSessionManager instance;
	
	private AppSessionManager(Context appContext) {
		context = appContext;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = prefs.edit();
		
		instance = this;
	}
	
	/**
	 * Only the context from the first call is kept. Contexts passed later are ignored because the
	 * existing instance is returned.
	 */
	public static AppSessionManager getInstance(Context appContext) {
		if(instance == null)
			instance = new AppSessionManager(appContext);
		return instance;
	}

	public boolean isFirstInstall() {
		try {
			// A missing key reads as true, so a fresh install reports true until
			// setFirstInstall(false) is committed.
			return prefs != null ? prefs.getBoolean(KEY_FIRST_INSTALL, true) : false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean commit() {
		// commit writes synchronously and returns whether it succeeded. setFirstInstall ignores
		// that result.
		return editor.commit();
	}

	public void setFirstInstall(boolean value) {
		editor.putBoolean(KEY_FIRST_INSTALL, value);
		commit();
	}
}
