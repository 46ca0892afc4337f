/*
 * Describes why a request failed. A refusal by the server keeps its HTTP status and the error body
 * that came with it; the body is JSON such as {"code":34000,"message":"..."}, whose code becomes
 * statusCode and whose message becomes the error's message. Local failures keep a message or the
 * exception that caused them.
 */
package com.zaldetra.funnysdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class FunnyApiError implements Parcelable {

    public enum ErrorCode {
        NOT_DEFINED,
        LOGIN_ACTIVITY_NOT_FOUND
    }

    static final FunnyApiError DEFAULT = new FunnyApiError();

    private static final int NO_CODE = -1;

    private final int httpResponseCode;
    private final int statusCode;
    private final String message;
    /** Transient: Gson cannot read an exception's fields, and results are serialised for Unity. */
    private final transient Exception exception;
    private final ErrorCode errorCode;

    public FunnyApiError() {
        this(NO_CODE, NO_CODE, null, null, ErrorCode.NOT_DEFINED);
    }

    public FunnyApiError(String message) {
        this(NO_CODE, NO_CODE, message, null, ErrorCode.NOT_DEFINED);
    }

    public FunnyApiError(Exception exception) {
        this(exception, ErrorCode.NOT_DEFINED);
    }

    public FunnyApiError(Exception exception, ErrorCode errorCode) {
        this(NO_CODE, NO_CODE, exception == null ? null : exception.toString(), exception, errorCode);
    }

    private FunnyApiError(int httpResponseCode, int statusCode, String message, Exception exception, ErrorCode errorCode) {
        this.httpResponseCode = httpResponseCode;
        this.statusCode = statusCode;
        this.message = message;
        this.exception = exception;
        this.errorCode = errorCode;
    }

    private FunnyApiError(Parcel in) {
        this(in.readInt(), in.readInt(), in.readString(), (Exception) in.readSerializable(),
                ErrorCode.values()[in.readInt()]);
    }

    /**
     * Reads the server's error body. A body that is not JSON, or lacks the fields, leaves the raw
     * text as the message and no status code.
     */
    public static FunnyApiError createWithHttpResponseCode(int httpResponseCode, String errorBody) {
        int statusCode = NO_CODE;
        String message = errorBody;
        try {
            JSONObject body = new JSONObject(errorBody);
            statusCode = body.optInt("code", NO_CODE);
            message = body.optString("message", errorBody);
        } catch (Exception ignored) {
        }
        return new FunnyApiError(httpResponseCode, statusCode, message, null, ErrorCode.NOT_DEFINED);
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public Exception getException() {
        return exception;
    }

    @Override
    public String toString() {
        return "FunnyApiError{" +
                "httpResponseCode=" + httpResponseCode +
                ", statusCode=" + statusCode +
                ", message='" + message + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(httpResponseCode);
        dest.writeInt(statusCode);
        dest.writeString(message);
        dest.writeSerializable(exception);
        dest.writeInt(errorCode.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FunnyApiError> CREATOR = new Creator<FunnyApiError>() {
        @Override
        public FunnyApiError createFromParcel(Parcel in) {
            return new FunnyApiError(in);
        }

        @Override
        public FunnyApiError[] newArray(int size) {
            return new FunnyApiError[size];
        }
    };
}
