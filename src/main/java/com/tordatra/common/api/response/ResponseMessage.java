/*
 * Carries a title, a message and an optional numeric code, set through three constructors that
 * fill progressively more fields; it is mapped by Gson and can be passed as a Parcelable. Fields
 * that are not set stay null, and the code is a boxed Integer, so a missing code stays null rather
 * than becoming zero.
 */
package com.tordatra.common.api.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseMessage implements Parcelable {

    @Expose
    @SerializedName("code")
    private Integer code;
    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Only the message is set here, and title and code stay null.
     */
    public ResponseMessage(String message) {
        this.message = message;
    }

    public ResponseMessage(String title, String message) {
        this.title = title;
        this.message = message;
    }

    public ResponseMessage(String title, String message, Integer code) {
        this.title = title;
        this.message = message;
        this.code = code;
    }

    protected ResponseMessage(Parcel in) {
        // Reads code, message and title in the order writeToParcel writes them, and readValue
        // returns null for a code that was never set.
        code = (Integer) in.readValue(Integer.class.getClassLoader());
        message = (String) in.readValue(String.class.getClassLoader());
        title = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<ResponseMessage> CREATOR = new Creator<ResponseMessage>() {
        @Override
        public ResponseMessage createFromParcel(Parcel in) {
            return new ResponseMessage(in);
        }

        @Override
        public ResponseMessage[] newArray(int size) {
            return new ResponseMessage[size];
        }
    };

    public Integer getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue takes the boxed Integer directly, so a null code is written and then restored
        // as null.
        dest.writeValue(code);
        dest.writeValue(message);
        dest.writeValue(title);
    }
}
