/*
 * Shows the insurance bill-payment submenu as an icon list built from two array resources. Tapping
 * a row opens one of two payment screens, chosen by the row's holder id. Both header buttons use
 * the shared menu listener, and the title joins two strings with a space.
 */
package com.tordatra.etisalat.forms;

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
import com.tordatra.etisalat.ecash.tg.MrorResultReceiver;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class AssuranceActivity extends ListActivity{

	public MrorResultReceiver resultReceiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the adapter is built, because its value is passed to MoovItemAdapter.
		adapterFlag = true;
		setListAdapter(new MoovItemAdapter(
				this,
				IconItem.loadItemsFromArrays(this,R.array.assurance_menu_array, R.array.iecash_array), adapterFlag));

		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
		String format = String.format("%s %s", getResources().getString(R.string.paiement_de_factures), 
				getResources().getString(R.string.assurances));
		TextView titleBar = (TextView) findViewById(R.id.titlebar);
		titleBar.setText(format);
		FontUtils.applyFonts(this, titleBar);
	}

	@Override
	public void onListItemClick(AbsListView parent, View view, int position,
			long id) {
		// Routing uses the id stored in the row's view holder, not the list position.
		final MoovItemAdapter.ViewHolder holder = (MoovItemAdapter.ViewHolder)view.getTag();
		
		Intent intent = null;
		switch(holder.id){
		case 0:
			intent =  new Intent(this, Gtac2aVieActivity.class);
			break;
		case 1:
			intent =  new Intent(this, BliActivity.class);
			break;
		// Any other id starts nothing.
		default:
			break;
		}
		 if(intent != null){
			 startActivity(intent);
		 }
	}
}
