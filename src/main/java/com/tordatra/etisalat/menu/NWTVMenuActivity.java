/*
 * Shows the New World TV menu with three rows. Renewal and Change first send "VRFY GETNEWWORLDLINK
 * <language>" through SoapClient.showSms and wait for a reply, which an SmsSupport callback
 * receives. The reply is parsed as JSON on the UI thread, each data entry's "reference" is stored
 * with AppSettings.setMessages, and then the matching form opens or a toast explains there is
 * nothing to change. Memorize opens its form without a request. hostContext is set in onCreate, so
 * clicks only work after it has run.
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
import com.tordatra.etisalat.forms.NWTVChangeActivity;
import com.tordatra.etisalat.forms.NWTVMemorizeActivity;
import com.tordatra.etisalat.forms.NWTVRenewalActivity;
import com.tordatra.etisalat.history.HistoryActivity;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

// list of New World TV actions. 
public class NWTVMenuActivity extends ListActivity {
	/**
	 * Set to this in onCreate. Cast to Activity for showSms and used for string resources.
	 */
	private Context hostContext;
	/**
	 * Only RENEWAL and CHANGE reach requestNewWorldLink. Memorize opens its form directly from
	 * onListItemClick.
	 */
	private enum ServiceAction {
		RENEWAL, CHANGE, MEMORIZE;
	}
	
	/**
	 * With language "en" the command is "VRFY GETNEWWORLDLINK en".
	 */
	private void requestNewWorldLink(ServiceAction action) {
		StringBuilder buffer = new StringBuilder()
		.append("VRFY").append(' ')
		.append("GETNEWWORLDLINK").append(' ')
		.append(getLanguage());
		String command = buffer.toString();
		// WAIT_RESPONSE mode hands the reply to the callback below, and the smsprogress string is
		// the progress text shown meanwhile.
		SoapClient.showSms((Activity)hostContext, command, "", SmsSender.SendMode.WAIT_RESPONSE, 
				new SmsSupport() {
					@Override
					public boolean matches2(String num, String text) {
						runOnUiThread(()-> {handleResponse(text, action);});
						return true;
					}

					// Each field defaults to "" (data to null) when its key is missing, so a reply
					// with no status takes the failure branch.
					private void handleResponse(String response, ServiceAction action) {
						try {
							JSONParser jsonParser = new JSONParser();        
							JSONObject jsonv = (JSONObject) jsonParser.parse(response, (ContainerFactory) null);
							JSONArray data = null;
				            String description = "";
				            String message = "";
				            String refid = "";
				            String status = "";
				            if(jsonv.containsKey("data")) {
				            	data = (JSONArray) jsonv.get("data");	            
				            }        	
				            if(jsonv.containsKey("description")){
				            	description = (String) jsonv.get("description");	            
				            }        	
				            if(jsonv.containsKey("message")){
				            	message = (String) jsonv.get("message");	            
				            }        	
				            if(jsonv.containsKey("refid")){
				            	refid = (String) jsonv.get("refid");	            
				            }
				            if(jsonv.containsKey("status")){
				            	status = (String) jsonv.get("status");	            
				            }        		            
				            // Only status "0" counts as success. A missing or empty data array
				            // still stores an empty list and opens the form.
				            if(status.equals("0")) {
				            	ArrayList<String> nwtvRefs = new ArrayList<String>(); 
				            	if(data != null && data.size() > 0) {
				            		for(int i=0; i<data.size(); i++) {
				            			JSONObject dataval = (JSONObject) data.get(i);
				            			// An entry without "reference" adds null to the list.
				            			String ref = (String) dataval.get("reference");
				            			nwtvRefs.add(ref);
				            		}
				            	}
				            	AppSettings.setMessages(nwtvRefs);
								switch(action) {
								case RENEWAL: 	
									startActivity(new Intent(NWTVMenuActivity.this, NWTVRenewalActivity.class)
									  			 .putExtra("service", "NWTV"));		
									break;			
								case CHANGE: 	
									startActivity(new Intent(NWTVMenuActivity.this, NWTVChangeActivity.class)
									  			 .putExtra("service", "NWTV"));		 
									break;
								default: 		break;
								}			            	
								  
				            } else {
				            	AppSettings.setMessages(null);
				            	switch(action) {
				            	case RENEWAL: 	
				            		startActivity(new Intent(NWTVMenuActivity.this, NWTVRenewalActivity.class)
				            					 .putExtra("service", "NWTV"));		
				            		break;			
				            	case CHANGE: 	
				            		showToast(hostContext.getResources().getString(R.string.noenrolledboxes));
				            		break;
				            	default: 		break;
				            	}
				            }
						} catch (ParseException e1) {
							e1.printStackTrace();
				            LocalDatabase.addHistory(NWTVMenuActivity.this, response);
							startActivity(new Intent(NWTVMenuActivity.this, HistoryActivity.class));			        	
						} catch (NullPointerException e2) {
							e2.printStackTrace();
			            	AppSettings.setMessages(null);
			            	switch(action) {
			            	case RENEWAL: 	
			            		startActivity(new Intent(NWTVMenuActivity.this, NWTVRenewalActivity.class)
			            					 .putExtra("service", "NWTV"));		
			            		break;			
			            	case CHANGE: 	
			            		showToast(hostContext.getResources().getString(R.string.noenrolledboxes));
			            		break;
			            	default: 		break;
			            	}
						}
					}

					// Apart from matches2, every SmsSupport method here returns false.
					@Override
					public boolean isReady() {return false;}
					@Override
					public boolean isEnabled() {return false;}
					@Override
					public boolean isRunning() {return false;}
					@Override
					public boolean hasPermission(String perm) { return false; }		
				}, 
				hostContext.getResources().getString(R.string.smsprogress));		
	}
	
	@Override 
	protected void onListItemClick(AbsListView l, View v, int position, long id) {
		// Uses the list position, not the holder id as the other menus do.
		switch(position) {
		case 0: requestNewWorldLink(ServiceAction.RENEWAL);  
				break;
		case 1:	requestNewWorldLink(ServiceAction.CHANGE);
				break;
		// Memorize needs no references, so it opens directly with the "NWTV" service extra.
		case 2: startActivity(new Intent(NWTVMenuActivity.this, NWTVMemorizeActivity.class)
    					     .putExtra("service", "NWTV"));
				break;
		default: return;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setListAdapter(new MoovItemAdapter(this, IconItem.loadItemsFromArrays(this, R.array.newworldtv_menu_array, R.array.inew_world_tv_array), true));
		findViewById(R.id.btnMenu).setOnClickListener(new FormsActivity.MenuClickListener());      
		findViewById(R.id.btnClose).setOnClickListener(new FormsActivity.MenuClickListener());
		// Assigned after the adapter is set, before the user can click any row.
		hostContext = this;
		TextView title_tv = (TextView )findViewById(R.id.titlebar);
	    title_tv.setText(getResources().getString(R.string.newworldtv));
	    FontUtils.applyFonts(this, title_tv);	    
	}
}
