/*
 * Holds the registration reply: request and transaction ids, status and message strings, and the
 * nested ExtendedDataModel, all filled by Gson from their JSON keys. The fields go into a Parcel
 * as requestId, transId, status, message and then the nested model. The Parcel constructor reads
 * them in that same order, which differs from the field declaration order.
 */
package com.tordatra.common.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordatra.etisalat.models.kyc.ExtendedDataModel;

public class RegistrationResponse implements Parcelable {

    @Expose
    @SerializedName("extended-data")
    private ExtendedDataModel extendedData;
    @Expose
    @SerializedName("request-id")
    private String requestId;
    /**
     * Message and status are kept as raw strings, and nothing here checks their values.
     */
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("trans-id")
    private String transId;

    public RegistrationResponse() {
    }

    protected RegistrationResponse(Parcel in) {
        // All four values are strings, so a mismatch with the writeToParcel order would still pass
        // the casts and quietly put values in the wrong fields.
        requestId = (String) in.readValue(String.class.getClassLoader());
        transId = (String) in.readValue(String.class.getClassLoader());
        status = (String) in.readValue(String.class.getClassLoader());
        message = (String) in.readValue(String.class.getClassLoader());
        extendedData = in.readParcelable(ExtendedDataModel.class.getClassLoader());
    }

    public static final Creator<RegistrationResponse> CREATOR = new Creator<RegistrationResponse>() {
        @Override
        public RegistrationResponse createFromParcel(Parcel in) {
            return new RegistrationResponse(in);
        }

        @Override
        public RegistrationResponse[] newArray(int size) {
            return new RegistrationResponse[size];
        }
    };

    public ExtendedDataModel getExtendedData() {
        return extendedData;
    }

    public String getMessage() {
        return message;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getTransId() {
        return transId;
    }

    public void setExtendedData(ExtendedDataModel extendedData) {
        this.extendedData = extendedData;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(requestId);
        dest.writeValue(transId);
        dest.writeValue(status);
        dest.writeValue(message);
        // The nested Parcelable is written last, after the four string values, matching the last
        // read in the Parcel constructor.
        dest.writeParcelable(extendedData, flags);
    }
}
