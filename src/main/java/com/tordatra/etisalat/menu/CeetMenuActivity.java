/*
 * Shows a two-row menu. Row 1 opens the reference registration form directly, while row 0 sends a
 * fixed verification request and waits for the reply. The activity itself is the reply listener:
 * it passes itself to showSms and overrides matches2. The reply's references are stored through
 * AppSettings.setFileNames, or null, before the bill payment form opens. Parse failures and
 * missing fields send the raw reply to history instead.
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
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.MoovItemAdapter;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.EnregistrerMaReferenceActivity;
import com.tordatra.etisalat.forms.PayerMaFactureActivity;
import com.tordatra.etisalat.history.HistoryActivity;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.ArrayList;

public class CeetMenuActivity extends ListActivity
{
	@Override
	protected void onListItemClick(AbsListView l, View v, int position, long id)
	{
		MoovItemAdapter.ViewHolder holder = (MoovItemAdapter.ViewHolder) v.getTag();
		
		switch (holder.id)
		{
			case 0:
				// The request text is fixed and, unlike the other two request menus here, carries
				// no language from getLanguage().
				verifyCeetLink("VRFY GETCEETLINK F");
				break;
			case 1:
				startActivity(new Intent(this, EnregistrerMaReferenceActivity.class));
				break;
		}
	}

	@Override
	public boolean matches2(String sender, final String message)
	{
		this.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					JSONParser parser = new JSONParser();
					
					JSONObject json = (JSONObject) parser.parse(message, (ContainerFactory) null);
					
					// Fields are read without containsKey checks, so a missing status makes the
					// equalsIgnoreCase call throw NullPointerException.
					JSONArray data = (JSONArray)json.get("data");
					
					String description = (String)json.get("description");
					String msg = (String)json.get("message");
					
					if (((String)json.get("status")).equalsIgnoreCase("0"))
					{
						ArrayList<String> files = new ArrayList<String>();
						
						if (data != null)
							for (int i=0; i < data.size(); i++)
							{
								JSONObject obj = (JSONObject)data.get(i);
								
								files.add((String)obj.get("reference"));								
							}
						
						// Example: data holding two objects stores two references, while an empty
						// or absent data array stores null, so the form gets null rather than an
						// empty array.
						if (files.size() > 0)
						{
							AppSettings.setFileNames(files.toArray(new String[files.size()]));
							startActivity(new Intent(CeetMenuActivity.this, PayerMaFactureActivity.class));
						}
						else
						{
							AppSettings.setFileNames(null);
							startActivity(new Intent(CeetMenuActivity.this, PayerMaFactureActivity.class));
						}
					}
					else
					{
						AppSettings.setFileNames(null);
						startActivity(new Intent(CeetMenuActivity.this, PayerMaFactureActivity.class));
					}
				}
				catch (ParseException e)
				{
					e.printStackTrace();
					LocalDatabase.addHistory(CeetMenuActivity.this, message);
					startActivity(new Intent(CeetMenuActivity.this, HistoryActivity.class));
				}
				catch (NullPointerException e)
				{
					// Unlike the Canalbox and Cash Power menus, a NullPointerException here is
					// handled like a parse failure: the reply is logged and history is shown.
					e.printStackTrace();
					LocalDatabase.addHistory(CeetMenuActivity.this, message);
					startActivity(new Intent(CeetMenuActivity.this, HistoryActivity.class));
				}
			}
		});
		
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// adapterFlag is an inherited field, set before it is passed to the adapter.
		adapterFlag = true;
		
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.ceet_menu_array, R.array.iecash_array), adapterFlag));
		
		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());

		TextView tv = (TextView)findViewById(R.id.titlebar);
		tv.setText(getResources().getString(R.string.ceet));
		FontUtils.applyFonts(this, tv);
	}
	
	/**
	 * Sends the given request and waits for the reply, which arrives in matches2.
	 */
	private void verifyCeetLink(String service)
	{
		SoapClient.showSms(this, service, "", SmsSender.SendMode.WAIT_RESPONSE, this, getString(R.string.smsprogress));
	}
}
