/*
 * Shows the stored history as a list: parseHistory pairs up the string array from LocalDatabase
 * into HistoryItem objects, and HistoryAdapter renders them.
 */
package com.tordatra.etisalat.history;

import android.os.Bundle;
import android.widget.TextView;

import com.tordatra.common.FormsActivity;
import com.tordatra.common.ListActivity;
import com.tordatra.common.FontUtils;
import com.tordatra.common.LocalDatabase;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class HistoryActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// parseHistory reads this array as alternating message and time entries, so it must hold
		// whole pairs.
		setListAdapter(new HistoryAdapter(this, HistoryItem.parseHistory(this,LocalDatabase.getHistory(this))));
	    findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
	    findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
	    
	    
	    TextView titlebar = (TextView) findViewById(R.id.titlebar);
	    titlebar.setText(R.string.history);
	    FontUtils.applyFonts(this, titlebar);
	}

}
