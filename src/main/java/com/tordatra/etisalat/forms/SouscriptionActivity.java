/*
 * Collects a subscriber's first and last name, gender, ID document type and ID number, checks
 * them, and turns them into an ACTSTATUS command before opening PasswordActivity. Setup is a
 * chain: onCreate sets the layout and calls bindViews, which calls initResources, which calls
 * bindListeners. Views are therefore found before the label arrays are loaded and before listeners
 * are attached. OptionDialogListener shows a pick list and stores the chosen index in
 * selectedGender or selectedCardType. Choosing a card type also resets the number field. Submit
 * runs validateForm, then maps both indices through parallel code arrays to fill the command.
 */
package com.tordatra.etisalat.forms;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordatra.common.EditTextValidator;
import com.tordatra.common.EncodingUtils;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.RegexInputFilter;
import com.tordatra.etisalat.activity.remittance.SegmentWriter;
import com.tordatra.etisalat.flooz.agent.ga.R;

public class SouscriptionActivity extends FormsActivity implements View.OnClickListener {
	
	/**
	 * Shared by the row layouts and the image buttons of both choices. The clicked view's id
	 * decides whether the dialog lists genders or card types.
	 */
	public class OptionDialogListener implements View.OnClickListener
    {
        public void onClick(View view)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            switch(view.getId())
            {
            case R.id.genderSelect:
            case R.id.btnGender:
                builder.setTitle(R.string.select_gender);
                builder.setItems(genderLabels, new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialoginterface, int i)
                    {
                        // The index is stored as given, so genderLabels and genderCodes must list
                        // their entries in the same order.
                        genderHint.setText(genderLabels[i]);
                        selectedGender = i;
                    }

                });
                break;
            case R.id.cardTypeSelect:
            case R.id.btnCardType:
                builder.setTitle(R.string.select_cardtype);
                builder.setItems(cardTypeLabels, new android.content.DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialoginterface, int i)
                    {
                        cardTypeHint.setText(cardTypeLabels[i]);
                        selectedCardType = i;
                        // Each card type gets its own input format
                        switch (i)
                        {
                        // Case numbers follow the order of card_type_array and match the patterns
                        // in validateForm. The text is cleared first because new filters only
                        // apply to later input, so a number typed for another type would otherwise
                        // remain.
                        case 0:
                            cardNumberField.setText("");
                            cardNumberField.setHint(R.string.cniformathint);
                            // Digits and hyphens, at most 13 characters: the 4-3-4 pattern is 11
                            // digits plus 2 hyphens.
                            cardNumberField.setFilters(new android.text.InputFilter[] {
                                new RegexInputFilter("[0-9\\-]*"), new android.text.InputFilter.LengthFilter(13)
                            });
                            break;
                        case 1:
                            cardNumberField.setText("");
                            cardNumberField.setHint(R.string.passportformathint);
                            // Digits only, at most 8, which is the exact length validateForm
                            // requires.
                            cardNumberField.setFilters(new android.text.InputFilter[] {
                                new RegexInputFilter("[0-9]*"), new android.text.InputFilter.LengthFilter(8)
                            });
                            break;
                        case 2:
                            cardNumberField.setText("");
                            cardNumberField.setHint(R.string.carteelecteurformathint);
                            // At most 25 characters: the 1-3-2-2-2-2-2-4 pattern is 18 digits plus
                            // 7 hyphens.
                            cardNumberField.setFilters(new android.text.InputFilter[] {
                                new RegexInputFilter("[0-9\\-]*"), new android.text.InputFilter.LengthFilter(25)
                            });
                            break;
                        case 3:
                            cardNumberField.setText("");
                            cardNumberField.setHint(R.string.permisformathint);
                            // At most 11 characters: three groups of three digits plus two spaces.
                            cardNumberField.setFilters(new android.text.InputFilter[] {
                                new RegexInputFilter("[0-9\\s]*"), new android.text.InputFilter.LengthFilter(11)
                            });
                            break;
                        default:
                            break;
                        }
                    }

                });
                break;
            }
            builder.create().show();
        }
    }
	
	private EditText firstNameField;
	private EditText lastNameField;
	private LinearLayout genderSelect;
	private ImageButton genderButton;
	private LinearLayout cardTypeSelect;
	private ImageButton cardTypeButton;
	private TextView genderHint;
	private TextView cardTypeHint;
	private EditText cardNumberField;
	private Button backButton;
	private Button submitButton;
	private String genderLabels[];
	private String cardTypeLabels[];
	private Context context;
	/**
	 * Both selections hold -1 until the user picks an item. validateForm rejects -1, so onClick
	 * uses them as array indexes only after validation.
	 */
	private int selectedGender;
	private int selectedCardType;
	private String genderCodes[];
	private String cardTypeCodes[];

	public SouscriptionActivity() {
		selectedGender = -1;
		selectedCardType = -1;
	}
	
	/**
	 * Returns true only when every check passes. A null or empty result from either name validator
	 * returns false at once, with no toast or focus change from this method. The remaining checks
	 * run in order, and the first one that fails shows its toast and brings its view to the front.
	 */
	private boolean validateForm() {
		if (EncodingUtils.isEmpty(EditTextValidator.validateFirstName(firstNameField))) {
			 return false;
		}
		if (EncodingUtils.isEmpty(EditTextValidator.validateLastName(lastNameField))) {
			return false;
		}
		View view = null;
		if (selectedGender < 0) {
			showToast(getResources().getString(R.string.invalid_gender));
			view = genderSelect;
		}
		else if (selectedCardType < 0) {
			showToast(getResources().getString(R.string.invalid_cardtype));
			view = cardTypeSelect;
		}
		else if (firstNameField.getText().toString().matches("[0-9]")) {
			showToast(getResources().getString(R.string.invalid_firstname));
			view = firstNameField;
		}
		else if (lastNameField.getText().toString().matches("[0-9]")) {
			showToast(getResources().getString(R.string.invalid_lastname));
			view = lastNameField;
		}
		else {
			// The whole number must match the pattern for the chosen type. For example, type 0
			// accepts 1234-567-8901 but rejects 12345678901, which falls through to the
			// card-number toast.
			switch (selectedCardType) {
			case 0: 
				if (cardNumberField.getText().toString().matches("([0-9]{4})-([0-9]{3})-([0-9]{4})")) {
					return true;
				}
				break; 
			case 1: 
				if (cardNumberField.getText().toString().matches("([0-9]{8})")) {
					return true;
				}
				break; 
			case 2: 
				if (cardNumberField.getText().toString().matches("([0-9]{1})-([0-9]{3})-([0-9]{2})-([0-9]{2})-([0-9]{2})-([0-9]{2})-([0-9]{2})-([0-9]{4})")) {
					return true;
				}
				break;
			case 3: 
				if (cardNumberField.getText().toString().matches("([0-9]{3}) ([0-9]{3}) ([0-9]{3})")) {
					return true;
				}
				break; 
			// Any index outside 0–3 passes without a number check.
			default:
				return true;
			}
			showToast(getResources().getString(R.string.invalid_cardnumber));
			view = cardNumberField;
		}
		// Reached only after a failing branch has set view.
		view.bringToFront();
		return false;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			// Back button: leaves the form through the normal back handling without building
			// anything.
			super.onBackPressed();
			break; 
		case R.id.button2:
			if (validateForm()) {
				String firstName = firstNameField.getText().toString();
				String lastName = lastNameField.getText().toString();
				// Safe to index here because validateForm has already rejected the -1 defaults.
				String genderCode = genderCodes[selectedGender];
				String cardTypeCode = cardTypeCodes[selectedCardType];
				String idNumber = cardNumberField.getText().toString();
				// Each template token is replaced in turn. Spaces inside values become
				// underscores, so each field stays a single space-separated token; for example
				// "two words" becomes two_words.
				String psCmd = "ACTSTATUS <prenom/> <nom/> <gender/> <idnumber/> NA TEMP <idtype/>";
				psCmd = psCmd.replace("<prenom/>", firstName.replaceAll(" ", "_"));
				psCmd = psCmd.replace("<nom/>", lastName.replaceAll(" ", "_"));
				psCmd = psCmd.replace("<gender/>", genderCode);
				psCmd = psCmd.replace("<idnumber/>", idNumber.replaceAll(" ", "_"));
				psCmd = psCmd.replace("<idtype/>", cardTypeCode.replaceAll(" ", "_"));
				StringBuilder sb = payloadBuffer;
				// The command is wrapped by SegmentWriter with the literal <password/> token, and
				// the language is appended after it.
				SegmentWriter.appendSegment(sb, psCmd, ' ', "<password/>", ' ');
				sb.append(getLanguage());
				
				// finish() removes this form from the back stack, so going back from
				// PasswordActivity does not return here.
				Intent intent = new Intent(this, PasswordActivity.class);
				startActivity(intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Bind Listeners
	 */
	protected void bindListeners() {
		// Each selector view gets its own OptionDialogListener instance, and the form buttons
		// share this activity's onClick.
		View view = findViewById(R.id.btnMenu);
    	view.setOnClickListener(new MenuClickListener());
		genderSelect.setOnClickListener(new OptionDialogListener());
		genderButton.setOnClickListener(new OptionDialogListener());
		cardTypeSelect.setOnClickListener(new OptionDialogListener());
		cardTypeButton.setOnClickListener(new OptionDialogListener());
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
	/**
	 * Init resources
	 */
	protected void initResources() {
		// OptionDialogListener uses this context to build its dialogs.
		context = this;
		// Labels and codes are parallel arrays read with the same selected index.
		genderLabels = getResources().getStringArray(R.array.gender_array);
		genderCodes = getResources().getStringArray(R.array.gender_code_array);
		cardTypeLabels = getResources().getStringArray(R.array.card_type_array);
		cardTypeCodes = getResources().getStringArray(R.array.card_type_code_array);
		// Runs last, once the arrays the listeners read have been loaded.
		bindListeners();
	}
	
	/**
	 * Bind Views
	 */
	protected void bindViews() {
		firstNameField = (EditText) findViewById(R.id.edtFirstname);
		lastNameField = (EditText) findViewById(R.id.edtLastname);
		genderSelect = (LinearLayout) findViewById(R.id.genderSelect);
		genderButton = (ImageButton) findViewById(R.id.btnGender);
		cardTypeSelect = (LinearLayout) findViewById(R.id.cardTypeSelect);
		cardTypeButton = (ImageButton) findViewById(R.id.btnCardType);
		genderHint = (TextView) findViewById(R.id.tvGenderHint);
		cardTypeHint = (TextView) findViewById(R.id.tvCardTypeHint);
		cardNumberField = (EditText) findViewById(R.id.edtCardNumber);
		backButton = (Button) findViewById(R.id.button1);
		submitButton = (Button) findViewById(R.id.button2);
		// setFilters replaces any filters set in the layout, so alphaSpaceFilter alone limits what
		// the name fields accept.
		firstNameField.setFilters(new InputFilter[] { alphaSpaceFilter });
		lastNameField.setFilters(new InputFilter[] { alphaSpaceFilter });
		initResources();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.souscriptionlayout);
		bindViews();
	}
}
