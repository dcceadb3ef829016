/*
 * Runs self-registration of a new account: the user fills a form, where the birthdate comes from a
 * date picker and ID type, gender, region and city come from list pickers built on resource
 * arrays. Submit validates the form, then sends an OTP request by SMS and waits for a reply; a
 * reply holding a six-digit code in parentheses opens an OTP dialog. The entered OTP goes out in a
 * second SMS, and a reply of the form REGIS:<text> triggers the KYC registration call through
 * CustomerService. Status "0" moves on to EulaActivity. Values captured during validation and date
 * picking are kept in fields and read again at the final registration step.
 */
package com.tordatra.etisalat.ecash.tg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import dialogactions.DialogAction;
import dialogactions.DialogButtonOption;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tordatra.common.EditTextValidator;
import com.tordatra.common.FormsActivity;
import com.tordatra.common.LoadingDialog;
import com.tordatra.common.LocalDatabase;
import com.tordatra.common.api.request.RegistrationRequest;
import com.tordatra.common.api.response.RegistrationResponse;
import com.tordatra.common.api.response.ResponseMessage;
import com.tordatra.common.sms.SmsSender;
import com.tordatra.common.sms.SmsSupport;
import com.tordatra.common.soap.SoapClient;
import com.tordatra.etisalat.flooz.agent.ga.R;
import com.tordatra.etisalat.models.kyc.ExtendedDataModel;
import com.tordatra.etisalat.models.kyc.SubscriberDetails;
import com.tordatra.etisalat.services.BaseApiService;
import com.tordatra.etisalat.services.CustomerService;
import com.tordatra.utils.dialogs.DialogFactory;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Represents the registration form to register a new account
 */
public class RegistrationActivity extends FormsActivity implements View.OnClickListener {
	/**
	 * Form inputs read by validateForm and submitRegistration; the four TextViews are filled only
	 * by the selection dialogs below.
	 */
	private EditText emailField, altMsisdnField, firstNameField, lastNameField, birthdateField, idNumberField; 
	private TextView idTypeView, genderView, regionView, cityView; 

	/**
	 * Each clickable row and its arrow button form a pair, and both members of a pair open the
	 * same picker.
	 */
	private LinearLayout birthdateLayout, idTypeLayout, genderLayout, regionLayout, cityLayout;
	private ImageButton idTypeButton, genderButton, regionButton, cityButton;
	
	private Button submitButton, backButton;
    /**
     * messageDialog is shared by the error, cancel-confirmation and SMS-notice dialogs, so it
     * always refers to the one assigned last; otpDialog is read by confirmCancel.
     */
    private Dialog messageDialog, otpDialog;
    private LoadingDialog loadingDialog;
    
    private Context context;
    /**
     * msisdn comes from the MSISDN intent extra and is both the SMS destination and the
     * registration target; email and altMsisdn are set by validateForm and birthdate by onDateSet,
     * and submitRegistration reads all three later, so they must be filled before the OTP round
     * trip.
     */
    private String msisdn, email, altMsisdn, birthdate;
    /**
     * Picker option lists, loaded once; a picker's index "which" indexes straight into the same
     * array that was shown, so the displayed choice and the stored text match.
     */
    private String[] idTypes, genders, regions, cities;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);
		bindViews();
	}
		
	/**
	 * Caches every view before initialize runs, because assignClickListeners dereferences these
	 * fields and would throw on any that are still null.
	 */
	private void bindViews() {
		emailField = (EditText)findViewById(R.id.edtEmail);
		altMsisdnField = (EditText)findViewById(R.id.edtAltMsisdn);
		firstNameField = (EditText)findViewById(R.id.edtFirstName);
		lastNameField = (EditText)findViewById(R.id.edtLastName);
		birthdateLayout = (LinearLayout)findViewById(R.id.llBirthdate);
		birthdateField = (EditText)findViewById(R.id.edtBirthdate);
		idTypeLayout = (LinearLayout)findViewById(R.id.llIdType);
		idTypeView = (TextView)findViewById(R.id.tvIdType);
		idTypeButton = (ImageButton)findViewById(R.id.btnIdType);
		idNumberField = (EditText)findViewById(R.id.edtIDNumber);		
		genderLayout = (LinearLayout)findViewById(R.id.llGender);
		genderView = (TextView)findViewById(R.id.tvGender);
		genderButton = (ImageButton)findViewById(R.id.btnGender);		
		regionLayout = (LinearLayout)findViewById(R.id.llRegion);
		regionView = (TextView)findViewById(R.id.tvRegion);
		regionButton = (ImageButton)findViewById(R.id.btnRegion);
		cityLayout = (LinearLayout)findViewById(R.id.llCity);
		cityView = (TextView)findViewById(R.id.tvCity);
		cityButton = (ImageButton)findViewById(R.id.btnCity);
		submitButton = (Button)findViewById(R.id.button2);		
		backButton = (Button)findViewById(R.id.button3);
		
		initialize();
	}

	/**
	 * Initialize address info, registration info, assign click listeners
	 */
	private void initialize() {		
        // context is this activity; the inner listeners and SMS and API callbacks use it for
        // resources, dialogs and toasts.
        context = this;
        loadingDialog = new LoadingDialog(context);
        // Not cancelable, so the loading dialog closes only when one of the registration callbacks
        // dismisses it.
        loadingDialog.setCancelable(false);
        loadingDialog.setTitle(getResources().getString(R.string.sending));
		
		Bundle passedData = getIntent().getExtras();
		// Without the MSISDN extra, msisdn stays null.
		if (passedData != null && passedData.containsKey("MSISDN")) {
			msisdn = passedData.getString("MSISDN");
		}		

		idTypes = context.getResources().getStringArray(R.array.idtypes);
		genders = context.getResources().getStringArray(R.array.gender);
		regions = context.getResources().getStringArray(R.array.regions);
		cities = context.getResources().getStringArray(R.array.citites);
		
		assignClickListeners();
	}
	
	/**
	 * One listener type serves all four pickers; it keeps no state and tells them apart by
	 * comparing the clicked view with the row and button fields, then sets the title and item list
	 * to match.
	 */
	private class SelectionClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			if (v == idTypeLayout || v == idTypeButton) {
				builder.setTitle(context.getResources().getString(R.string.
						selectidtypeboxhint));	
				builder.setItems(idTypes, (dialog, which) -> onIdTypeSelected(dialog, which));
			}
			else if (v == genderLayout || v == genderButton) {
				builder.setTitle(context.getResources().getString(R.string.
						select_gender));
				builder.setItems(genders, (dialog, which) -> onGenderSelected(dialog, which));
			}
			else if (v == regionLayout || v == regionButton) {
				builder.setTitle(context.getResources().getString(R.string.
						selectregionboxhint));
				builder.setItems(regions, (dialog, which) -> onRegionSelected(dialog, which));
			}
			else if (v == cityLayout || v == cityButton) {
				builder.setTitle(context.getResources().getString(R.string.
						selectcityboxhint));
				builder.setItems(cities, (dialog, which) -> onCitySelected(dialog, which));
			}
			AlertDialog dialog = builder.create();
			dialog.show();
		}

		/**
		 * Each handler copies the chosen entry into its TextView; the list dialog closes itself
		 * after an item is picked, so no dismiss call is needed here.
		 */
		private void onIdTypeSelected(DialogInterface dialog, int which) {
			idTypeView.setText(idTypes[which]);
		}

		private void onGenderSelected(DialogInterface dialog, int which) {
			genderView.setText(genders[which]);
		}

		private void onRegionSelected(DialogInterface dialog, int which) {
			regionView.setText(regions[which]);
		}

		private void onCitySelected(DialogInterface dialog, int which) {
			cityView.setText(cities[which]);
		}
		
	}

	/**
	 * The birthdate views and the two buttons go to the activity's own onClick, while each picker
	 * view gets its own SelectionClickListener instance.
	 */
	private void assignClickListeners() {
		birthdateLayout.setOnClickListener(this);
		birthdateField.setOnClickListener(this);		
		
		idTypeLayout.setOnClickListener(new SelectionClickListener());
		idTypeButton.setOnClickListener(new SelectionClickListener());		
		
		genderLayout.setOnClickListener(new SelectionClickListener());
		genderButton.setOnClickListener(new SelectionClickListener());		
		
		regionLayout.setOnClickListener(new SelectionClickListener());
		regionButton.setOnClickListener(new SelectionClickListener());	
		
		cityLayout.setOnClickListener(new SelectionClickListener());
		cityButton.setOnClickListener(new SelectionClickListener());		
		
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
	}
	
	@Override
	/**
	 * Handles the birthdate picker, the submit button and the back button
	 */
	public void onClick(View v) {
		if (v == birthdateField || v == birthdateLayout) {
			// The picker opens at 1 January 1980 (month index 0), and the chosen month arrives
			// zero-based, which is what Calendar.set in formatDate expects.
			new DatePickerDialog(context, (view, y, m, d) -> onDateSet(view, y, m, d), 1980, 0, 1).show();

		}
		else if (v == submitButton) {
			// An OTP is requested only after every field passes; validateForm has already shown
			// the reason when it returns false.
			if (validateForm()) {
				requestOtp();				
			}			
		}
		else if (v == backButton) {			
			// Back returns to SplashActivity and finishes this form, dropping whatever was
			// entered.
			Intent intent = new Intent(this, SplashActivity.class);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Keeps two renderings of the same date: for 1980, month 0, day 1, birthdate becomes
	 * "01011980" for the request and the field shows "01/01/80".
	 */
	private void onDateSet(DatePicker view, int y, int m, int d) {
		birthdate = formatDate(y, m, d, "ddMMyyyy");
		birthdateField.setText(formatDate(y, m, d, "dd/MM/yy"));
	}

    private static void dismissDialog(DialogInterface dialog, int dialogId) {
        dialog.dismiss();
    }

    private static void closeDialog(DialogInterface dialog, int dialogId) {
        dialog.dismiss();
    }

	/**
	 * Cancel confirmed: closes the confirmation, then the OTP dialog, then this activity;
	 * otpDialog must already be set by showOtpDialog.
	 */
	private void confirmCancel(DialogInterface dialog, int dialogId) {
		dialog.dismiss();
		otpDialog.dismiss();
		finish();
	}
	
	/**
	 * Builds a Calendar for y, m (zero-based) and d and formats it in the device locale; if
	 * anything throws, the trace is printed and null is returned.
	 */
	private String formatDate(int y, int m, int d, String format) {
		String calDate = null;
		try {
			Calendar cal = Calendar.getInstance();
			cal.set(y, m, d);
			SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());		
			calDate = sdf.format(cal.getTime());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return calDate;
	}

	/**
	 * Not cancelable, so the user must press OK; the dialog replaces whatever messageDialog held
	 * before.
	 */
	private void showErrorMessage(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(message);
		builder.setPositiveButton(R.string.okay, (dialog, which) -> dialog.dismiss());
		messageDialog = builder.create();
		messageDialog.show();
	}

	/**
	 * Checks fields in screen order and stops at the first failure, showing its message; on
	 * success, email and altMsisdn are left holding the normalized values that submitRegistration
	 * sends.
	 */
	private Boolean validateForm() {
		email = EditTextValidator.validateEmailText(emailField);
		if (email == null || email.isEmpty()) {
			showErrorMessage(context.getResources().getString(R.string.invalidemailaddress));
			return false;
		}

		// the alternate number is optional, but must be valid when given
		altMsisdn = null;
		if (!altMsisdnField.getText().toString().trim().isEmpty()) {
			// Only a non-blank entry is normalized; a null or empty result counts as invalid and
			// blocks submission.
			altMsisdn = EditTextValidator.normalizeMsisdn(altMsisdnField, "228");
			if (altMsisdn == null || altMsisdn.isEmpty()) {
				showErrorMessage(context.getResources().getString(R.string.invalidaltmsisdn));
				return false;
			}
		}

		if (lastNameField.getText().toString().trim().isEmpty()) {
			showErrorMessage(context.getResources().getString(R.string.invalid_lastname));
			return false;
		}

		if (firstNameField.getText().toString().trim().isEmpty()) {
			showErrorMessage(context.getResources().getString(R.string.invalid_firstname));
			return false;
		}

		// Checks the visible field, which onDateSet fills at the same time as birthdate.
		if (birthdateField.getText().toString().trim().isEmpty()) {
			showErrorMessage(context.getResources().getString(R.string.invalidbirthdate));
			return false;
		}

		if (idTypeView.getText().toString().trim().isEmpty()) {
			showErrorMessage(context.getResources().getString(R.string.invalididtype));
			return false;
		}

		if (idNumberField.getText().toString().trim().isEmpty()) {
			showErrorMessage(context.getResources().getString(R.string.invalididnumber));
			return false;
		}

		if (genderView.getText().toString().trim().isEmpty()) {
			showErrorMessage(context.getResources().getString(R.string.invalid_gender));
			return false;
		}

		if (regionView.getText().toString().trim().isEmpty()) {
			showErrorMessage(context.getResources().getString(R.string.invalidregion));
			return false;
		}

		if (cityView.getText().toString().trim().isEmpty()) {
			showErrorMessage(context.getResources().getString(R.string.invalidcity));
			return false;
		}

		return true;
	}

    /**
     * On any exception the trace is printed and reported to Crashlytics, and no OTP dialog
     * appears, so the user stays on the form.
     */
    private void showOtpDialog() {
        try {
            // Submit sends the code in submitOtp, and Cancel asks for confirmation rather than
            // closing straight away.
            otpDialog = DialogFactory.createOtpDialog(context,
                    context.getResources().getString(R.string.enter_otp),
                    new DialogAction(
                            context.getResources().getString(R.string.eulasubmit),
                            (view) -> submitOtp(view)),
                    new DialogAction(context.getResources().getString(R.string.cancel),
                            (view) -> showCancelDialog(view))
            );
            otpDialog.show();
        }
        catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private void showCancelDialog(View v) {
        // The OK option leads to confirmCancel, which abandons registration; the cancel option
        // only closes this prompt and keeps the OTP dialog open.
        messageDialog = DialogFactory.createTwoOptionDialog(context,
                context.getResources().getString(R.string.app_name),
                context.getResources().getString(R.string.confirmcancelreg),
                new DialogButtonOption(context.getResources().getString(R.string.cancel),
                        (dialog, which) -> dialog.dismiss()),
                new DialogButtonOption(context.getResources().getString(R.string.ok),
                        (dialog, which) -> confirmCancel(dialog, which)),
                R.style.MoovAlertDialogStyle);
        messageDialog.show();
    }
	
    /**
     * Builds the OTP request in the inherited payloadBuffer after clearBuffers(); for msisdn X the
     * text is "EULA GETOTP ANDROID X", sent to msisdn with the SMS progress text shown.
     */
    private void requestOtp() {
        clearBuffers();
        // format is: EULA GETOTP ANDROID {msisdn}
        payloadBuffer.append("EULA GETOTP").append(' ');
        payloadBuffer.append("ANDROID").append(' ');
        payloadBuffer.append(msisdn); 
        
        SoapClient.showSmsWithFlag((Activity)context, payloadBuffer.toString(), msisdn, SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {

			@Override
			public boolean onTimeout() {
				return false;
			}

			@Override
			public boolean matches(String msgBody) {
				return false;
			}

			// Only this callback acts on a reply; it moves the check to the UI thread because the
			// dialogs it opens must be created there.
			@Override
			public boolean matches2(String expectedSender, String msgBody) {
				runOnUiThread(() -> showResponse(msgBody));
				return true;
			}

			@Override
			public boolean onSendFailed() {
				return false;
			}

			@Override
			public boolean onCancelled() {
				return false;
			}

			private void showResponse(String msgBody) {
				// Matches a body with six digits directly preceded by " (" and followed by ")":
				// "abc (123456) xyz" matches, "abc(123456)" does not, and since . excludes line
				// breaks a multi-line body fails too.
				Pattern pattern = Pattern.compile("^(?<success>(?<string1>.*)(?<= \\()(?<otp>\\d{6})(?=\\))(?<string2>.*))$");
				Matcher matcher = pattern.matcher(msgBody);			
				if (matcher.matches()) {
					showOtpDialog();
				}
				else {
					// Any other reply, such as a refusal, is shown to the user as-is in a notice
					// dialog.
					messageDialog = DialogFactory.createSimpleDialog(RegistrationActivity.this.context, 
									RegistrationActivity.this.context.getResources().getString(R.string.notify), 
									msgBody, 
									new DialogButtonOption(RegistrationActivity.this.context.getResources().getString(R.string.ok), 
											(dialog, which) -> onDialogOkClicked(dialog, which)), 
									R.style.MoovAlertDialogStyle);
					messageDialog.show();
				}
			}
			
        }, context.getResources().getString(R.string.smsprogress), true);
    }

	/**
	 * Dismisses whatever messageDialog currently holds, which is the notice just shown unless
	 * another dialog was assigned to that field since.
	 */
	private void onDialogOkClicked(DialogInterface dialog, int which) {
		messageDialog.dismiss();
	}

    /**
     * For OTP 123456 the message reads "EULA OTP 123456 <device id> ANDROID <app version>".
     */
    private void submitOtp(View v) {
        // format is: EULA OTP {otp} {device-id} ANDROID {app-version}
        StringBuilder message = new StringBuilder();
        message.append("EULA OTP ");
        // The OTP is read from DialogFactory's static inputField, so this depends on that field
        // holding the OTP dialog's input when Submit is pressed.
        message.append(DialogFactory.inputField.getText().toString()).append(" ");
        message.append(LocalDatabase.getDeviceId(context)).append(" ANDROID ");
        message.append(context.getResources().getString(R.string.app_version_name));
        
        SoapClient.showSms((Activity)context, message.toString(), msisdn, SmsSender.SendMode.WAIT_RESPONSE, new SmsSupport() {

			@Override
			public boolean onTimeout() {
				return false;
			}

			@Override
			public boolean matches(String msgBody) {
				return false;
			}

			@Override
			public boolean matches2(String expectedSender, String msgBody) {
				// As with the OTP request, the reply is checked on the UI thread because it may
				// open the loading dialog.
				runOnUiThread(() -> checkRegisterResponse(msgBody));
				return true;
			}

			@Override
			public boolean onSendFailed() {
				return false;
			}

			@Override
			public boolean onCancelled() {
				return false;
			}

			private void checkRegisterResponse(String msgBody) {
				// Accepts "REGIS:" followed by one or more characters without a colon: "REGIS:OK"
				// matches, but "REGIS:" and "REGIS:a:b" do not, and those replies are ignored
				// here.
				Pattern pattern = Pattern.compile("^REGIS:([^:]+)$");
				Matcher matcher = pattern.matcher(msgBody);
				if (matcher.matches()) {
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					submitRegistration();
				}
			}			
        	
        }, context.getResources().getString(R.string.smsprogress));
    }

    /**
     * Called only after a matching REGIS reply; it combines the fields captured by validateForm
     * and onDateSet with the current trimmed text of the other inputs.
     */
    private void submitRegistration() {
    	SubscriberDetails subscriberDetails = new SubscriberDetails();
    	subscriberDetails.setEmailAddress(email);
    	subscriberDetails.setAlternateNumber(altMsisdn);
    	subscriberDetails.setFirstName(firstNameField.getText().toString().trim());
    	subscriberDetails.setLastName(lastNameField.getText().toString().trim());
    	// birthdate is in ddMMyyyy form, such as "01011980".
    	subscriberDetails.setDateOfBirth(birthdate);

		subscriberDetails.setIdDescription(idTypeView.getText().toString().trim());
		subscriberDetails.setIdNumber(idNumberField.getText().toString().trim());
    	subscriberDetails.setGender(genderView.getText().toString().trim());
		subscriberDetails.setRegion(regionView.getText().toString().trim());

    	subscriberDetails.setCity(cityView.getText().toString().trim());
    	subscriberDetails.setAccountType("OTEMP");

		ExtendedDataModel extendedDataModel = new ExtendedDataModel();
    	extendedDataModel.setSubscriberDetails(subscriberDetails);
    	
		RegistrationRequest registrationRequest = new RegistrationRequest();
		registrationRequest.setCommandId("kycegister");
		// The request id is "REG-" followed by whatever BaseApiService.withTimestamp returns for
		// msisdn.
		registrationRequest.setRequestId("REG-" + BaseApiService.withTimestamp(msisdn));
		registrationRequest.setDestination(msisdn);
		registrationRequest.setExtendedData(extendedDataModel);

		final CustomerService customerService = new CustomerService(context);
		customerService.register(registrationRequest, new BaseApiService.Callback() {

			@Override
			public boolean shouldProceed() {
				if (loadingDialog != null) {
					loadingDialog.showWithTitle(context.getResources().getString(R.string.sending));
				}
				return true;
			}

			@Override
			public void onSuccess(Object model) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				RegistrationResponse registrationResponse = (RegistrationResponse) model;
				String respStatus = registrationResponse.getStatus();
				if (respStatus.equalsIgnoreCase("0")) {
					Intent intent = new Intent(RegistrationActivity.this, EulaActivity.class);
			        startActivity(intent);
			        finish();
				}
				else {
					Toast.makeText(context, registrationResponse.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onServerError(ResponseMessage message) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(context, message.getMessage(), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFailure() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Toast.makeText(context, context.getResources().getString(R.string.datarequestfailed), Toast.LENGTH_SHORT).show();
			}
		});

    }
}
