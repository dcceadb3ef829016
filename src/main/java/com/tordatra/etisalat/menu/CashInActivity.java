/*
 * Shows the cash-in menu and opens one of two forms when a row is picked: id 0 opens the
 * phone-number form, id 1 opens the nickname form, and other ids do nothing.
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
import com.tordatra.etisalat.forms.ToCashInNicknameActivity;
import com.tordatra.etisalat.forms.ToCashInPhoneNumberActivity;

public class CashInActivity extends ListActivity
{
	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id)
	{
		// The id is read from the row's ViewHolder tag, not from position.
		MoovItemAdapter.ViewHolder holder = (MoovItemAdapter.ViewHolder) v.getTag();
		
		Intent i;
		
		switch (holder.id)
		{
			case 0:
				i = new Intent(this, ToCashInPhoneNumberActivity.class);
				startActivity(i);
				break;
			case 1:
				i = new Intent(this, ToCashInNicknameActivity.class);
				startActivity(i);
				break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Rows are built from cashin_array and icashin_array through IconItem.loadItemsFromArrays.
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.cashin_array, R.array.icashin_array)));
		
		TextView tv = (TextView)findViewById(R.id.titlebar);
		tv.setText(R.string.cashin);
		FontUtils.applyFonts(this, tv);
	}
}
