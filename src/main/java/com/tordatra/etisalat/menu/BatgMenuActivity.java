/*
 * Shows the Banque Atlantique menu from the item labels and account names that BankMenuActivity
 * stored in AppSettings. With exactly five items, item 0 asks the user to confirm a subscription
 * and items 1 to 4 open BatgActivity with the request name, its command value and the account
 * names. With any other count, every tap goes to the subscription confirmation. Confirming builds
 * a payload in the inherited payloadBuffer from the item's value and the language, then opens
 * PasswordActivity.
 */
package com.tordatra.etisalat.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FormsActivity;
import com.tordatra.common.ListActivity;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.IconItem;
import com.tordatra.common.AppSettings;
import com.tordatra.common.FontUtils;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.BatgActivity;
import com.tordatra.etisalat.forms.PasswordActivity;
import com.tordatra.utils.dialogs.DialogFactory;

import dialogactions.DialogButtonOption;

public class BatgMenuActivity extends ListActivity{
	
	private String[] menuItems;
	private String[] accounts;
	private Context context;
	private Dialog dialog;
	
	/**
	 * The argument named password is the menu command value; it is written as one segment of the
	 * payload together with the "<password/>" marker.
	 */
	private void showConfirmDialog(final String password){
		dialog = DialogFactory.createTwoOptionDialog(BatgMenuActivity.this, getResources().getString(R.string.app_name), getResources().getString(R.string.confirmbatgsubscription),
				new DialogButtonOption(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						dialog.dismiss();
						// The shared buffer is cleared first so that text left from an earlier
						// request does not end up in front of this payload.
						clearBuffers();
						SegmentWriter.appendSegment(payloadBuffer, password, ' ',
								"<password/>", ' ');
						payloadBuffer.append(getLanguage());
						final String bankTran = payloadBuffer.toString();
						Intent passordPage = new Intent(context,PasswordActivity.class);
						startActivity(passordPage);	
					}
				}),
				new DialogButtonOption(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();										
					}
				}), R.style.MoovAlertDialogStyle);
		dialog.show();
		
		// Fonts are applied after show(), once the dialog's message view has been created.
		FontUtils.applyFonts(context,dialog.findViewById(android.R.id.message).getRootView());
	}
		
	@Override
	protected void onListItemClick(AbsListView l, View v, int position, long id) {				
		// Names and values are both read from the five-item arrays and indexed by the row id, so
		// each row id must be a valid index into them.
		String[] menunames = getResources().getStringArray(R.array.batg_menu_array);		
		final String[] menuValues = getResources().getStringArray(R.array.batg_menu_value_array);		
		int tag = ((MoovItemAdapter.ViewHolder) v.getTag()).id;
	
			// Five items mean the full menu; the shorter menu has only the subscription action, so
			// any tap there uses value 0.
			if (menuItems.length == 5) {
				switch (tag) {
				case 0: {					
					final String bankTran = menuValues[tag];
					showConfirmDialog(bankTran);
					break;
				}
				case 1:
				case 2:
				case 3:
				case 4: {
					Intent intent = new Intent(this,BatgActivity.class).putExtra("requestname",menunames[tag]).putExtra("banktrans",menuValues[tag]).putExtra("accounts",accounts);
					startActivity(intent);
					break;
				}
				}
			}else{
				final String bankTran = menuValues[0];
				showConfirmDialog(bankTran);
				
			}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The stored menu labels and account names are read before super.onCreate; they come from
		// the last BankMenuActivity reply.
		this.menuItems = AppSettings.getNumbers();
		this.accounts = AppSettings.getFileNames();
		super.onCreate(savedInstanceState);		
		// Each label gets the same icon, since the labels come from AppSettings and not from an
		// icon array.
		setListAdapter(new MoovItemAdapter(this, IconItem.createItemsWithIcon(this, menuItems, R.drawable.others), true));
		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
		context = BatgMenuActivity.this;
		TextView ttl = (TextView) findViewById(R.id.titlebar);
		ttl.setText(getResources().getString(R.string.batg));
		FontUtils.applyFonts(this, ttl);
	}
}
