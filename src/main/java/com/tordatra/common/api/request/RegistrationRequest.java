/*
 * Holds the registration body: the same command, request and destination strings as the inquiry,
 * plus a nested ExtendedDataModel under "extended-data". Gson writes only the @Expose fields,
 * using their hyphenated names. On the Parcelable side, commandId, requestId and destination are
 * written and then the nested model, and the Parcel constructor reads them back in that exact
 * order.
 */
package com.tordatra.common.api.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordatra.etisalat.models.kyc.ExtendedDataModel;

public class RegistrationRequest implements Parcelable {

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
     * Gson writes the nested model as a JSON object, and writeToParcel also needs it to be
     * Parcelable.
     */
    @Expose
    @SerializedName("extended-data")
    private ExtendedDataModel extendedData;

    public RegistrationRequest() {
    }

    protected RegistrationRequest(Parcel in) {
        commandId = (String) in.readValue(String.class.getClassLoader());
        requestId = (String) in.readValue(String.class.getClassLoader());
        destination = (String) in.readValue(String.class.getClassLoader());
        // The model's class loader lets the parcel rebuild the nested object, and a null written
        // by writeToParcel is read back as null.
        extendedData = in.readParcelable(ExtendedDataModel.class.getClassLoader());
    }

    public static final Creator<RegistrationRequest> CREATOR = new Creator<RegistrationRequest>() {
        @Override
        public RegistrationRequest createFromParcel(Parcel in) {
            return new RegistrationRequest(in);
        }

        @Override
        public RegistrationRequest[] newArray(int size) {
            return new RegistrationRequest[size];
        }
    };

    public String getCommandId() {
        return commandId;
    }

    public String getDestination() {
        return destination;
    }

    public ExtendedDataModel getExtendedData() {
        return extendedData;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setCommandId(String commandId) {
        this.commandId = commandId;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setExtendedData(ExtendedDataModel extendedData) {
        this.extendedData = extendedData;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order fixes the read order in the Parcel constructor, so any new field must
        // go in at the same position in both places.
        dest.writeValue(commandId);
        dest.writeValue(requestId);
        dest.writeValue(destination);
        dest.writeParcelable(extendedData, flags);
    }
}
