/*
 * Shows a three-row menu; each pick sends a verification request through SoapClient.showSms and
 * waits for the reply before opening a form. The anonymous SmsSupport callback posts parsing to
 * the UI thread. There it stores the returned bills in AppSettings, or null when the status is not
 * 0 or a NullPointerException occurs. It then opens the payment form, the same form flagged as a
 * duplicate, or the register form. A reply that cannot be parsed is saved to local history and the
 * history screen opens instead.
 */
package com.tordatra.etisalat.menu;

import android.app.Activity;
import android.content.Context;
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
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.CashPowerPaymentActivity;
import com.tordatra.etisalat.forms.CashPowerRegisterActivity;
import com.tordatra.etisalat.history.HistoryActivity;

import app.model.Bill;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

import java.util.ArrayList;

public class CashPowerMenuActivitiy extends ListActivity
{
	/**
	 * PAYMENT and DUPLICATE both lead to CashPowerPaymentActivity; only DUPLICATE adds isDuplicate
	 * set to true.
	 */
	private enum CashPowerAction {PAYMENT, DUPLICATE, REGISTER};

	/**
	 * Assigned in onCreate and used as the Activity for showSms and as the Intent context, so
	 * requests only work after onCreate.
	 */
	private Context activity;
	
	private void verifyCashPowerLink(final CashPowerAction action)
	{
		// The request is a fixed prefix followed by the language from getLanguage().
		String message = "VRFY GETLINKLAFIA " + getLanguage();
		
		SoapClient.showSms((Activity) activity, message, "", SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport()
		{
			@Override
			public boolean matches2(String sender, final String message)
			{
				// matches2 only schedules the work and returns true; parsing and navigation run
				// later on the UI thread.
				CashPowerMenuActivitiy.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							JSONParser parser = new JSONParser();
							
							// Text that is not JSON raises ParseException; a JSON null result
							// makes the containsKey calls below throw NullPointerException.
							JSONObject json = (JSONObject) parser.parse(message, (ContainerFactory) null);
							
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
							
							// An absent status stays empty and takes the else branch; a status key
							// holding JSON null throws here and reaches the NullPointerException
							// catch.
							if (status.equals("0"))
							{
								ArrayList<Bill> bills = new ArrayList<Bill>();
								
								if (data != null)
									if (data.size() > 0)
										for (int i=0; i < data.size(); i++)
										{
											JSONObject obj = (JSONObject)data.get(i);
											
											// Each data element must be an object; its
											// accountnumber and msisdn strings become a Bill, and
											// absent keys give null.
											Bill b = new Bill((String)obj.get("accountnumber"), (String)obj.get("msisdn"));
											
											bills.add(b);
										}

								// Example: status 0 with two data objects stores two Bills, while
								// status 0 with no data stores an empty list, not null.
								AppSettings.setBills(bills);
							}
							else
							{
								AppSettings.setBills(null);
							}
							
							// This switch follows both branches, so the chosen form opens whatever
							// the status is.
							switch (action)
							{
							case PAYMENT:
								startActivity(new Intent(activity, CashPowerPaymentActivity.class));
								break;
							case DUPLICATE:
								startActivity(new Intent(activity, CashPowerPaymentActivity.class).putExtra("isDuplicate", true));
								break;
							case REGISTER:
								startActivity(new Intent(activity, CashPowerRegisterActivity.class));
								break;
							}
						}
						catch (ParseException e)
						{
							e.printStackTrace();
							// Keeps the raw reply in history instead of opening a form.
							LocalDatabase.addHistory(CashPowerMenuActivitiy.this, message);
							startActivity(new Intent(CashPowerMenuActivitiy.this, HistoryActivity.class));
						}
						catch (NullPointerException e)
						{
							e.printStackTrace();
							
							// Matches the non-zero status outcome: bills set to null and the form
							// still opened.
							AppSettings.setBills(null);
							
							switch (action)
							{
							case PAYMENT:
								startActivity(new Intent(activity, CashPowerPaymentActivity.class));
								break;
							case DUPLICATE:
								startActivity(new Intent(activity, CashPowerPaymentActivity.class).putExtra("isDuplicate", true));
								break;
							case REGISTER:
								startActivity(new Intent(activity, CashPowerRegisterActivity.class));
								break;
							}
						}
					}
				});
				return true;
			}
			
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
		
		// Rows 0, 1 and 2 map to PAYMENT, DUPLICATE and REGISTER; other ids are ignored.
		switch (holder.id)
		{
		case 0:
			verifyCashPowerLink(CashPowerAction.PAYMENT);
			break;

		case 1:
			verifyCashPowerLink(CashPowerAction.DUPLICATE);
			break;
			
		case 2:
			verifyCashPowerLink(CashPowerAction.REGISTER);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Rows are built from cash_power_menu_array and iairtime_array.
		setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.cash_power_menu_array, R.array.iairtime_array), true));
		
		// The menu and close buttons share the FormsActivity.MenuClickListener type.
		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
		
		activity = this;
		
		TextView tv = (TextView)findViewById(R.id.titlebar);
		tv.setText(getResources().getString(R.string.cash_power));
		
		FontUtils.applyFonts(this, tv);
	}
}
