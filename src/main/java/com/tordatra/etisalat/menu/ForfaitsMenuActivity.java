/*
 * Shows a list of bundle products parsed from a JSON array passed in the intent. The user picks
 * one and, for the "OTHER" type, enters or picks a destination number; the screen then builds a
 * command line in the inherited payloadBuffer and hands off to PasswordActivity. setupViews reads
 * the "menu", "title" and "type" extras and fills three parallel arrays. ForfaitPickerListener
 * shows displayItems in a dialog and records selectedIndex, which onClick later uses to read the
 * product id and price. The title string decides which labels and hints appear, and type "OWN"
 * hides the destination field.
 */
package com.tordatra.etisalat.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.ProductList;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.forms.PasswordActivity;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.ContainerFactory;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class ForfaitsMenuActivity extends FormsActivity implements View.OnClickListener {

	/**
	 * Raw JSON array text from the "menu" extra; each element must carry "price", "productid" and
	 * "description" keys.
	 */
	String menuJson;
	/**
	 * displayItems, prices and productIds are parallel: index i in each comes from the i-th JSON
	 * element, so one selectedIndex addresses all three.
	 */
	String[] displayItems;
	String[] prices;
	String[] productIds;
	String title = "";
	String type = "";
	String selectHint = "";
	/**
	 * Index into the parallel arrays; it starts at 0, but onClick first rejects an empty selection
	 * text, so a send needs a dialog choice.
	 */
	private int selectedIndex = 0;
	Context activityContext;
	EditText destinationInput;
	LinearLayout destinationLayout;
	TextView titleView; 
	TextView selectView; 
	TextView destinationLabel; 
	TextView selectLabel;
	Button backButton;
	Button confirmButton;
	ImageButton pickerButton;

	ProductList helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forfaits_menu_layout);
		activityContext = this;
		setupViews();
	}



	private void setupViews() {

		findViewById(R.id.btnMenu).setOnClickListener(new MenuClickListener());

		destinationLayout = (LinearLayout) findViewById(R.id.linearLayout2);

		((Button) findViewById(R.id.button1)).setOnClickListener(this);
		((Button) findViewById(R.id.button2)).setOnClickListener(this);
		((ImageButton) findViewById(R.id.imageButton2)).setOnClickListener(this);
		pickerButton = (ImageButton) findViewById(R.id.imageButton1);

		titleView = (TextView) findViewById(R.id.titlebar);
		selectLabel = (TextView) findViewById(R.id.textView1);
		selectView = (TextView) findViewById(R.id.textViewSelect);
		destinationLabel = (TextView) findViewById(R.id.textView2);
		destinationInput = (EditText) findViewById(R.id.editText2);

		selectView.setOnClickListener(new ForfaitPickerListener());
		pickerButton.setOnClickListener(new ForfaitPickerListener());
		// Shares the destination box with FormsActivity through its phoneField field.
		phoneField = destinationInput;

		Bundle extras = getIntent().getExtras();
		menuJson = extras.getString("menu");
		title = extras.getString("title");
		type = extras.getString("type");

		// The title extra is compared with two localized strings; any other title keeps the
		// layout's default labels and leaves selectHint empty.
		if(title.equals(getResources().getString(R.string.forafaits_internet))){
			selectLabel.setText(getResources().getString(R.string.select_forafaits_internet));
			selectView.setHint(getResources().getString(R.string.select_forafaits_internet));
			destinationLabel.setText(getResources().getString(R.string.destination));
			destinationInput.setHint(getResources().getString(R.string.destinationmsisdnhint));
			selectHint = getResources().getString(R.string.select_forafaits_internet);
		}else if(title.equals(getResources().getString(R.string.forafaits_newlook))){
			selectLabel.setText(getResources().getString(R.string.select_forafaits_newlook));
			selectView.setHint(getResources().getString(R.string.selectforfaitsnewlookhint));
			destinationLabel.setText(getResources().getString(R.string.enterdestination));
			destinationInput.setHint(getResources().getString(R.string.destinationmsisdnhint));
			selectHint = getResources().getString(R.string.selectforfaitsnewlookhint);
		}
		titleView.setText(title);

		// For type "OWN" the destination row is hidden, and onClick neither reads nor sends a
		// destination number.
		if(type.equals("OWN")){
			destinationLayout.setVisibility(View.GONE);
			destinationLabel.setVisibility(View.GONE);
		}

		try {
			JSONParser parser=new JSONParser();
			JSONArray jsonArray = new JSONArray();
			// A null container factory makes json-simple build its default JSONArray and
			// JSONObject containers; malformed text raises ParseException, caught below.
			jsonArray = (JSONArray) parser.parse(menuJson, (ContainerFactory) null);
			if(jsonArray.size() > 0){
				prices = new String[jsonArray.size()];
				productIds = new String[jsonArray.size()];
				displayItems = new String[jsonArray.size()];
				for (int i = 0; i < jsonArray.size(); i++) {
					JSONObject itemsJson = (JSONObject) jsonArray.get(i);
					prices[i] = itemsJson.get("price").toString();
					productIds[i] = itemsJson.get("productid").toString();
					// Each label joins description and price, e.g. description "1 Go" with price
					// 2000 gives "1 Go ~ 2000 FCFA".
					displayItems[i] = itemsJson.get("description").toString()+" ~ "+itemsJson.get("price").toString()+" FCFA";
				}
			}

			String price = prices[selectedIndex];

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Goes back without building any command.
		case R.id.button1:
			super.onBackPressed();
			break;
		case R.id.button2:
			String destinationmsisdn = "";
			// For "OTHER", a number linked in the inherited linkedText comes first and its first
			// URLSpan's URL is used as is; otherwise the typed number must pass validateMerchant,
			// and a null result stops the send.
			if(type.equals("OTHER")){
				if(linkedText != null){
					URLSpan[] urlSpans= linkedText.getSpans(0,linkedText.length(),URLSpan.class);
					destinationmsisdn = urlSpans[0].getURL();
				}
				else{
					destinationmsisdn= EditTextValidator.validateMerchant(destinationInput);
					if(destinationmsisdn == null)
						return;
				}
			}
			// The selection box holds text only after a dialog choice, so empty text means no
			// product was picked; the toast wording follows the title.
			String products = selectView.getText().toString();
			if ((products == null) || EncodingUtils.isEmpty(products)) {
				if(title.equals(getResources().getString(R.string.forafaits_internet))){
					showToast(getResources().getString(R.string.invalidforfaitinternet));
				}else{
					showToast(getResources().getString(R.string.invalidforfaitnewlook));
				}
				return;
			}

			// A price of exactly "0" sends BALND with only product id and language, with no type
			// or destination; e.g. product id 12 gives "BALND 12 " followed by getLanguage().
			if(prices[selectedIndex].equals("0")){
				clearBuffers();
				payloadBuffer.append("BALND").append(' ');
				payloadBuffer.append(productIds[selectedIndex]);
				payloadBuffer.append(' ').append(getLanguage());

				Intent next = new Intent(this, PasswordActivity.class);
				startActivity(next);

			}else{
				// Paid items send APPAIRD with the type; "OTHER" puts the destination before the
				// product id, and both put the literal "<password/>" token between product id and
				// language.
				if(type.equals("OWN")){
					clearBuffers();
					payloadBuffer.append("APPAIRD").append(' ');
					payloadBuffer.append("OWN").append(' ');
					payloadBuffer.append(productIds[selectedIndex]);
					payloadBuffer.append(' ').append("<password/>").append(' ').append(getLanguage());

					Intent pass = new Intent(this, PasswordActivity.class);
					startActivity(pass);
				}else if(type.equals("OTHER")){
					clearBuffers();
					payloadBuffer.append("APPAIRD").append(' ');
					payloadBuffer.append("OTHER").append(' ');
					payloadBuffer.append(destinationmsisdn).append(' ');
					payloadBuffer.append(productIds[selectedIndex]);
					payloadBuffer.append(' ').append("<password/>").append(' ').append(getLanguage());
					Intent pass = new Intent(this, PasswordActivity.class);
					startActivity(pass);
				}
			}
			// Reached on every path that passes the checks above, including a non-zero price with
			// a type that is neither "OWN" nor "OTHER", where no next screen is started.
			finish();


			break;
		case R.id.imageButton2:
			pickContact();
			break;
		default:
			break;
		}
	}

	/**
	 * Used by both the selection box and the picker button; each tap builds a fresh dialog listing
	 * displayItems, with its title chosen by the same title test.
	 */
	public class ForfaitPickerListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
			if(title.equals(getResources().getString(R.string.forafaits_internet))){
				builder.setTitle(R.string.select_forafaits_internet);
			}else{
				builder.setTitle(R.string.select_forafaits_newlook);
			}

			builder.setItems(displayItems, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					selectView.setText(displayItems[which]);
					// Keeps the index in step with the shown text, since onClick reads all three
					// arrays at selectedIndex.
					selectedIndex = which;
				}
			});
			builder.create().show();
		}

	}


}
