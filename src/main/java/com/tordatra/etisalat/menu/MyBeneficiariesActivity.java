/*
 * Shows the beneficiaries menu with two rows. Row 0 opens AddBeneficiariesActivity. Row 1 opens
 * SelectBeneficiaryActivity with a "command" extra set to SECOND_COMMAND.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.AddBeneficiariesActivity;

public class MyBeneficiariesActivity extends ListActivity {
	static final int FIRST_COMMAND = 1;
	/**
	 * The value 2 is the one sent as the "command" extra by row 1.
	 */
	static final int SECOND_COMMAND = 2;

	@Override 
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		MoovItemAdapter.ViewHolder vh = (MoovItemAdapter.ViewHolder) v.getTag();
		Intent intent;
		switch(vh.id) {
		// Adding a beneficiary needs no extras.
		case 0: intent = new Intent(this, AddBeneficiariesActivity.class); break;
		case 1:	intent = new Intent(this, SelectBeneficiaryActivity.class)
						 .putExtra("command", SECOND_COMMAND);
				break;
		default: return;
		}
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    // Row order of my_benificiaries_array has to match the ids 0 and 1 in the switch.
	    setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.my_benificiaries_array, R.array.imy_benificiaries_array), true));
	    TextView title_tv = (TextView )findViewById(R.id.titlebar);
	    title_tv.setText(R.string.mybeneficiaries);
	    FontUtils.applyFonts(this, title_tv);	    
	}
}
