/*
 * Holds static checks for values typed into EditText fields. Most methods read the text through
 * getTrimmedText and compare its length with an integer resource fetched by getIntegerResource.
 * When the text is too short they call showToastAndFocus with a message resource and return null;
 * otherwise they return the text. A few show a plain Toast and leave focus where it is. Amounts
 * are parsed as BigDecimal, and phone numbers go through validateMsisdn and then normalizeMsisdn,
 * which returns "" rather than null on rejection. Email and IBAN checks rely on
 * Patterns.EMAIL_ADDRESS and IbanValidator, and no state is kept between calls.
 */
package com.tordatra.common;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import com.tordatra.etisalat.flooz.agent.ga.R;

import java.math.BigDecimal;

import static com.tordatra.common.EditTextResources.getIntegerResource;
import static com.tordatra.common.EditTextUtils.getTrimmedText;
import static com.tordatra.common.EditTextFeedback.showToastAndFocus;

/**
 * Every method is static and the class declares no fields, so calls can be made in any order from
 * any screen that owns the fields.
 */
public class EditTextValidator {

    /**
     * Returns true when the parsed value lies outside the inclusive range start..end. With start 1
     * and end 12, "0" and "13" give true while "1" and "12" give false. Integer.parseInt throws
     * NumberFormatException for text that is not a plain integer, such as "" or "1.5", and that
     * exception reaches the caller.
     */
    public static boolean isOutOfRange(int start , int end , String value) {
    int in = Integer.parseInt(value);
        if (in < start || in > end) {
          return true;
        } else {
          return false;
        }
    }



    /**
     * Passes the untrimmed field text to validateEmailAddress, so a leading or trailing space
     * makes the whole-string pattern match fail and the result null; no message is shown.
     */
    public static String validateEmailText(@NonNull final EditText field) {
        return validateEmailAddress(field.getText().toString());
    }



    /**
     * Returns the address unchanged only when it matches Patterns.EMAIL_ADDRESS over its whole
     * length. It returns null when EncodingUtils.isEmpty reports it empty or the match fails, and
     * unlike validateEmail it shows nothing to the user.
     */
    public static String validateEmailAddress(@NonNull final String email) {
        if (EncodingUtils.isEmpty(email)) return null;
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches())
            return null;
        return email;
    }

    /**
     * Wraps the string in a new EditText built from context so that normalizeMsisdn can apply its
     * minMsisdn check and country-code rules to plain text. The result is the normalised number or
     * "", and the inner validateMsisdn may still show its Toast through that context.
     */
    public static String validateMsisdn(Context context, String msisdn, String countryCode) {
        EditText resources = new EditText(context);
        resources.setText(msisdn);
        String validEmail = normalizeMsisdn(resources, countryCode);
        return validEmail;
    }



    /**
     * Rejects the name when it is shorter than minBDisplayName, or when
     * LocalDatabase.getBeneficiary returns a non-empty array whose first entry differs from value.
     * Because && binds tighter than ||, the condition reads A || (B && C).
     */
    public static String validateDisplayName(EditText field, String value) {
        String displayname = getTrimmedText(field);
        String[] benefitiaries = LocalDatabase.getBeneficiary(field.getContext(), displayname);
        // With a minimum of 3, "Al" fails at once. "Alex" passes when the lookup returns null, an
        // empty array, or an array whose first entry equals value; it fails when the lookup
        // returns {"other"} and value is "mine". The array is indexed only after its length is
        // checked, so an empty result never throws here.
        if ((displayname.length() < getIntegerResource(field, R.integer.minBDisplayName))
                || (benefitiaries != null && benefitiaries.length > 0)
                && !value.equals(benefitiaries[0]))
             {
            showToastAndFocus(field, R.string.displaynamerequired, field.getContext(), 0);
            return null;
        } else {
            return displayname;
        }
    }

    /**
     * Parses both fields as BigDecimal and adds the tip value divided by 100 to the amount, then
     * rejects totals that are not positive.
     */
    public static String validateTotalAmount(EditText field, EditText tipField) {
        BigDecimal amount;
        BigDecimal tipAmount;
        BigDecimal totalAmount;
        try {
            // An empty or unparsable amount throws from the BigDecimal constructor and is replaced
            // by zero instead of aborting the check.
            amount = new BigDecimal(field.getText().toString());
        } catch (Exception ex) {
            amount = BigDecimal.ZERO;
        }

        try {
            // The tip is parsed the same way, so an empty tip field simply adds nothing.
            tipAmount = new BigDecimal(tipField.getText().toString());
        } catch (Exception ex) {
            tipAmount = BigDecimal.ZERO;
        }

        // Rounding mode 2 is BigDecimal.ROUND_CEILING, so the scaled tip rounds toward positive
        // infinity at two decimals. Tip "250" gives 2.50, and tip "0.5" gives 0.005, which becomes
        // 0.01. Dividing by 100 always terminates, so divide without a MathContext cannot throw
        // here.
        tipAmount = tipAmount.divide(new BigDecimal(100)).setScale(2, 2);
        totalAmount = amount.add(tipAmount);
        // A total of zero or less is rejected. Amount "" with tip "" gives 0.00 and shows
        // amountrequired, while amount "10" with tip "250" returns "12.50".
        if (totalAmount.compareTo(BigDecimal.ZERO) <= 0) {
            showToastAndFocus(field, R.string.amountrequired, field.getContext(), 0);
            return null;
        } else {
            // Scaling again keeps exactly two decimals even when the amount had more. For example,
            // 10.125 plus 0.01 is 10.135, which is returned as "10.14" under ceiling rounding.
            return "" + totalAmount.setScale(2, 2);
        }
    }

    public static String validateAmount(EditText field) {
        BigDecimal amount;
        try {
            // Rounds the parsed amount up to a whole number with ROUND_CEILING before the sign
            // check. So "12.01" returns "13" and "0.2" returns "1", while "-0.5" becomes 0 and is
            // rejected, as are empty or unparsable texts.
            amount = new BigDecimal(field.getText().toString()).setScale(0, BigDecimal.ROUND_CEILING);
        } catch (Exception ex) {
            amount = BigDecimal.ZERO;
        }

        if (amount.compareTo(BigDecimal.ZERO) <= 0) {
            showToastAndFocus(field, R.string.amountrequired, field.getContext(), 0);
            return null;
        } else {
            return "" + amount;
        }
    }

    /**
     * Returns the number with every "+" and space removed. When it has exactly minAltMsisdn
     * characters, countryCode is prefixed. On rejection it returns "". Any length other than
     * minAltMsisdn or maxAltMsisdn is always rejected. validateMsisdn has already shown its
     * own message when the trimmed text is shorter than minMsisdn.
     */
    public static String normalizeMsisdn(EditText field, String countryCode) {
        // A short entry makes validateMsisdn return null after its Toast, and this method then
        // returns "" without running any further check.
        String msisdn = validateMsisdn(field);
        if (EncodingUtils.isEmpty(msisdn)) return "";
        String regex = "\\+";
        String altregex = " ";
        // Both characters are removed everywhere, not only at the ends, so "+228 90 12 34 56"
        // becomes "22890123456" before any length rule is applied.
        msisdn = msisdn.replaceAll(regex, "");
        msisdn = msisdn.replaceAll(altregex, "");
        // Stripping can push the number below minMsisdn even after validateMsisdn passed,
        // which is why the length is checked again.
        boolean valid = !EncodingUtils.isEmpty(msisdn);
        if (valid && msisdn.length() < field.getResources().getInteger(R.integer.minMsisdn)) {
            valid = false;
        }

        // The full-length form must already start with countryCode. With maxAltMsisdn at 11 and
        // countryCode "228", "22890123456" stays valid but "33690123456" is rejected. Only the
        // first three characters are compared, so a countryCode of any other length never matches
        // here.
        if (msisdn.length() == field.getResources().getInteger(R.integer.maxAltMsisdn)) {
            String first = msisdn.substring(0, 3);
            if (!first.equals(countryCode)) {
                valid = false;
            }
        } else {
            // short numbers get the country code prepended
            if (msisdn.length() == field.getResources().getInteger(R.integer.minAltMsisdn)) {
                // With minAltMsisdn at 8 and countryCode "228", "90123456" becomes "22890123456".
                // The prefix is added even when valid is already false, but the final check then
                // discards the result.
                msisdn = countryCode + msisdn;
            } else {
                valid = false;
            }
        }

        // A failure from any earlier step, including the minMsisdn recheck, overrides the length
        // branch, so callers only ever see the normalised number or "".
        if (!valid) {
            return "";
        }
        return msisdn;
    }

    /**
     * Shows destinationrequired as a plain Toast and keeps focus where it is, unlike most
     * validators here. This method removes no characters itself; normalizeMsisdn strips "+" and
     * spaces afterwards.
     */
    public static String validateMsisdn(EditText field) {
        String destination = getTrimmedText(field);
        if (destination.length() < getIntegerResource(field, R.integer.minMsisdn)) {
            Context context = field.getContext();
            Toast.makeText(context,
                    field.getResources().getString(R.string.destinationrequired),
                    Toast.LENGTH_SHORT).show();
            return null;
        } else {
            return destination;
        }
    }

    /**
     * Reuses minMsisdn as its minimum. validateReference, validatePointOfSale,
     * validatePoliceNumber, validateSchoolId, validateMerchant, validateMeterNumber,
     * validateConfirmMeterNumber and validateRollNumber do the same, so changing that resource
     * moves all of these limits together.
     */
    public static String validateSerialNumber(EditText field){
        String serialnumber = getTrimmedText(field);
        if(serialnumber.length() < getIntegerResource(field, R.integer.minMsisdn)){
            showToastAndFocus(field, R.string.invalidSerialNumber, field.getContext(), 0);
            return null;
        }else{
            return serialnumber;
        }

    }

    /**
     * Like validateMsisdn(EditText), this uses a plain Toast and leaves focus where it is.
     */
    public static String validateReference(EditText field) {
        String reference = getTrimmedText(field);
        if (reference.length() < getIntegerResource(field, R.integer.minMsisdn)) {
            Context context = field.getContext();
            Toast.makeText(context,
                    field.getResources().getString(R.string.invalidreference),
                    Toast.LENGTH_SHORT).show();
            return null;
        } else {
            return reference;
        }
    }

    /**
     * Only the length is checked. With minNickname at 3, "Bob" passes and "Bo" fails; the
     * comparison is strict less-than, so a value exactly at the minimum is accepted.
     */
    public static String validateNickname(EditText field) {
        String nickname = getTrimmedText(field);
        if (nickname.length() < getIntegerResource(field, R.integer.minNickname)) {
            showToastAndFocus(field, R.string.nicknamerequired, field.getContext(), 0);
            return null;
        } else {
            return nickname;
        }
    }

    /**
     * Shows the same message as validateNickname but uses a separate minADNickname limit;
     * validateDNickname follows the same shape with minDNickname.
     */
    public static String validateADNickname(EditText field) {
        String nickname = getTrimmedText(field);
        if (nickname.length() < getIntegerResource(field, R.integer.minADNickname)) {
            showToastAndFocus(field, R.string.nicknamerequired, field.getContext(), 0);
            return null;
        } else {
            return nickname;
        }
    }

    /**
     * validateNicknameChange and validateNewNickname both use minNicknameChange and differ only in
     * the message resource shown.
     */
    public static String validateNicknameChange(EditText field) {
        String nickname = getTrimmedText(field);
        if (nickname.length() < getIntegerResource(field, R.integer.minNicknameChange)) {
            showToastAndFocus(field, R.string.nicknamerequired, field.getContext(), 0);
            return null;
        } else {
            return nickname;
        }
    }

    public static String validateNewNickname(EditText field) {
        String nickname = getTrimmedText(field);
        if (nickname.length() < getIntegerResource(field, R.integer.minNicknameChange)) {
            showToastAndFocus(field, R.string.newnicknamerequired, field.getContext(), 0);
            return null;
        } else {
            return nickname;
        }
    }

    /**
     * validateFirstName and validateLastName share the minName limit, while validateBFirstName and
     * validateBLastName use their own minBFirstname and minBLastname resources with the same
     * messages.
     */
    public static String validateFirstName(EditText field) {
        String firstname = getTrimmedText(field);
        if (firstname.length() < getIntegerResource(field, R.integer.minName)) {
            showToastAndFocus(field, R.string.firstnamerequired, field.getContext(), 0);
            return null;
        } else {
            return firstname;
        }
    }


    public static String validateBFirstName(EditText field) {
        String firstname = getTrimmedText(field);
        if (firstname.length() < getIntegerResource(field, R.integer.minBFirstname)) {
            showToastAndFocus(field, R.string.firstnamerequired, field.getContext(), 0);
            return null;
        } else {
            return firstname;
        }
    }

    public static String validateBLastName(EditText field) {
        String lastname = getTrimmedText(field);
        if (lastname.length() < getIntegerResource(field, R.integer.minBLastname)) {
            showToastAndFocus(field, R.string.lastnamerequired, field.getContext(), 0);
            return null;
        } else {
            return lastname;
        }
    }

    public static String validateLastName(EditText field) {
        String lastname = getTrimmedText(field);
        if (lastname.length() < getIntegerResource(field, R.integer.minName)) {
            showToastAndFocus(field, R.string.lastnamerequired, field.getContext(), 0);
            return null;
        } else {
            return lastname;
        }
    }

    /**
     * The nationality is not matched against any list; any trimmed text of at least minNationality
     * characters is returned.
     */
    public static String validateNationality(EditText field) {
        String nationality = getTrimmedText(field);
        if (nationality.length() < getIntegerResource(field, R.integer.minNationality)) {
            showToastAndFocus(field, R.string.nationalityrequired, field.getContext(), 0);
            return null;
        } else {
            return nationality;
        }
    }

    /**
     * Unlike validateEmailAddress, this checks only that the trimmed text reaches minEmail
     * characters. It matches no address pattern, so text without an "@" passes when it is long
     * enough.
     */
    public static String validateEmail(EditText field) {
        String email = getTrimmedText(field);
        if (email.length() < getIntegerResource(field, R.integer.minEmail)) {
            showToastAndFocus(field, R.string.emailrequired, field.getContext(), 0);
            return null;
        } else {
            return email;
        }
    }

    /**
     * The country code is checked for length only. Nothing here compares it with the
     * three-character prefix that normalizeMsisdn tests against.
     */
    public static String validateCountryCode(EditText field) {
        String countrycode = getTrimmedText(field);
        if (countrycode.length() < getIntegerResource(field, R.integer.minCountryCode)) {
            showToastAndFocus(field, R.string.countrycoderequired, field.getContext(), 0);
            return null;
        } else {
            return countrycode;
        }
    }

    /**
     * validatePassword, validateNewPassword, validateOldPassword and validateConfirmPassword all
     * use minPassword. They differ in the message shown and, for the old password, in how the text
     * is read.
     */
    public static String validatePassword(EditText field) {
        String password = getTrimmedText(field);
        if (password.length() < getIntegerResource(field, R.integer.minPassword)) {
            showToastAndFocus(field, R.string.passwordrequired, field.getContext(), 0);
            return null;
        } else {
            return password;
        }
    }

    public static String validateNewPassword(EditText field) {
        String password = getTrimmedText(field);
        if (password.length() < getIntegerResource(field, R.integer.minPassword)) {
            showToastAndFocus(field, R.string.newpasswordrequired, field.getContext(), 0);
            return null;
        } else {
            return password;
        }
    }

    public static String validateOldPassword(EditText field) {
        // Reads the field text directly instead of through getTrimmedText, so every character the
        // field holds, spaces included, counts toward minPassword and is returned.
        String password = field.getText().toString();
        if (password.length() < getIntegerResource(field, R.integer.minPassword)) {
            showToastAndFocus(field, R.string.oldpasswordrequired, field.getContext(), 0);
            return null;
        } else {
            return password;
        }
    }

    /**
     * Only the length is checked; no comparison with another password field happens in this
     * method.
     */
    public static String validateConfirmPassword(EditText field) {
        String password = getTrimmedText(field);
        if (password.length() < getIntegerResource(field, R.integer.minPassword)) {
            showToastAndFocus(field, R.string.confirmpasswordrequired, field.getContext(), 0);
            return null;
        } else {
            return password;
        }
    }

    /**
     * With minPin at 4, "123" shows pinrequired and returns null, while "1234" is returned.
     */
    public static String validatePin(EditText field) {
        String pin = getTrimmedText(field);
        if (pin.length() < getIntegerResource(field, R.integer.minPin)) {
            showToastAndFocus(field, R.string.pinrequired, field.getContext(), 0);
            return null;
        } else {
            return pin;
        }
    }

    public static String validatePointOfSale(EditText field) {
        String pointofsale = getTrimmedText(field);
        if (pointofsale.length() < getIntegerResource(field, R.integer.minMsisdn)) {
            showToastAndFocus(field, R.string.invalidPointOfSale, field.getContext(), 0);
            return null;
        } else {
            return pointofsale;
        }
    }

    public static String validatePoliceNumber(EditText field) {
        String policenumber = getTrimmedText(field);
        if (policenumber.length() < getIntegerResource(field, R.integer.minMsisdn)) {
            showToastAndFocus(field, R.string.invalidPoliceNumber, field.getContext(), 0);
            return null;
        } else {
            return policenumber;
        }
    }

    public static String validateSchoolId(EditText field) {
        String schoolid = getTrimmedText(field);
        if (schoolid.length() < getIntegerResource(field, R.integer.minMsisdn)) {
            showToastAndFocus(field, R.string.invalidSchoolId, field.getContext(), 0);
            return null;
        } else {
            return schoolid;
        }

    }

    public static String validateMachineNumber(EditText field) {
        String machine = getTrimmedText(field);
        if (machine.length() < getIntegerResource(field, R.integer.minMachineNo)) {
            showToastAndFocus(field, R.string.machinenorequired, field.getContext(), 0);
            return null;
        } else {
            return machine;
        }
    }

    /**
     * The machine, transaction, pump and station validators each have their own resource minimum
     * and message, but all follow the same length-only rule.
     */
    public static String validateTransactionId(EditText field) {
        String transactionid = getTrimmedText(field);
        if (transactionid.length() < getIntegerResource(field, R.integer.minTransId)) {
            showToastAndFocus(field, R.string.transidrequired, field.getContext(), 0);
            return null;
        } else {
            return transactionid;
        }
    }

    public static String validatePumpNumber(EditText field) {
        String pump = getTrimmedText(field);
        if (pump.length() < getIntegerResource(field, R.integer.minPumpNo)) {
            showToastAndFocus(field, R.string.pumpnorequired, field.getContext(), 0);
            return null;
        } else {
            return pump;
        }
    }

    public static String validateStationNumber(EditText field) {
        String station = getTrimmedText(field);
        if (station.length() < getIntegerResource(field, R.integer.minStationNo)) {
            showToastAndFocus(field, R.string.stationnorequired, field.getContext(), 0);
            return null;
        } else {
            return station;
        }
    }

    /**
     * validateDay, validateMonth and validateYear check length only and never parse the text, so
     * "99" passes validateDay when minDay is 2.
     */
    public static String validateDay(EditText field) {
        String day = getTrimmedText(field);
        if (day.length() < getIntegerResource(field, R.integer.minDay)) {
            showToastAndFocus(field, R.string.dayrequired, field.getContext(), 0);
            return null;
        } else {
            return day;
        }
    }

    public static String validateMonth(EditText field) {
        String month = getTrimmedText(field);
        if (month.length() < getIntegerResource(field, R.integer.minMonth)) {
            showToastAndFocus(field, R.string.monthrequired, field.getContext(), 0);
            return null;
        } else {
            return month;
        }
    }

    public static String validateYear(EditText field) {
        String year = getTrimmedText(field);
        if (year.length() < getIntegerResource(field, R.integer.minYear)) {
            showToastAndFocus(field, R.string.yearrequired, field.getContext(), 0);
            return null;
        } else {
            return year;
        }
    }



    public static String validateProvider(EditText field) {
        String provider = getTrimmedText(field);
        if (provider.length() < getIntegerResource(field, R.integer.minProvider)) {
            showToastAndFocus(field, R.string.providerrequired, field.getContext(), 0);
            return null;
        } else {
            return provider;
        }
    }

    /**
     * validateAlias and validateListAccount both use minAlias but show different messages.
     */
    public static String validateAlias(EditText field) {
        String alias = getTrimmedText(field);
        if (alias.length() < getIntegerResource(field, R.integer.minAlias)) {
            showToastAndFocus(field, R.string.invalidalias, field.getContext(), 0);
            return null;
        } else {
            return alias;
        }
    }

    public static String validateBillAccount(EditText field) {
        String billAccount = getTrimmedText(field);
        if (billAccount.length() < getIntegerResource(field, R.integer.minBillAccount)) {
            showToastAndFocus(field, R.string.invalidbillaccount, field.getContext(), 0);
            return null;
        } else {
            return billAccount;
        }
    }

    public static String validateListAccount(EditText field) {
        String listaccount = getTrimmedText(field);
        if (listaccount.length() < getIntegerResource(field, R.integer.minAlias)) {
            showToastAndFocus(field, R.string.invalidlistaccount, field.getContext(), 0);
            return null;
        } else {
            return listaccount;
        }
    }

    /**
     * Like validateMsisdn(EditText), this shows invalidmerchant as a plain Toast and leaves focus
     * unchanged.
     */
    public static String validateMerchant(EditText field) {
        String merchant = getTrimmedText(field);
        if (merchant.length() < getIntegerResource(field, R.integer.minMsisdn)) {
            Context context = field.getContext();
            Toast.makeText(context,
                    field.getResources().getString(R.string.invalidmerchant),
                    Toast.LENGTH_SHORT).show();
            return null;
        } else {
            return merchant;
        }

    }

    public static String validateMerchantId(EditText field) {
        String merchantid = getTrimmedText(field);
        if (merchantid.length() < getIntegerResource(field, R.integer.minMerchantId)) {
            showToastAndFocus(field, R.string.invalidmerchantid, field.getContext(), 0);
            return null;
        } else {
            return merchantid;
        }
    }

    public static String validateOrderNumber(EditText field) {
        String order = getTrimmedText(field);
        if (order.length() < getIntegerResource(field, R.integer.minOrderNo)) {
            showToastAndFocus(field, R.string.invalidorderno, field.getContext(), 0);
            return null;
        } else {
            return order;
        }
    }

    public static String validateInvalidAccountNumber(EditText field) {
        String account = getTrimmedText(field);
        if (account.length() < getIntegerResource(field, R.integer.minAccount)) {
            showToastAndFocus(field, R.string.invalidaccountno, field.getContext(), 0);
            return null;
        } else {
            return account;
        }
    }

    public static String validateDNickname(EditText field) {
        String nickname = getTrimmedText(field);
        if (nickname.length() < getIntegerResource(field, R.integer.minDNickname)) {
            showToastAndFocus(field, R.string.nicknamerequired, field.getContext(), 0);
            return null;
        } else {
            return nickname;
        }
    }


    /**
     * validateDPlateNumber and validateADPlateNumber differ only in their minDPlate and minADPlate
     * limits and their messages.
     */
    public static String validateDPlateNumber(EditText field) {
        String platenumber = getTrimmedText(field);
        if (platenumber.length() < getIntegerResource(field, R.integer.minDPlate)) {
            showToastAndFocus(field, R.string.dplatenumberrequired, field.getContext(), 0);
            return null;
        } else {
            return platenumber;
        }
    }

    public static String validateADPlateNumber(EditText field) {
        String platenumber = getTrimmedText(field);
        if (platenumber.length() < getIntegerResource(field, R.integer.minADPlate)) {
            showToastAndFocus(field, R.string.adplatenumberrequired, field.getContext(), 0);
            return null;
        } else {
            return platenumber;
        }
    }

    /**
     * The duration is returned as text after the length check; it is not parsed as a number here.
     */
    public static String validateDuration(EditText field) {
        String duration = getTrimmedText(field);
        if (duration.length() < getIntegerResource(field, R.integer.minDuration)) {
            showToastAndFocus(field, R.string.durationrequired, field.getContext(), 0);
            return null;
        } else {
            return duration;
        }
    }

    /**
     * Compares the trimmed confirmation with counterField's text, trimmed with String.trim, using
     * case-sensitive equals. No minimum length applies, so two empty fields match and "" is
     * returned rather than null. On a mismatch the message and focus go to field, not
     * counterField.
     */
    public static String validateConfirmCounterNumber(EditText field, EditText counterField) {
        String ConfirmCounterNumber = getTrimmedText(field);
        String CounterNumber = counterField.getText().toString().trim();
        if (!ConfirmCounterNumber.equals(CounterNumber)) {
            showToastAndFocus(field, R.string.confirmcounternumber, field.getContext(), 0);
            return null;
        } else {
            return ConfirmCounterNumber;
        }
    }

    /**
     * Takes a single field and checks only its length against minMsisdn; this method makes no
     * comparison with any meter number field.
     */
    public static String validateConfirmMeterNumber(EditText field) {
        String confirmMeterNumber = getTrimmedText(field);
        if (confirmMeterNumber.length() < getIntegerResource(field, R.integer.minMsisdn)) {
            showToastAndFocus(field, R.string.invalidConfirmMeterNumber, field.getContext(), 0);
            return null;
        } else {
            return confirmMeterNumber;
        }
    }

    public static String validateMeterNumber(EditText field) {
        String meterNumber = getTrimmedText(field);
        if (meterNumber.length() < getIntegerResource(field, R.integer.minMsisdn)) {
            showToastAndFocus(field, R.string.invalidmeterNumber, field.getContext(), 0);
            return null;
        } else {
            return meterNumber;
        }
    }

    public static String validateRollNumber(EditText field) {
        String rollNumber = getTrimmedText(field);
        if (rollNumber.length() < getIntegerResource(field, R.integer.minMsisdn)) {
            showToastAndFocus(field, R.string.invalidRollNumber, field.getContext(), 0);
            return null;
        } else {
            return rollNumber;
        }
    }

    /**
     * Accepts any non-empty trimmed text with no resource minimum. On empty text it shows
     * counternumberrequired as a plain Toast without moving focus.
     */
    public static String validateCounterNumber(EditText field) {
        String counterNumber = getTrimmedText(field);
            if (counterNumber.length() > 0) {
               return counterNumber;
            } else {
                Context context = field.getContext();
                Toast.makeText(context,
                        field.getResources().getString(R.string.counternumberrequired),
                        Toast.LENGTH_SHORT).show();
                        return null;
            }
        }

    /**
     * validateCardNumber and validateCardAccountNumber share minCardNumber. The account variant
     * shows accountnumberrequired, the same message validateAccountNumber uses with
     * minBAccountNumber.
     */
    public static String validateCardNumber(EditText field) {
        String cardNumber = getTrimmedText(field);
        if (cardNumber.length() < getIntegerResource(field, R.integer.minCardNumber)) {
            showToastAndFocus(field, R.string.invalidCardNumber, field.getContext(), 0);
            return null;
        } else {
            return cardNumber;
        }


    }

    public static String validateCardAccountNumber(EditText field) {
        String cardAccountNumber = getTrimmedText(field);
        if (cardAccountNumber.length() < getIntegerResource(field, R.integer.minCardNumber)) {
            showToastAndFocus(field, R.string.accountnumberrequired, field.getContext(), 0);
            return null;
        } else {
            return cardAccountNumber;
        }

    }

    /**
     * validateIdNumber and validateRegIdNumber both show idnumberrequired but compare against
     * minBIDNumber and minRegIDNumber respectively.
     */
    public static String validateIdNumber(EditText field) {
        String idNumber = getTrimmedText(field);
        if (idNumber.length() < getIntegerResource(field, R.integer.minBIDNumber)) {
            showToastAndFocus(field, R.string.idnumberrequired, field.getContext(), 0);
            return null;
        } else {
            return idNumber;
        }

    }

    public static String validateRegIdNumber(EditText field) {
        String regNumber = getTrimmedText(field);
        if (regNumber.length() < getIntegerResource(field, R.integer.minRegIDNumber)) {
            showToastAndFocus(field, R.string.idnumberrequired, field.getContext(), 0);
            return null;
        } else {
            return regNumber;
        }

    }

    public static  String validateSatconCardNumber(EditText field){
        String satconCardNumber = getTrimmedText(field);
        if(satconCardNumber.length() < getIntegerResource(field, R.integer.minSatconCardNumber)) {
            showToastAndFocus(field, R.string.satconcardnumberrequired, field.getContext(), 0);
            return null;
        }else{
            return satconCardNumber;
        }
    }

    public static String validateAccountNumber(EditText field) {
        String accountNumber = getTrimmedText(field);
        if (accountNumber.length() < getIntegerResource(field, R.integer.minBAccountNumber)) {
            showToastAndFocus(field, R.string.accountnumberrequired, field.getContext(), 0);
            return null;
        } else {
            return accountNumber;
        }

    }

    /**
     * IbanValidator.isValidIban alone decides. The trimmed text is returned as typed, so any inner
     * spaces stay.
     */
    public static String validateIban(EditText field) {
        String iban = getTrimmedText(field);
        if (!IbanValidator.isValidIban(iban)) {
            showToastAndFocus(field, R.string.ibannumberrequired, field.getContext(), 0);
            return null;
        } else {
            return iban;
        }

    }

    /**
     * validateBankAccountNo and validateBankAccount apply the same minAccountNo check and show the
     * same bankaccountrequired message.
     */
    public static String validateBankAccountNo(EditText field) {
        String bAccountNo = getTrimmedText(field);
        if (bAccountNo.length() < getIntegerResource(field, R.integer.minAccountNo)) {
            showToastAndFocus(field, R.string.bankaccountrequired, field.getContext(), 0);
            return null;
        } else {
            return bAccountNo;
        }

    }

    public static String validateAddress(EditText field) {
        String address = getTrimmedText(field);
        if (address.length() < getIntegerResource(field, R.integer.minBAddress)) {
            showToastAndFocus(field, R.string.addressrequired, field.getContext(), 0);
            return null;
        } else {
            return address;
        }

    }

    public static String validateBankBranch(EditText field) {
        String bankBranch = getTrimmedText(field);
        if (bankBranch.length() < getIntegerResource(field, R.integer.minBBankBranch)) {
            showToastAndFocus(field, R.string.bankbranchrequired, field.getContext(), 0);
            return null;
        } else {
            return bankBranch;
        }

    }

    public static String validateBankName(EditText field) {
        String bankName = getTrimmedText(field);
        if (bankName.length() < getIntegerResource(field, R.integer.minBBankname)) {
            showToastAndFocus(field, R.string.banknamerequired, field.getContext(), 0);
            return null;
        } else {
            return bankName;
        }

    }

    public static String validateBankAccount(EditText field) {
        String bankAccount = getTrimmedText(field);
        if (bankAccount.length() < getIntegerResource(field, R.integer.minAccountNo)) {
            showToastAndFocus(field, R.string.bankaccountrequired, field.getContext(), 0);
            return null;
        } else {
            return bankAccount;
        }

    }

    public static String validateBranchCode(EditText field) {
        String branchcode = getTrimmedText(field);
        if (branchcode.length() < getIntegerResource(field, R.integer.minBranch)) {
            showToastAndFocus(field, R.string.branchcoderequired, field.getContext(), 0);
            return null;
        } else {
            return branchcode;
        }

    }

    /**
     * Shows invalidmerchantid, the message validateMerchantId also uses, though the limit here is
     * minBillCode.
     */
    public static String validateBillCode(EditText field) {
        String billcode = getTrimmedText(field);
        if (billcode.length() < getIntegerResource(field, R.integer.minBillCode)) {
            showToastAndFocus(field, R.string.invalidmerchantid, field.getContext(), 0);
            return null;
        } else {
            return billcode;
        }

    }

    public static String validateBeneficiaryNumber(EditText field) {
        String accountNo = getTrimmedText(field);
        // A length is never negative, so this rejects only empty text; no resource minimum is
        // involved.
        if (accountNo.length() <= 0) {
            showToastAndFocus(field, R.string.beneficiarynumberrequired, field.getContext(), 0);
            return null;
        } else {
            return accountNo;
        }

    }

    public static String validateCity(EditText field) {
        String city = getTrimmedText(field);
        if (city.length() < getIntegerResource(field, R.integer.minBCity)) {
            showToastAndFocus(field, R.string.cityrequired, field.getContext(), 0);
            return null;
        } else {
            return city;
        }

    }

    /**
     * The contact number is checked for length against minBContactNumber only; unlike
     * normalizeMsisdn, no "+" or space stripping or country-code handling is done.
     */
    public static String validateContactNumber(EditText field) {
        String contactNumber = getTrimmedText(field);
        if (contactNumber.length() < getIntegerResource(field, R.integer.minBContactNumber)) {
            showToastAndFocus(field, R.string.contactnumberrequired, field.getContext(), 0);
            return null;
        } else {
            return contactNumber;
        }

    }

    public static String validateZone(EditText field) {
        String zone = getTrimmedText(field);
        if (zone.length() < getIntegerResource(field, R.integer.minZone)) {
            showToastAndFocus(field, R.string.zonerequired, field.getContext(), 0);
            return null;
        } else {
            return zone;
        }

    }

    public static String validateSecretCode(EditText field) {
        String secretcode = getTrimmedText(field);
        if (secretcode.length() < getIntegerResource(field, R.integer.minSecretCode)) {
            showToastAndFocus(field, R.string.secretcoderequired, field.getContext(), 0);
            return null;
        } else {
            return secretcode;
        }

    }

    /**
     * As with most checks above, a null result means the message has already been shown and focus
     * moved to the field, so callers can simply stop on null.
     */
    public static String validateStateCode(EditText field) {
        String statecode = getTrimmedText(field);
        if (statecode.length() < getIntegerResource(field, R.integer.minStatecode)) {
            showToastAndFocus(field, R.string.statecoderequired, field.getContext(), 0);
            return null;
        } else {
            return statecode;
        }

    }


}
