/*
 * Holds the KYC inquiry body: three strings that Gson serializes under hyphenated JSON keys and
 * that can also move between Android components as a Parcelable. The Parcel constructor and
 * writeToParcel both use the order requestId, commandId, destination, and the two must stay in
 * step.
 */
package com.tordatra.common.api.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KYCInquiryRequest implements Parcelable {

    @Expose
    @SerializedName("command-id")
    private String commandId;
    @Expose
    @SerializedName("request-id")
    private String requestId;
    @Expose
    @SerializedName("destination")
    private String destination;

    /**
     * This empty constructor lets Gson and callers create the object and fill it through the
     * setters.
     */
    public KYCInquiryRequest() {
    }

    protected KYCInquiryRequest(Parcel in) {
        // Reads follow the writeToParcel order, not the field declaration order, and swapping two
        // of them would silently exchange their strings.
        requestId = (String) in.readValue(String.class.getClassLoader());
        commandId = (String) in.readValue(String.class.getClassLoader());
        destination = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<KYCInquiryRequest> CREATOR = new Creator<KYCInquiryRequest>() {
        @Override
        public KYCInquiryRequest createFromParcel(Parcel in) {
            return new KYCInquiryRequest(in);
        }

        @Override
        public KYCInquiryRequest[] newArray(int size) {
            return new KYCInquiryRequest[size];
        }
    };

    public String getCommandId() {
        return commandId;
    }

    public String getDestination() {
        return destination;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag with each value, so a null string comes back as null.
        dest.writeValue(requestId);
        dest.writeValue(commandId);
        dest.writeValue(destination);
    }
}
