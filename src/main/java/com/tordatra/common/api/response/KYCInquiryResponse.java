/*
 * Wraps the KYC inquiry reply, which Gson fills only from the "extended-data" object; the same
 * nested model is carried through a Parcel so the reply can be handed between Android components.
 */
package com.tordatra.common.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.tordatra.etisalat.models.kyc.ExtendedDataModel;

public class KYCInquiryResponse implements Parcelable {

    @Expose
    @SerializedName("extended-data")
    private ExtendedDataModel extendedData;

    public KYCInquiryResponse() {
    }

    protected KYCInquiryResponse(Parcel in) {
        // This stays null when no extended data was written on the other side.
        extendedData = in.readParcelable(ExtendedDataModel.class.getClassLoader());
    }

    public static final Creator<KYCInquiryResponse> CREATOR = new Creator<KYCInquiryResponse>() {
        @Override
        public KYCInquiryResponse createFromParcel(Parcel in) {
            return new KYCInquiryResponse(in);
        }

        @Override
        public KYCInquiryResponse[] newArray(int size) {
            return new KYCInquiryResponse[size];
        }
    };

    public ExtendedDataModel getExtendedData() {
        return extendedData;
    }

    public void setExtendedData(ExtendedDataModel extendedData) {
        this.extendedData = extendedData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are passed on so the nested model is written in the same context as this
        // object.
        dest.writeParcelable(extendedData, flags);
    }
}
