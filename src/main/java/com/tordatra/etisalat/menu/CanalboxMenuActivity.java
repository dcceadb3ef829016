/*
 * Shows a two-row menu and, when a row is picked, sends a verification request through
 * SoapClient.showSms in WAIT_RESPONSE mode before opening the renewal or memorize form. The reply
 * reaches the anonymous SmsSupport's matches2, which posts the parsing to the UI thread. There the
 * parsed accounts, or null, are stored through AppSettings.setAccounts, and then the chosen form
 * is started with the extra service set to CANAL. A reply that is not JSON is instead saved to
 * local history and the history screen is shown.
 */
package com.tordatra.etisalat.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.tordatra.common.FormsActivity;
import com.tordatra.common.ListActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.AppSettings;
import com.tordatra.common.FontUtils;
import com.tordatra.common.IconItem;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.CanalboxMemorizeActivity;
import com.tordatra.etisalat.forms.CanalboxRenewalActivity;
import com.tordatra.etisalat.history.HistoryActivity;

import app.model.Account;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.ArrayList;

public class CanalboxMenuActivity extends ListActivity
{
	/**
	 * Picks which form is opened once the reply is handled; it reaches the callback through the
	 * final action parameter.
	 */
	private enum CanalboxAction {RENEWAL, MEMORIZE};

	/**
	 * Set to this in onCreate and cast to Activity for showSms, so verifyCanalboxLink only works
	 * after onCreate has run.
	 */
	private Context activity;
	
	/**
	 * Builds the request from a fixed prefix plus getLanguage() and shows the smsprogress text
	 * while waiting. Unless the reply fails to parse, the form for action opens whatever the reply
	 * status is.
	 */
	private void verifyCanalboxLink(final CanalboxAction action)
	{
		String message = "VRFY CANALBOXLINK " + getLanguage();
		
		SoapClient.showSms((Activity) activity, message, "", SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport()
		{
			@Override
			public boolean matches2(String sender, final String message)
			{
				CanalboxMenuActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							JSONParser parser = new JSONParser();
							
							// Text that is not valid JSON throws ParseException and goes to the
							// history branch. A reply of JSON null yields null here, so the
							// containsKey call below throws NullPointerException and reaches the
							// last catch.
							JSONObject json = (JSONObject) parser.parse(message, (ContainerFactory) null);
							
							// Each field keeps its default when its key is absent, so a missing
							// status stays empty and takes the else branch.
							JSONArray data = null;
							String description = "";
							String msg = "";
							String refid = "";
							String status = "";
							
							//extract response parts
							if (json.containsKey("data"))
								data = (JSONArray)json.get("data");
							
							if (json.containsKey("description"))
								description = (String)json.get("description");
							
							if (json.containsKey("message"))
								msg = (String)json.get("message");
							
							if (json.containsKey("refid"))
								refid = (String)json.get("refid");
							
							if (json.containsKey("status"))
								status = (String)json.get("status");
							
							// Example: {"status":"0","data":[{...}]} builds one Account, and
							// {"status":"1"} stores null. A status key mapped to JSON null makes
							// status null, so equals throws and the NullPointerException catch
							// stores null instead.
							if (status.equals("0"))
							{
								ArrayList<Account> accounts = new ArrayList<Account>();
								
								if (data != null)
									if (data.size() > 0)
										for (int i=0; i < data.size(); i++)
										{
											JSONObject obj = (JSONObject)data.get(i);
											
											// Each data element must be a JSON object; its three
											// fields are read as strings, and absent keys give
											// null.
											Account a = new Account((String)obj.get("accountnumber"), (String)obj.get("cardname"), (String)obj.get("cardnumber"));
											
											accounts.add(a);
										}

								// Status 0 with data missing or empty stores an empty list, not
								// the null stored for other statuses.
								AppSettings.setAccounts(accounts);
								
								switch (action)
								{
								case RENEWAL:
									startActivity(new Intent(CanalboxMenuActivity.this, CanalboxRenewalActivity.class).putExtra("service", "CANAL"));
									break;
								case MEMORIZE:
									startActivity(new Intent(CanalboxMenuActivity.this, CanalboxMemorizeActivity.class).putExtra("service", "CANAL"));
									break;
								}
							}
							else
							{
								// Replaces accounts stored by an earlier lookup with null; the
								// form is still opened.
								AppSettings.setAccounts(null);
								
								switch (action)
								{
								case RENEWAL:
									startActivity(new Intent(CanalboxMenuActivity.this, CanalboxRenewalActivity.class).putExtra("service", "CANAL"));
									break;
								case MEMORIZE:
									startActivity(new Intent(CanalboxMenuActivity.this, CanalboxMemorizeActivity.class).putExtra("service", "CANAL"));
									break;
								}
							}
						}
						catch (ParseException e)
						{
							e.printStackTrace();
							// The raw reply is kept in local history, and the history screen opens
							// in place of a form.
							LocalDatabase.addHistory(CanalboxMenuActivity.this, message);
							startActivity(new Intent(CanalboxMenuActivity.this, HistoryActivity.class));
						}
						catch (NullPointerException e)
						{
							e.printStackTrace();
							
							// Same outcome as a non-zero status: no accounts, and the form still
							// opens.
							AppSettings.setAccounts(null);
							
							switch (action)
							{
							case RENEWAL:
								startActivity(new Intent(CanalboxMenuActivity.this, CanalboxRenewalActivity.class).putExtra("service", "CANAL"));
								break;
							case MEMORIZE:
								startActivity(new Intent(CanalboxMenuActivity.this, CanalboxMemorizeActivity.class).putExtra("service", "CANAL"));
								break;
							}
						}
					}
				});
				return true;
			}
			
			// The remaining SmsSupport checks all answer false for this one-off listener.
			@Override public boolean isRunning() { return false; }
			@Override public boolean isReady() { return false; }
			@Override public boolean isEnabled() { return false; }
			@Override public boolean hasPermission(String message) { return false; }
		}, activity.getResources().getString(R.string.smsprogress));
	}
	
	@Override
	protected void onListItemClick(AbsListView l, View v, int position, long id)
	{
		MoovItemAdapter.ViewHolder holder = (MoovItemAdapter.ViewHolder) v.getTag();
		
		// holder.id comes from the row's ViewHolder tag; ids 0 and 1 map to the two actions, and
		// any other id does nothing.
		switch (holder.id)
		{
		case 0:
			verifyCanalboxLink(CanalboxAction.RENEWAL);
			break;

		case 1:
			verifyCanalboxLink(CanalboxAction.MEMORIZE);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The two resource arrays are passed to IconItem.loadItemsFromArrays to build the rows.
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.canalbox_menu_array, R.array.iparking_array), true));
		
		// The menu and close buttons use the same FormsActivity listener type.
		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
		
		activity = this;
		
		TextView tv = (TextView)findViewById(R.id.titlebar);
		tv.setText(getResources().getString(R.string.canalbox));
		
		FontUtils.applyFonts(this, tv);
	}
}
