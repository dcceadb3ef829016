/*
 * Shows an account menu whose rows are the strings from AppSettings.getNumbers(), all with the
 * same icon. A tap either queues a command in the shared FormsActivity.payloadBuffer and opens a
 * form, or opens a screen directly. There are two row layouts. If the list contains the
 * esubscription or codeoublie label, a subscription entry sits at index 3 and pushes every later
 * entry down by one (7 rows instead of 6). subType, from AppSettings.getPassword(), picks which
 * subscription form row 3 opens.
 */
package com.tordatra.etisalat.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.AppSettings;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.IconItem;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.ChangePasswordOldActivity;
import com.tordatra.etisalat.forms.FloozFeeActivity;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.etisalat.forms.SouscriptionActivity;
import com.tordatra.etisalat.history.HistoryActivity;

public class MonCompteActivity extends ListActivity {  	 
	/**
	 * Compared with equals only in row 3 of the subscription layout, so it must be non-null when
	 * that row is tapped.
	 */
	private String subType;
	/**
	 * Row labels, also scanned on every click to decide which layout is showing.
	 */
	private String[] msgs;
	
	@Override 
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		MoovItemAdapter.ViewHolder vh = (MoovItemAdapter.ViewHolder) v.getTag();
		Intent intent = null;
		// Recomputed on each click from msgs. The same holder id means a different action in each
		// layout, for example id 3 opens history here but subscription in the other branch.
		boolean bFlag = containsItem(msgs, getResources().getString(R.string.esubscription)) ||
				containsItem(msgs, getResources().getString(R.string.codeoublie)) ;
		// menu without the subscription entry
		if(!bFlag) {
			int i=0;  i=vh.id;
			switch(i) {
			// clearBuffers runs first so the buffer holds only this command. If getLanguage
			// returned "fr", the buffer would read "BALN <password/> fr".
			case 0: clearBuffers();
			FormsActivity.payloadBuffer.append("BALN").append(' ')
			.append("<password/>").append(' ')
			.append(getLanguage());
			intent = new Intent(this, PasswordActivity.class);
			startActivity(intent);  break;
			// Password change queues nothing and leaves the buffer untouched.
			case 1:  intent = new Intent(this, ChangePasswordOldActivity.class);
			startActivity(intent);  break;
			case 2: clearBuffers();
			FormsActivity.payloadBuffer.append("TRANS").append(' ')
			.append("<password/>").append(' ')
			.append(getLanguage());
			intent = new Intent(this, PasswordActivity.class);
			startActivity(intent);  break;
			case 3:  intent = new Intent(this, HistoryActivity.class); 
			startActivity(intent);  break;
			case 4:	clearBuffers();
			// The fee check carries an <amount/> tag instead of <password/> and opens
			// FloozFeeActivity.
			FormsActivity.payloadBuffer.append("VRFY GETKEYCOST").append(' ')
			.append("<amount/>").append(' ')
			.append(getLanguage());
			intent = new Intent(this, FloozFeeActivity.class);
			startActivity(intent);  break;
			case 5:	intent = new Intent(this, EmailNotificationActivity.class); 
			startActivity(intent);  break;
			default: return;
			} 
		} else {
			int i=0;
			i=vh.id;
			switch(i) {
			case 0: clearBuffers();
			FormsActivity.payloadBuffer.append("BALN").append(' ')
			.append("<password/>").append(' ')
			.append(getLanguage());
			intent = new Intent(this, PasswordActivity.class); 
			startActivity(intent);  break;
			case 1:  intent = new Intent(this, ChangePasswordOldActivity.class); 
			startActivity(intent);  break;
			case 2: clearBuffers();
			FormsActivity.payloadBuffer.append("TRANS").append(' ')
			.append("<password/>").append(' ')
			.append(getLanguage());
			intent = new Intent(this, PasswordActivity.class); 
			startActivity(intent);  break;
			// "TEMP" opens SouscriptionActivity. "TEMPCVM" and "TEMPCVM2" only show a
			// service_unavailable toast. Any other value opens EsouscriptionActivity.
			case 3:  	if(subType.equals("TEMP")) {
				clearBuffers();
				intent = new Intent(this, SouscriptionActivity.class);
				startActivity(intent);
			}      	
			else if (subType.equals("TEMPCVM") || subType.equals("TEMPCVM2")) {
				showToast(getString(R.string.service_unavailable));
			} else {
				clearBuffers();
				intent = new Intent(this, EsouscriptionActivity.class);
				startActivity(intent);
			}
			break;
			case 4:	intent = new Intent(this, HistoryActivity.class); 
			startActivity(intent);  break;
			case 5:	clearBuffers();
			FormsActivity.payloadBuffer.append("VRFY GETKEYCOST").append(' ')
			.append("<amount/>").append(' ')
			.append(getLanguage());
			intent = new Intent(this, FloozFeeActivity.class); 
			startActivity(intent);  break;
			case 6:	intent = new Intent(this, EmailNotificationActivity.class); 
			startActivity(intent);  break;
			default: return;
			} 
		}
	}
	/**
	 * Linear scan using equals. An empty array returns false, and a null element would throw.
	 */
	private boolean containsItem(String[] arr, String targetValue) {
		for(String s: arr){
			if(s.equals(targetValue))
				return true;
		}
		return false;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getPassword supplies the subscription type used in row 3, and getNumbers supplies the
		// row labels.
		subType = AppSettings.getPassword();
		msgs = AppSettings.getNumbers();
		setListAdapter(new MoovItemAdapter(this, IconItem.createItemsWithIcon(this, msgs, R.drawable.parking), true));      
		// Both header buttons share the same FormsActivity listener type.
		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());      
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
		TextView title_tv = (TextView) findViewById(R.id.titlebar);
		title_tv.setText(getResources().getString(R.string.mon_compte));
		FontUtils.applyFonts(this, title_tv);		
	}
}
