/*
 * Builds the agent main menu from agent_array labels and iagent_array icons and titles it with
 * agentmenu. Each item id from 0 to 5 starts one screen: cash in, disbursement, payment request,
 * registration, business menu and network management.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FontUtils;
import com.tordatra.common.IconItem;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.ListActivity;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.RegisterActivity;
import com.tordatra.etisalat.forms.RequestPaymentActivity;

/**
 * The agent main menu.
 */
public class AgentActivity extends ListActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The trailing true is passed straight to MoovItemAdapter, as the other menus do through
		// adapterFlag.
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.agent_array,
				R.array.iagent_array), true));
		final TextView t = (TextView) findViewById(R.id.titlebar);
		t.setText(R.string.agentmenu);
		FontUtils.applyFonts(this, t);
	}

	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		Intent intent = null;
		// Item ids come from the ViewHolder tag on the clicked row; ids above 5 are ignored.
		switch (((MoovItemAdapter.ViewHolder) v.getTag()).id) {
			case 0:
				intent = new Intent(this, CashInActivity.class);
				break;
			case 1:
				intent = new Intent(this, DisbursementActivity.class);
				break;
			case 2:
				intent = new Intent(this, RequestPaymentActivity.class);
				break;
			case 3:
				intent = new Intent(this, RegisterActivity.class);
				break;
			case 4:
				intent = new Intent(this, MoovAffairesMenuActivity.class);
				break;	
			case 5:
				intent = new Intent(this, NetworkManagementActivity.class);
				break;				
			default:
				return;
		}
		startActivity(intent);
	}
}
