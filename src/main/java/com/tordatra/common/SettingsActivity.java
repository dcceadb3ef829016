/*
 * Preference screen that keeps each preference's summary in step with its value and copies chosen
 * values into LocalDatabase. onSharedPreferenceChanged handles the "layout", "medium" and
 * "loghistory" keys. onCreate calls it once per key with a null SharedPreferences, so summaries
 * are filled before any change happens. The change listener is registered in onResume and removed
 * in onPause, so edits are mirrored only while the screen is visible.
 */
package com.tordatra.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.telephony.TelephonyManager;

import com.tordatra.etisalat.flooz.agent.ga.R;

/**
 * Settings Activity
 * Includes list preferences for the layout and the medium
 * and an edit text for the log history.
 */


public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
        Preference preference = findPreference(key);

        if (key.equals("layout")) {
            ListPreference listPref = (ListPreference) preference;
            preference.setSummary(listPref.getEntry());
            // The layout value is stored as LocalDatabase property 4, alongside the "layout"
            // preference that ListActivity reads.
            LocalDatabase.saveProperty(this, 4, listPref.getValue());
        }

        if (key.equals("medium")) {
            ListPreference listPref = (ListPreference) preference;
            preference.setSummary(listPref.getEntry());
            Preference preference1 = findPreference("msisdn");
            TelephonyManager telephonyManager = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            String linenumber = LocalDatabase.getProperty(this, 1, "");
            // Shows only the last three characters of property 1: for "12345678" the summary
            // becomes "#######678"; three or fewer characters leave the summary unchanged.
            if (!EncodingUtils.isEmpty(linenumber))
                if (linenumber.length() > 3)
                    preference1.setSummary("#######" + linenumber.substring(linenumber.length() - 3));

        }

        if (key.equals("loghistory")) {
            EditTextPreference pref = (EditTextPreference) preference;
            preference.setSummary(pref.getText());
            // The log history text is stored as LocalDatabase property 3.
            LocalDatabase.saveProperty(this, 3, pref.getText());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);

        onSharedPreferenceChanged(null, "layout");
        onSharedPreferenceChanged(null, "medium");
        onSharedPreferenceChanged(null, "loghistory");
        // "sender" matches none of the branches, so this call only looks up its preference.
        onSharedPreferenceChanged(null, "sender");

        Preference myPref = (Preference) findPreference("sender");
        // Tapping the sender entry opens the system settings screen.
        myPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                Intent openSettings = new Intent(android.provider.Settings.ACTION_SETTINGS);
                startActivity(openSettings);
                return true;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set up a listener whenever a key changes
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
}
