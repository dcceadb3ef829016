/*
 * Lets the user pick a language, saves the choice, switches the app's resources to that locale,
 * and returns to EtisalateCashActivity. The row's holder.id indexes three string arrays in
 * parallel, so they must list the languages in the same order.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatra.common.FontUtils;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.etisalat.ecash.tg.EtisalateCashActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.util.Locale;

public class ChangeLanguageActivity extends ListActivity
{

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id)
	{
		MoovItemAdapter.ViewHolder holder = (MoovItemAdapter.ViewHolder) v.getTag();

		String[] changeLanguageCodeArray = getResources().getStringArray(R.array.change_language_code_array);
		String[] languageCodeArray = getResources().getStringArray(R.array.language_code_array);
		
		// Both keys are written with commit, which saves synchronously before the locale changes;
		// language holds the change code, and language_code holds the locale code.
		PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("language", changeLanguageCodeArray[holder.id]).commit();
		PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit().putString("language_code", languageCodeArray[holder.id]).commit();
		
		Resources resources = getBaseContext().getResources();
		
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		
		// A copy of the current configuration gets the new locale and is applied to the base
		// context's resources, so resources loaded from them afterwards use it.
		Configuration configuration = new Configuration(resources.getConfiguration());
		configuration.locale = new Locale(languageCodeArray[holder.id]);
		
		resources.updateConfiguration(configuration, displayMetrics);
		
		String[] messages = getResources().getStringArray(R.array.language_notify_array);
		
		Toast.makeText(getBaseContext(), messages[holder.id], Toast.LENGTH_SHORT).show();
		
		finish();
	}
	
	@Override
	public void finish()
	{
		// Every finish() call opens EtisalateCashActivity first, so leaving this screen through
		// finish returns there.
		startActivity(new Intent(this, EtisalateCashActivity.class));
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.change_language_array, R.array.ichange_language_array), true));
		
		TextView tv = (TextView)findViewById(R.id.titlebar);
		tv.setText(R.string.language);
		FontUtils.applyFonts(this, tv);
	}
}
