/*
 * Shows a service form whose visible fields depend on the menu name passed in the launching
 * intent, then builds a request payload and a confirmation text when the submit button is pressed.
 * onCreate reads the title, menu name, key and sub-key extras, shows only the widgets the chosen
 * service needs, and wires spinner listeners that store the chosen voucher or package in fields.
 * onClick reads those fields and the inherited linkedText, validates input through
 * EditTextValidator, fills the inherited payloadBuffer, appends the text to messageBuffer and
 * opens dialog 1. Both methods branch on the same menu name resource comparisons, so a new service
 * needs a branch in each.
 */
package com.tordatra.etisalat.forms;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.style.URLSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.ObjectCaster;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

/**
 * Acts as the click listener for its own submit button, registered in onCreate.
 */
public class MoovAffairesActivity extends FormsActivity implements OnClickListener 
{
	private LinearLayout formLayout;
	private EditText msisdnField;
	private EditText amountField;
	private EditText cardNumberField;
	
	private TextView cardNumberLabel;
	private TextView msisdnLabel;
	private TextView amountLabel;
	private TextView packageLabel;
	private TextView voucherLabel;
	
	private Spinner packageSpinner;
	private Spinner voucherSpinner;
	
	private String titleName;
	private String menuName;
	/**
	 * Command key and sub-key from the intent extras; they open the payload, and every branch
	 * except regular top-up also uses the sub-key.
	 */
	private String key;
	private String subKey;
	
	/**
	 * Voucher text last picked in the voucher spinner; read by the ipi9 and moovpro branches of
	 * onClick.
	 */
	private String selectedAmount;
	
	/**
	 * Position last reported by the package spinner listener, -1 until it runs; used to index the
	 * package code array.
	 */
	private int selectedPackageIndex = -1;
	
	@Override
	public void onClick(View v) 
	{
		// Only the submit button starts a request; clicks on other views are ignored.
		if(v.getId() == R.id.button1)
		{
			String msisdn = null;
			String amount;
			String message = "";
			
			if(menuName.equals(getResources().getString(R.string.regulartopup)))
			{
				// Text shown in the confirmation; the number sent is taken from the link
				String displayMsisdn;
				
				// A non-null linkedText means the number came from a link, so the first URLSpan
				// must exist. For example, link text Home with URL 12345678 shows as Home
				// (12345678) but sends 12345678.
				if(linkedText != null)
				{
					URLSpan[] urls = linkedText.getSpans(0, linkedText.length(), URLSpan.class);
					displayMsisdn = linkedText.toString() + " (" + urls[0].getURL() + ")";
					
					msisdn = urls[0].getURL();
				}
				else
				{	
					// The validator returns null for invalid input, and the early return leaves
					// the buffers and dialog untouched.
					msisdn = EditTextValidator.validateMsisdn(msisdnField);		
					
					if(msisdn == null)
						return;
					
					displayMsisdn = msisdn;
				}
					
				amount = EditTextValidator.validateAmount(amountField);
				
				if(amount == null)
					return;
				
				// Cleared only after all input has validated, so an early return above keeps the
				// previous buffer contents.
				clearBuffers();
				
				StringBuilder tempBuffer = payloadBuffer;

				// Tokens are passed in this order: key, MOOVAFFAIRE, number, amount, then the
				// literal <password/> tag and the language, with spaces as separators.
				SegmentWriter.appendSegment(tempBuffer, key, ' ', "MOOVAFFAIRE", ' ');
				SegmentWriter.appendSegment(tempBuffer, msisdn, ' ', amount, ' ');
				tempBuffer.append("<password/>").append(' ').append(getLanguage());
				
				// Fills the <amount> and <msisdn> placeholders of the confirmtopup template, using
				// the display form that may include link text.
				message = getResources().getString(R.string.confirmtopup).replace("<amount>", amount).replace("<msisdn>", displayMsisdn);
			}
			else if(menuName.equals(getResources().getString(R.string.ipi9)))
			{
				String voucher;
				
				if(linkedText != null)
				{
					URLSpan[] urls = linkedText.getSpans(0, linkedText.length(), URLSpan.class);
					msisdn = linkedText.toString() + " (" + urls[0].getURL() + ")";
					
					// The link URL replaces the combined text, so both the payload and the
					// confirmation use the bare number.
					msisdn = urls[0].getURL();
				}
				else
				{	
					msisdn = EditTextValidator.validateMsisdn(msisdnField);		
					
					if(msisdn == null)
						return;
				}
				
				// The voucher comes from the spinner listener rather than a text field, so there
				// is no validation step before it is sent.
				voucher = selectedAmount;

				clearBuffers();
				
				StringBuilder tempBuffer = payloadBuffer;
				
				// Order: key, sub-key, MOOVAFFAIRE, number, voucher, <password/>, language.
				tempBuffer.append(key).append(' ');
				SegmentWriter.appendSegment(tempBuffer, subKey, ' ', "MOOVAFFAIRE", ' ');
				tempBuffer.append(msisdn).append(' ');
				SegmentWriter.appendSegment(tempBuffer, voucher, ' ', "<password/>", ' ');
				tempBuffer.append(getLanguage());
				
				// Produces text such as Dest: 12345678|Amount: 500.
				message = 
						new StringBuilder().
						append("Dest: ").
						append(msisdn).
						append("|Amount: ").
						append(voucher).toString();
			}
			else if(menuName.equals(getResources().getString(R.string.moovpro)))
			{
				String voucher;
				
				if(linkedText != null)
				{
					URLSpan[] urls = linkedText.getSpans(0, linkedText.length(), URLSpan.class);
					msisdn = linkedText.toString() + " (" + urls[0].getURL() + ")";
					
					msisdn = urls[0].getURL();
				}
				else
				{	
					msisdn = EditTextValidator.validateMsisdn(msisdnField);		
					
					if(msisdn == null)
						return;
				}
				
				voucher = selectedAmount;
				
				clearBuffers();
				
				StringBuilder tempBuffer = payloadBuffer;
				
				tempBuffer.append(key).append(' ');
				SegmentWriter.appendSegment(tempBuffer, subKey, ' ', "MOOVAFFAIRE", ' ');
				tempBuffer.append(msisdn).append(' ');
				SegmentWriter.appendSegment(tempBuffer, voucher, ' ', "<password/>", ' ');
				tempBuffer.append(getLanguage());
				
				message = 
						new StringBuilder().
						append("Dest: ").
						append(msisdn).
						append("|Amount: ").
						append(voucher).toString();

			}
			else if(menuName.equals(getResources().getString(R.string.satcon)))
			{
				// Read before the number is checked. The label spinner position indexes the code
				// array, so both arrays must list the packages in the same order and have the same
				// length.
				String pkgCode = getResources().getStringArray(R.array.satcon_packagecode_array)[selectedPackageIndex];
				
				if(linkedText != null)
				{
					URLSpan[] urls = linkedText.getSpans(0, linkedText.length(), URLSpan.class);
					msisdn = linkedText.toString() + " (" + urls[0].getURL() + ")";
					
					msisdn = urls[0].getURL();
				}
				else
				{	
					msisdn = EditTextValidator.validateMsisdn(msisdnField);		
					
					if(msisdn == null)
						return;
				}
				
				// The card number is checked after the phone number, and null from either
				// validator stops the submit.
				String satconCardNumber = EditTextValidator.validateSatconCardNumber(cardNumberField);
				
				if(satconCardNumber == null)
					return;
				
				clearBuffers();
				StringBuilder tempBuffer = payloadBuffer;
				
				tempBuffer.append(key).append(' ');
				SegmentWriter.appendSegment(tempBuffer, subKey, ' ', "MOOVAFFAIRE", ' ');
				
				// Order: key, sub-key, MOOVAFFAIRE, number, card number, package code,
				// <password/>, language.
				SegmentWriter.appendSegment(tempBuffer, msisdn, ' ', satconCardNumber, ' ');
				SegmentWriter.appendSegment(tempBuffer, pkgCode, ' ', "<password/>", ' ');
				tempBuffer.append(getLanguage());
				
				// Produces text such as Dest: 12345678|CardNo.: 1234|Package: followed by the
				// package code.
				message = 
						new StringBuilder().
						append("Dest: ").
						append(msisdn).
						append("|CardNo.: ").
						append(satconCardNumber).
						append("|Package: ").
						append(pkgCode).toString();
			}
			
			// Every branch that did not return reaches here. If the menu name matches no branch,
			// the appended message is empty.
			messageBuffer.append(message);
			showDialog(1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.moovaffaireslayout);
		
		View submitButton = findViewById(R.id.button1);
		submitButton.setOnClickListener(this);
		
		// The launching intent must carry extras. titlename and menuname label the two title bars,
		// and menuname also chooses which widgets appear and which onClick branch runs.
		Bundle bundle = getIntent().getExtras();
		
		titleName = bundle.getString("titlename");
		menuName = bundle.getString("menuname");
		key = bundle.getString("key");
		subKey = bundle.getString("subkey");
		
		((TextView)findViewById(R.id.titlebar)).setText(titleName);
		((TextView)findViewById(R.id.titlebar2)).setText(menuName);
		
		formLayout = (LinearLayout)findViewById(R.id.linearLayout1);
		formLayout.setVisibility(View.VISIBLE);
		
		msisdnLabel = (TextView)findViewById(R.id.textView1);
		msisdnLabel.setVisibility(View.VISIBLE);
		
		msisdnField = (EditText)findViewById(R.id.editText1);
		
		// Regular top-up shows only the number and amount fields.
		if(menuName.equals(getResources().getString(R.string.regulartopup)))
		{
			amountLabel = (TextView)findViewById(R.id.textView2);
			amountLabel.setVisibility(View.VISIBLE);
			
			amountField = (EditText)findViewById(R.id.editText2);
			amountField.setVisibility(View.VISIBLE);

			cardNumberLabel = (TextView)findViewById(R.id.textView3);
			cardNumberLabel.setVisibility(View.GONE);
			
			cardNumberField = (EditText)findViewById(R.id.editText3);
			cardNumberField.setVisibility(View.GONE);
			
			packageLabel = (TextView)findViewById(R.id.textView4);
			packageLabel.setVisibility(View.GONE);
			
			packageSpinner = (Spinner)findViewById(R.id.spinner1);
			packageSpinner.setVisibility(View.GONE);
			
			voucherLabel = (TextView)findViewById(R.id.textView5);
			voucherLabel.setVisibility(View.GONE);
			
			voucherSpinner = (Spinner)findViewById(R.id.spinner2);
			voucherSpinner.setVisibility(View.GONE);
		}
		else if(menuName.equals(getResources().getString(R.string.ipi9)) 
				|| menuName.equals(getResources().getString(R.string.moovpro)))
		{
			amountLabel = (TextView)findViewById(R.id.textView2);
			amountLabel.setVisibility(View.GONE);
			
			amountField = (EditText)findViewById(R.id.editText2);
			amountField.setVisibility(View.GONE);
			
			cardNumberLabel = (TextView)findViewById(R.id.textView3);
			cardNumberLabel.setVisibility(View.GONE);
			
			cardNumberField = (EditText)findViewById(R.id.editText3);
			cardNumberField.setVisibility(View.GONE);
			
			packageLabel = (TextView)findViewById(R.id.textView4);
			packageLabel.setVisibility(View.GONE);
			
			packageSpinner = (Spinner)findViewById(R.id.spinner1);
			packageSpinner.setVisibility(View.GONE);
			
			voucherLabel = (TextView)findViewById(R.id.textView5);
			voucherLabel.setVisibility(View.VISIBLE);
			
			voucherSpinner = (Spinner)findViewById(R.id.spinner2);
			voucherSpinner.setVisibility(View.VISIBLE);
		}
		else
		{
			amountLabel = (TextView)findViewById(R.id.textView2);
			amountLabel.setVisibility(View.GONE);
			
			amountField = (EditText)findViewById(R.id.editText2);
			amountField.setVisibility(View.GONE);
			
			cardNumberLabel = (TextView)findViewById(R.id.textView3);
			cardNumberLabel.setVisibility(View.VISIBLE);
			
			cardNumberField = (EditText)findViewById(R.id.editText3);
			cardNumberField.setVisibility(View.VISIBLE);
			// Card input uses the inherited amountFilter plus a length cap read from the
			// maxSatconCardNumber integer resource.
			cardNumberField.setFilters
			(
	                new InputFilter[] { 
	            			amountFilter, 
	            			new InputFilter.LengthFilter(getResources().getInteger(R.integer.maxSatconCardNumber)) }
				);
			
			packageLabel = (TextView)findViewById(R.id.textView4);
			packageLabel.setVisibility(View.VISIBLE);
			
			packageSpinner = (Spinner)findViewById(R.id.spinner1);
			packageSpinner.setVisibility(View.VISIBLE);
			
			voucherLabel = (TextView)findViewById(R.id.textView5);
			voucherLabel.setVisibility(View.GONE);
			
			voucherSpinner = (Spinner)findViewById(R.id.spinner2);
			voucherSpinner.setVisibility(View.GONE);

			// The spinner shows package labels only; onClick looks up the matching code by the
			// same position.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>
			(
					this, 
					android.R.layout.simple_spinner_item,
					getResources().getStringArray(R.array.satcon_packagelabel_array)
			);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			packageSpinner.setAdapter(adapter);
			packageSpinner.setOnItemSelectedListener
            (
                new OnItemSelectedListener() 
                {
                    public void onItemSelected
                    (
                        AdapterView<?> parent, View view, int pos, long arg3
                    )
                    {
                    	// Keeps only the position, which onClick maps to a package code.
                    	selectedPackageIndex = pos;
                    }

                    public void  onNothingSelected(AdapterView<?> parent) {}
                }
            );
		}
		
		// The voucher entries come from a separate array for each service, while the listener
		// wiring is the same for both.
		if(menuName.equals(getResources().getString(R.string.ipi9)))
		{
			ArrayAdapter<CharSequence> voucherSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.ipi9_vouchers_array, android.R.layout.simple_spinner_item);
			voucherSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			voucherSpinner.setAdapter(voucherSpinnerAdapter);
			voucherSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
			{
	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
	            {
	                // The selected item, cast to String through ObjectCaster, becomes the voucher
	                // that onClick sends and shows.
	                selectedAmount = ObjectCaster.cast(parent.getItemAtPosition(pos), String.class);
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parent) {}
	        });
		}
		else if(menuName.equals(getResources().getString(R.string.moovpro)))
		{
			// Same wiring as ipi9, but the entries come from the moovpro amounts array.
			ArrayAdapter<CharSequence> voucherSpinnerAdapter = ArrayAdapter.createFromResource(this, R.array.moovpro_amounts_array, android.R.layout.simple_spinner_item);
			voucherSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			voucherSpinner.setAdapter(voucherSpinnerAdapter);
			voucherSpinner.setOnItemSelectedListener(new OnItemSelectedListener() 
			{
	            @Override
	            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
	            {
	                selectedAmount = ObjectCaster.cast(parent.getItemAtPosition(pos), String.class);
	            }

	            @Override
	            public void onNothingSelected(AdapterView<?> parent) {}
	        });
		}
	}
}
