/*
 * Carries one subscriber's names, identity document, birth date, location, contact details and
 * account type. Gson maps these from lowercase JSON keys. The object travels between Android
 * components as a Parcelable, and ExtendedDataModel parcels it nested. All twelve fields are
 * Strings kept exactly as received, so no date or ID value is parsed or checked here.
 * writeToParcel and the Parcel constructor must list the fields in the same order, lastName first
 * and accountType last.
 */
package com.tordatra.etisalat.models.kyc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriberDetails  implements Parcelable {

    /**
     * The JSON keys have no separators, unlike the hyphenated ones in ExtendedDataModel. Renaming
     * a Java field keeps Gson mapping working as long as the annotation value is unchanged.
     */
    @SerializedName("lastname")
    @Expose
    private String lastName;
    @SerializedName("firstname")
    @Expose
    private String firstName;
    @SerializedName("idnumber")
    @Expose
    private String idNumber;
    @SerializedName("iddescription")
    @Expose
    private String idDescription;
    /**
     * The expiry date, like dateOfBirth, is stored as raw text, so callers that compare or display
     * dates must parse them themselves.
     */
    @SerializedName("idexpirydate")
    @Expose
    private String idExpiryDate;
    @SerializedName("gender")
    @Expose
    private String gender;
    @SerializedName("dateofbirth")
    @Expose
    private String dateOfBirth;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("region")
    @Expose
    private String region;
    @SerializedName("emailaddress")
    @Expose
    private String emailAddress;
    @SerializedName("alternatenumber")
    @Expose
    private String alternateNumber;
    @SerializedName("accounttype")
    @Expose
    private String accountType;

    /**
     * No args constructor for use in serialization
     *
     */
    public SubscriberDetails() {
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getIdDescription() {
        return idDescription;
    }

    public void setIdDescription(String idDescription) {
        this.idDescription = idDescription;
    }

    public String getIdExpiryDate() {
        return idExpiryDate;
    }

    public void setIdExpiryDate(String idExpiryDate) {
        this.idExpiryDate = idExpiryDate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public String getAlternateNumber() {
        return alternateNumber;
    }

    public void setAlternateNumber(String alternateNumber) {
        this.alternateNumber = alternateNumber;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Reads twelve values in writeToParcel's order. Since every value is a String, swapping two
     * reads would raise no error and would silently put, for example, the first name into
     * lastName.
     */
    protected SubscriberDetails(Parcel in) {
        // The cast holds because the matching writeValue stored either a String or null, and
        // readValue gives null back for a null entry.
        lastName = (String) in.readValue(String.class.getClassLoader());
        firstName = (String) in.readValue(String.class.getClassLoader());
        idNumber = (String) in.readValue(String.class.getClassLoader());
        idDescription = (String) in.readValue(String.class.getClassLoader());
        idExpiryDate = (String) in.readValue(String.class.getClassLoader());
        gender = (String) in.readValue(String.class.getClassLoader());
        dateOfBirth = (String) in.readValue(String.class.getClassLoader());
        city = (String) in.readValue(String.class.getClassLoader());
        region = (String) in.readValue(String.class.getClassLoader());
        emailAddress = (String) in.readValue(String.class.getClassLoader());
        alternateNumber = (String) in.readValue(String.class.getClassLoader());
        accountType = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before each value, so a null field comes back as null, not
        // as an empty string.
        dest.writeValue(lastName);
        dest.writeValue(firstName);
        dest.writeValue(idNumber);
        dest.writeValue(idDescription);
        dest.writeValue(idExpiryDate);
        dest.writeValue(gender);
        dest.writeValue(dateOfBirth);
        dest.writeValue(city);
        dest.writeValue(region);
        dest.writeValue(emailAddress);
        dest.writeValue(alternateNumber);
        dest.writeValue(accountType);
    }

    /**
     * Android finds this field by name when ExtendedDataModel's readParcelable rebuilds the nested
     * details, so it must stay public static final and named CREATOR.
     */
    public static final Parcelable.Creator<SubscriberDetails> CREATOR = new Parcelable.Creator<SubscriberDetails>() {
        @Override
        public SubscriberDetails createFromParcel(Parcel in) {
            return new SubscriberDetails(in);
        }

        @Override
        public SubscriberDetails[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills when
            // unparcelling typed arrays.
            return new SubscriberDetails[size];
        }
    };
}
