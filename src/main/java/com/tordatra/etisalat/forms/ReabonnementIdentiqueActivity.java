/*
 * Runs the CANAL+ same-offer resubscription form in two SMS round trips. Submit sends a card check
 * for either a stored card or a typed one, saves that card in AppSettings and raises
 * cardVerificationPending; matches2 then handles the reply. A detailed reply is cached field by
 * field in AppSettings and read back. On the UI thread it becomes an APPBILL payload and a
 * confirmation text shown through dialog 1. A refusal shows its message and closes the form, and
 * replies that are not CANAL replies go to the history screen instead.
 */
package com.tordatra.etisalat.forms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tordatra.common.AppSettings;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FontUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.services.ResponseRouter;
import com.tordatra.common.services.StringSlicer;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.history.HistoryActivity;

import java.util.Arrays;

public class ReabonnementIdentiqueActivity extends FormsActivity implements View.OnClickListener {

	private Spinner planSpinner;
	
	/**
	 * Set when a card check is sent and cleared here only by Back; it is public and static, so it
	 * outlives this activity instance.
	 */
	public static boolean cardVerificationPending = false;

	private RadioGroup optionGroup;
	private Boolean flagValue;
	RadioButton optionRadioA,optionRadioB;

	private EditText spareAmountField;

	private EditText spareCardField;

	private EditText cardNumbersField;
	
	private EditText cardNumberField;

	private String pin;

	private String amount;

	private String serviceName;

	private String customerName;

	private String accountType;

	private String[] cardNumbers;

	private String[] subscriptionIds;

	private TextView cardLabel;

	private LinearLayout cardLayout;

	private RadioButton selectedOption;
	
	private String savedValueE;
	private String savedValueF;
	private String savedValueG;
	private String savedValueH;
	
	public static ArrayAdapter<String> historyAdapter;
	
	/**
	 * Index into cardNumbers of the chosen stored card; it starts at 0, matching the entry
	 * onCreate shows first, and changes only through the picker list.
	 */
	protected int selectedCardIndex = 0;

	@Override
	public boolean matches2(String sender, String message) {
		// The first '*'-separated field names the kind of reply; only CANAL replies are parsed,
		// everything else is logged below.
		String[] parts = message.split("\\*");
		
		//**** Replies to the CANAL+ card check start with CANAL, anything else goes to the history
		if(parts[0].equals("CANAL")){
			//**** A 1 in the second field means the reply carries the subscription details
			if(parts[1].contains("1")){
				
				// Detail replies carry pipe-separated key=value fields, and the code reads
				// segments 1 to 5, so it needs at least six segments.
				String[] segments = message.split("\\|");
				
				Arrays.toString(segments);
			
				String tempSegments = segments[0].toString();
				tempSegments = tempSegments.substring(tempSegments.lastIndexOf("=") +1);

				tempSegments = segments[1].toString();
				String groupName = StringSlicer.substringAfterLast(segments[1], "=", 1, tempSegments);

				tempSegments = segments[2].toString();
				String fileNames = StringSlicer.substringAfterLast(segments[2], "=", 1, tempSegments);

				tempSegments = segments[3].toString();
				String labels = StringSlicer.substringAfterLast(segments[3], "=", 1, tempSegments);
				
				tempSegments = segments[4].toString();
				String proposedOffers = StringSlicer.substringAfterLast(segments[4], "=", 1, tempSegments);

				tempSegments = segments[5].toString();
				// Keeps the text after the last '=': for count=3 that is 3, and with no '='
				// lastIndexOf gives -1, so the whole segment is kept.
				String facturesCount = tempSegments.substring(tempSegments.lastIndexOf("=") +1);
				// Stored where the payload below reads them, in the order of the formula form's
				// reply: field 3 the amount, 1 the service, 4 the customer, 5 the account type, 2 the
				// group (the field before the PIN).
				AppSettings.setEmail(labels);
				AppSettings.setGroupName(fileNames);
				AppSettings.setHost(groupName);
				AppSettings.setFirstName(proposedOffers);
				AppSettings.setImei(facturesCount);
				
				
			} else {
				
				// A refusal carries a response code in segment 0 and its message in segment 1;
				// they are stored through setName and setOtp so the dialog can read the message
				// back.
				String[] segments = message.split("\\|");
				String tempSegments = segments[0].toString();
				String responseCode = StringSlicer.substringAfterLast(segments[0], "=", 1, tempSegments);
				String reponseMsg = segments[1].toString();
				reponseMsg = reponseMsg.substring(reponseMsg.lastIndexOf("=")+1);
				
				AppSettings.setName(responseCode);
				AppSettings.setOtp(reponseMsg);
				
				// A refusal shows its message and stops; the reply comes on a worker thread, so the
				// dialog is built on the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Show the reply; acknowledging it also closes the form
						AlertDialog.Builder builder = new AlertDialog.Builder(ReabonnementIdentiqueActivity.this);
						builder.setTitle(R.string.notify);
						builder.setMessage(AppSettings.getOtp());
						builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						
							@Override
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								// Cleared before finishing so the router's redirect flag does not
								// stay set after this form closes.
								ResponseRouter.identiqueRedirected = false;
								finish();
							}
						});
							
						Dialog d = builder.create();
						d.show();
						FontUtils.applyFonts(ReabonnementIdentiqueActivity.this, d.findViewById(android.R.id.message).getRootView());
					}
				});
				// Returning here skips the payload build below, so no confirmation follows a
				// refusal.
				return true;
			}
		
			//**** Load list to disply
			subscriptionIds = AppSettings.getFileNames();
			cardNumbers     = AppSettings.getLabels();
			amount          = AppSettings.getEmail();
			customerName    = AppSettings.getFirstName();
			pin             = AppSettings.getGroupName();
			serviceName     = AppSettings.getHost();
			accountType     = AppSettings.getImei();
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					// Clears the typed card, which was already saved through setDomain at Submit
					// and is read back below from getDomain.
					cardNumberField.setText("");
					
					// Runs before any append, since both payloadBuffer and messageBuffer are
					// appended to rather than replaced.
					clearBuffers();
					StringBuilder sb = payloadBuffer;
					sb.append("APPBILL CANAL+ SUBS");
					sb.append(' ');
					sb.append(AppSettings.getDomain());
					sb.append(' ');
					sb.append(amount);
					sb.append(' ');
					sb.append(accountType.toUpperCase());
					sb.append(' ');
					sb.append(serviceName);
					sb.append(' ');
					sb.append(EncodingUtils.firstNonBlank(customerName.toUpperCase(), "NA"));
					sb.append(' ');
					SegmentWriter.appendSegment(sb, pin, ' ', "<password/>", ' ');
					sb.append(getLanguage());

					// The confirmation fills in the card saved at Submit and the amount from the
					// reply; showDialog(1) then presents it.
					String template = getResources().getString(R.string.confirmreaboneepay);

					String message = template
							.replace("<card number>", AppSettings.getDomain())
							.replace("<amount>", amount);

					FormsActivity.messageBuffer.append(message);
				
					showDialog(1);
					ResponseRouter.identiqueDetailsLoaded = false;
				}
			});
		} else {
			// Any other reply is stored in local history and the history screen is opened; the
			// method still returns true.
			LocalDatabase.addHistory(this, message);
			Intent intent = new Intent(this, HistoryActivity.class);
			startActivity(intent);
		}
		
		return true;
	}

	@Override
	public void onClick(View v) {

		String authCode;

		switch (v.getId()) {

		case R.id.button1:// Submit

			// Null when no cards are stored; it is only read below after the length check.
			String cardNumber = cardNumbers.length > 0 ? cardNumbers[selectedCardIndex] : null;
			
			// The stored card is used only when nothing is typed, cards exist and the selected
			// entry has no lowercase letter; an entry containing a lowercase letter falls through,
			// so the typed field must be filled.
			if (EncodingUtils.isEmpty(cardNumberField.getText().toString()) && cardNumbers.length > 0
					&& !cardNumbers[selectedCardIndex].matches(".*[a-z].*")) {
				
				if (cardNumber != null) {
					cardVerificationPending = true;
					// Saved before sending because the reply handler rebuilds the payload and
					// confirmation from getDomain.
					AppSettings.setDomain(cardNumber);
					String oldCard = AppSettings.getDomain();
					
					clearBuffers();
					// For card 12345678901234 the request reads CVFY CANAL+ 1 12345678901234
					// ANDROID F.
					authCode = "CVFY CANAL+ 1 " + cardNumber + " ANDROID F";
				} else {
					return;
				}
			}  else {

				if (EncodingUtils.isEmpty(cardNumberField.getText().toString())) {
					Toast.makeText(this, getString(R.string.invalidCardNumber), Toast.LENGTH_SHORT)
							.show();
					return;
				}

				// Typed numbers need at least 14 characters; the upper bound comes from the
				// maxCardNumber filter set in onCreate.
				if (cardNumberField.getText().toString().length() < 14) {
					Toast.makeText(this, getString(R.string.invalidCardNumber), Toast.LENGTH_SHORT)
							.show();
					return;
				}

				cardVerificationPending = true;
				AppSettings.setDomain(cardNumberField.getText().toString());
				String oldCard = AppSettings.getDomain();
				
				clearBuffers();
				
				authCode = "CVFY CANAL+ 1 " + cardNumberField.getText().toString() + " ANDROID F";
			}

			
			submitRequest(authCode);
			break;
		
		case R.id.button3:// Cancel
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Sends the text by SMS in WAIT_RESPONSE mode, passing this activity and the smsprogress text.
	 */
	void submitRequest(String authcode) {
		SoapClient.showSms(this, authcode, "", SmsSender.SendMode.WAIT_RESPONSE, this, getString(R.string.smsprogress));

	}

	@Override
	public void onBackPressed() {
		// Leaving by Back resets the router's two identique flags and the pending card check; all
		// three are static, so they would otherwise carry over to the next time the form opens.
		super.onBackPressed();
		ResponseRouter.identiqueRedirected = false;
		ResponseRouter.identiqueDetailsLoaded = false;
		cardVerificationPending = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.reabonnementidentique);

		Intent comingIntent = getIntent();
		Bundle extras = comingIntent.getExtras();

		//**** Load list to disply
		subscriptionIds = AppSettings.getFileNames();
		cardNumbers     = AppSettings.getLabels();
		amount          = AppSettings.getEmail();
		customerName    = AppSettings.getFirstName();
		pin             = AppSettings.getName();
		serviceName     = AppSettings.getHost();
		accountType     = AppSettings.getImei();
		
		//**** Binds click of submit button
		final Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(this);

		//**** Binds click of cancel button
		final Button cancelButton = (Button) findViewById(R.id.button3);

		cancelButton.setOnClickListener(this);

		cardNumbersField = ((EditText) findViewById(R.id.etCardNumbers));
		cardNumberField = ((EditText) findViewById(R.id.editText1));
		// Typed input passes referenceFilter and is cut at the maxCardNumber resource length.
		cardNumberField.setFilters(new InputFilter[] { referenceFilter, new InputFilter.LengthFilter(this.getResources().getInteger(R.integer.maxCardNumber)) });
		
		cardLabel = (TextView) findViewById(R.id.textView1);
		cardLayout = (LinearLayout) findViewById(R.id.linearLayout1);
		planSpinner = (Spinner) findViewById(R.id.spinner1);
		

		// With stored cards, the field shows the first one and a tap opens a list of all of them;
		// the chosen index becomes selectedCardIndex for Submit.
		if (cardNumbers.length != 0) {
			cardNumbersField.setText(cardNumbers[0]);
			cardNumbersField.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				
					builder.setTitle(v.getContext().getResources().getString(R.string.app_name));
					builder.setItems(cardNumbers, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							selectedCardIndex = item;
							cardNumbersField.setText(cardNumbers[selectedCardIndex]);
						}
					});
					builder.show();
				}
			});
			
			
		}

		// With more than three stored cards the manual entry row is hidden, so the typed field
		// stays empty and Submit takes the stored-card branch unless the selected entry has a
		// lowercase letter.
		if (cardNumbers.length > 3) {
			cardLayout.setVisibility(View.GONE);
			cardNumberField.setVisibility(View.GONE);
			cardLabel.setVisibility(View.GONE);
		}

		final View mainLayout = findViewById(R.id.btnMenu);
		mainLayout.setOnClickListener(new MenuClickListener());
	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


}
