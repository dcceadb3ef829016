/*
 * Holds one KYC lookup result that Gson fills from hyphenated JSON keys and that Android passes
 * between components as a Parcelable. writeToParcel and the protected Parcel constructor, which
 * CREATOR reaches, must handle the fields in the same order. The nested subscriber details travel
 * inside this object's parcel.
 */
package com.tordatra.etisalat.models.kyc;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExtendedDataModel  implements Parcelable{

    @SerializedName("subscriber-details")
    @Expose
    private SubscriberDetails subscriberDetails;
    @SerializedName("request-id")
    @Expose
    private String requestId;
    @SerializedName("trans-id")
    @Expose
    private String transId;
    /**
     * The JSON key "issubscribed" maps to the field subscribed. Both flags are boxed Booleans, so
     * a missing key stays null instead of becoming false.
     */
    @SerializedName("issubscribed")
    @Expose
    private Boolean subscribed;

    @SerializedName("othernet")
    @Expose
    private Boolean othernet;

    /**
     * No args constructor for use in serialization
     *
     */
    public ExtendedDataModel() {
    }

    public SubscriberDetails getSubscriberDetails() {
        return subscriberDetails;
    }

    public void setSubscriberDetails(SubscriberDetails subscriberDetails) {
        this.subscriberDetails = subscriberDetails;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTransId() {
        return transId;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public Boolean getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(Boolean subscribed) {
        this.subscribed = subscribed;
    }

    public Boolean getOthernet() {
        return othernet;
    }

    public void setOthernet(Boolean othernet) {
        this.othernet = othernet;
    }

    /**
     * Reads in exactly the order writeToParcel writes: subscribed, othernet, subscriberDetails,
     * transId, requestId. This differs from declaration order, so a new field must go at the same
     * position in both methods.
     */
    protected ExtendedDataModel(Parcel in) {
        subscribed = (Boolean) in.readValue(Boolean.class.getClassLoader());
        othernet = (Boolean) in.readValue(Boolean.class.getClassLoader());
        // Rebuilds the nested object through SubscriberDetails.CREATOR, and a null written by
        // writeParcelable reads back as null.
        subscriberDetails = in.readParcelable(SubscriberDetails.class.getClassLoader());
        transId = (String) in.readValue(String.class.getClassLoader());
        requestId = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(subscribed);
        dest.writeValue(othernet);
        dest.writeParcelable(subscriberDetails, flags);
        dest.writeValue(transId);
        dest.writeValue(requestId);
    }

    /**
     * Android finds this field by name when unparcelling, so it must stay public static final and
     * be called CREATOR.
     */
    public static final Parcelable.Creator<ExtendedDataModel> CREATOR = new Parcelable.Creator<ExtendedDataModel>() {
        @Override
        public ExtendedDataModel createFromParcel(Parcel in) {
            return new ExtendedDataModel(in);
        }

        @Override
        public ExtendedDataModel[] newArray(int size) {
            return new ExtendedDataModel[size];
        }
    };
}
