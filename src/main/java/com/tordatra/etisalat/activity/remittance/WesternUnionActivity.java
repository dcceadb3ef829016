/*
 * Shows a titled list of Western Union remittance actions and opens the matching screen when a row
 * is tapped. Rows come from two paired array resources. Each tap is dispatched on the id stored in
 * the row's view holder, not on its list position.
 */
package com.tordatra.etisalat.activity.remittance;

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

public class WesternUnionActivity extends ListActivity
{
	@Override
	public void onListItemClick(AbsListView parent, View view, int position, long id)
	{
		MoovItemAdapter.ViewHolder vh = (MoovItemAdapter.ViewHolder)view.getTag();
		Intent i;

		// Ids 0, 1 and 2 open the send, validate and receive screens; any other id does nothing.
		switch (vh.id)
		{
			case 0:
				i = new Intent(this, SendMoneyWesternUnionActivity.class);
				startActivity(i); break;
			case 1:
				i = new Intent(this, ValidateSendMoneyWesternUnionActivity.class);
				startActivity(i); break;
			case 2:
				i = new Intent(this, ReceiveMoneyWesternUnionActivity.class);
				startActivity(i); break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		MoovItemAdapter adapter = new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.remittance_wu_array, R.array.iremittance_wu_array));
		setListAdapter(adapter);

		TextView title = (TextView)findViewById(R.id.titlebar);
		title.setText(R.string.remittance);

		FontUtils.applyFonts(this, title);
	}
}
