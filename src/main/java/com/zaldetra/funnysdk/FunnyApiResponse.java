/*
 * The outcome of one request: a response code, and either the parsed data (on success) or the
 * error that explains the failure. The error is never null, so callers may read it on any result.
 */
package com.zaldetra.funnysdk;

public class FunnyApiResponse<T> {

    private final FunnyApiResponseCode responseCode;
    private final T responseData;
    private final FunnyApiError errorData;

    private FunnyApiResponse(FunnyApiResponseCode responseCode, T responseData, FunnyApiError errorData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
        this.errorData = errorData;
    }

    public static <T> FunnyApiResponse<T> createAsSuccess(T responseData) {
        return new FunnyApiResponse<>(FunnyApiResponseCode.SUCCESS, responseData, FunnyApiError.DEFAULT);
    }

    public static <T> FunnyApiResponse<T> createAsError(FunnyApiResponseCode responseCode, FunnyApiError errorData) {
        return new FunnyApiResponse<>(responseCode, null, errorData);
    }

    public boolean isSuccess() {
        return responseCode == FunnyApiResponseCode.SUCCESS;
    }

    public boolean isServerError() {
        return responseCode == FunnyApiResponseCode.SERVER_ERROR;
    }

    public FunnyApiResponseCode getResponseCode() {
        return responseCode;
    }

    /**
     * Only a successful response carries data; reading it on an error gives null.
     */
    public T getResponseData() {
        return responseData;
    }

    public FunnyApiError getErrorData() {
        return errorData;
    }

    @Override
    public String toString() {
        return "FunnyApiResponse{" +
                "responseCode=" + responseCode +
                ", responseData=" + responseData +
                ", errorData=" + errorData +
                '}';
    }
}
