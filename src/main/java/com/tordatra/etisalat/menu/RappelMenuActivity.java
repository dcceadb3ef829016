/*
 * Menu with two entries: item id 0 opens RappelInitiateActivity and id 1 opens
 * RappelVerifyActivity. onCreate fills the list and sets up the title bar and the menu and close
 * buttons.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.RappelInitiateActivity;
import com.tordatra.etisalat.forms.RappelVerifyActivity;

public class RappelMenuActivity extends ListActivity {

	@Override
	protected void onListItemClick(AbsListView l, View v, int position, long id) {
		// Stays null for any id other than 0 or 1, and the guard before startActivity depends on
		// that.
		Intent i = null;
		MoovItemAdapter.ViewHolder item = (MoovItemAdapter.ViewHolder) v.getTag();
		switch(item.id) {
		case 0:
			i = new Intent(this, RappelInitiateActivity.class);
			break;
		case 1:
			i = new Intent(this, RappelVerifyActivity.class);
			break;
		}

		if (i != null) startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Unlike most sibling menus, the adapter is built without the trailing boolean flag.
		// Labels come from rappel_menu_array and icons from iecash_array.
		MoovItemAdapter adapter = new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.rappel_menu_array, R.array.iecash_array));
		setListAdapter(adapter);

		// Both buttons share FormsActivity's menu click handler.
		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(getResources().getString(R.string.transfert_rappel));
		FontUtils.applyFonts(this, titlebar);
	}
}
