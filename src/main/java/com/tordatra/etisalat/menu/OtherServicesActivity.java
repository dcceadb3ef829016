/*
 * Shows a list of other services. Item 0 opens the collection menu. Item 1 sends a profile check
 * request through SoapClient and waits for the reply in onSoapResponse. That method parses the
 * reply as JSON on the UI thread and opens the tontine menu, picking the menu array from the
 * returned profile. If the reply cannot be parsed, or a null turns up while handling it, the raw
 * reply is stored in local history and the history screen opens instead.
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
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class OtherServicesActivity extends ListActivity {

	@Override
	protected void onListItemClick(AbsListView l, View v, int position, long id) {
		// The row's tag holds the adapter's ViewHolder, and its id picks the action; any id other
		// than 0 or 1 does nothing.
		MoovItemAdapter.ViewHolder item = (MoovItemAdapter.ViewHolder) v.getTag();
		switch(item.id) {
		case 0:
			startActivity(new Intent(this, CollectionMenuActivity.class));
			break;
		case 1:
			sendSoapRequest("VRFY GETPROFILE " + getLanguage());
			break;
	
		}
	}
	
	private void sendSoapRequest(String message) {
		// This activity is passed in as the receiver of the reply, which onSoapResponse then
		// handles. The string resource is the progress text shown while waiting.
		SoapClient.showSms(this, message, "", SmsSender.SendMode.WAIT_RESPONSE, this, getResources().getString(R.string.smsprogress));
	}
	
	@Override
	public boolean onSoapResponse(String requestId, String response) {
		// Parsing and starting activities are wrapped in runOnUiThread, so the callback may be
		// invoked from any thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONParser parser = new JSONParser();
					JSONObject o = (JSONObject)parser.parse(response, (ContainerFactory) null);

					String profile = "";
					String description = "";
					String message = "";
					String status = "";

					// An absent key leaves its variable as an empty string. So a reply with no
					// profile key still opens the tontine menu, with the default array.
					if (o.containsKey("profile")) profile = (String)o.get("profile");
					if (o.containsKey("description")) description = (String)o.get("description");
					if (o.containsKey("message")) message = (String)o.get("message");
					if (o.containsKey("status")) status = (String)o.get("status");

					if (profile != null){
						Intent i = new Intent(OtherServicesActivity.this, TontineMenuActivity.class);
						// Only the exact profile TMCOM gets tontine_menu_array_2. Any other value,
						// including an empty one, gets tontine_menu_array. The profile itself is
						// also passed on as an extra.
						if (profile.equals("TMCOM")) i.putExtra("menu", getResources().getStringArray(R.array.tontine_menu_array_2));
						else i.putExtra("menu", getResources().getStringArray(R.array.tontine_menu_array));
						i.putExtra("profile", profile);
						startActivity(i);
					}
				} catch (ParseException e) {
					e.printStackTrace();
					// Text that is not valid JSON is kept as a history entry, so the user still
					// sees what the server replied.
					LocalDatabase.addHistory(OtherServicesActivity.this, response);
					startActivity(new Intent(OtherServicesActivity.this, HistoryActivity.class));
				} catch(NullPointerException npe) {
					npe.printStackTrace();
					// String.valueOf turns a null response into the text "null", so addHistory is
					// never handed a null here.
					LocalDatabase.addHistory(OtherServicesActivity.this, String.valueOf(response));
					startActivity(new Intent(OtherServicesActivity.this, HistoryActivity.class));
				}
			}
		});
		// Returns true whatever the outcome, because at this point the handling has only been
		// queued on the UI thread.
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Labels come from other_services_menu_array and icons from iparking_array.
		MoovItemAdapter adapter = new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.other_services_menu_array, R.array.iparking_array), true);
		setListAdapter(adapter);

		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
		TextView titlebar = (TextView) findViewById(R.id.titlebar);
		titlebar.setText(getResources().getString(R.string.otherservices));
		FontUtils.applyFonts(this, titlebar);
	}
}
