/*
 * Shows the My Account menu with six rows. Rows 0, 3 and 4 clear the shared buffers, queue a
 * command (BALN, TRANS or RPRT) with a <password/> tag and the language in
 * FormsActivity.payloadBuffer, then open PasswordActivity. The other rows open their forms
 * directly. Every branch builds an intent, and one startActivity after the switch launches it.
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
import com.tordatra.etisalat.forms.ChangeNicknameActivity;
import com.tordatra.etisalat.forms.ChangePasswordOldActivity;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.etisalat.forms.SummaryOnEmailActivity;

// Menu of My Account actions
public class MyAccountActivity extends ListActivity {
	@Override
	public void onListItemClick(AbsListView l, View v, int position, long id) {
		MoovItemAdapter.ViewHolder vh = (MoovItemAdapter.ViewHolder) v.getTag();
    	Intent intent;
    	switch(vh.id) {
    	// Clearing before appending keeps an earlier command from being left in front of this one.
    	// With language "en" the buffer holds "BALN <password/> en".
    	case 0: clearBuffers();
    			FormsActivity.payloadBuffer.append("BALN").append(' ')
    			.append("<password/>").append(' ')
    			.append(getLanguage());
    			intent = new Intent(this, PasswordActivity.class);
    			break;
    	// Rows 1, 2 and 5 leave payloadBuffer as it was.
    	case 1: intent = new Intent(this, ChangePasswordOldActivity.class); break;
    	case 2: intent = new Intent(this, ChangeNicknameActivity.class); break;
    	case 3: clearBuffers();
    			FormsActivity.payloadBuffer.append("TRANS").append(' ')
				.append("<password/>").append(' ')
				.append(getLanguage());
    			intent = new Intent(this, PasswordActivity.class); 
    			break;
    	case 4: clearBuffers();
    			// Same pattern as row 0 with the RPRT command, opening the same password form.
    			FormsActivity.payloadBuffer.append("RPRT").append(' ')
				.append("<password/>").append(' ')
				.append(getLanguage());
    			intent = new Intent(this, PasswordActivity.class);
    			break;
    	case 5: intent = new Intent(this, SummaryOnEmailActivity.class); break;
    	// Unknown ids return before startActivity, so no intent is needed.
    	default: return;
    	}
    	startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.my_account_array, R.array.imy_account_array), true));
	    TextView title_tv = (TextView )findViewById(R.id.titlebar);
	    title_tv.setText(R.string.myaccount);
	    FontUtils.applyFonts(this, title_tv);	    
	}
}
