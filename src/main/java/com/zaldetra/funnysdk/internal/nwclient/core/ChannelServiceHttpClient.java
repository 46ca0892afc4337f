/*
 * Blocking GET, form POST and JSON POST calls for the requests that do not go through the
 * Retrofit FunnyService (discovery document, key set, user-center and bulletin board calls). They
 * share FunnyClient's OkHttp client and map the outcome the way
 * FunnyAuthenticationApiClient.callInterface does: HTTP 200 or 204 is a success whose body the
 * given parser reads (204 carries no data), any other status is SERVER_ERROR built from the status
 * and the error body, and an exception (the parser's included) is NETWORK_ERROR.
 */
package com.zaldetra.funnysdk.internal.nwclient.core;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.zaldetra.funnysdk.FunnyApiError;
import com.zaldetra.funnysdk.FunnyApiResponse;
import com.zaldetra.funnysdk.FunnyApiResponseCode;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ChannelServiceHttpClient {

    /**
     * The media type of the postWithJson body; its charset is utf-8.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    private final String userAgent;

    /**
     * The context is not used; the user agent is built once from the SDK version and the device's
     * Android release and sent with every request.
     */
    public ChannelServiceHttpClient(Context context, String sdkVersion) {
        this.userAgent = "FunnySDK-Android/" + sdkVersion + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * The query map becomes the URL's query parameters.
     */
    public <T> FunnyApiResponse<T> get(Uri uri, Map<String, String> requestHeaders,
                                       Map<String, String> queryParameters,
                                       ResponseDataParser<T> responseParser) {
        // Any exception here, such as the IllegalArgumentException that HttpUrl.get throws for a
        // malformed address, is returned as NETWORK_ERROR, not thrown.
        try {
            // Any query already in the address is kept, and the map's entries are appended after
            // it, each encoded by OkHttp.
            HttpUrl.Builder url = HttpUrl.get(uri.toString()).newBuilder();
            if (queryParameters != null) {
                for (Map.Entry<String, String> entry : queryParameters.entrySet()) {
                    url.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return execute(newRequest(url.build(), requestHeaders).get().build(), responseParser);
        } catch (Exception e) {
            return networkError(e);
        }
    }

    /**
     * The map is sent as an application/x-www-form-urlencoded body.
     */
    public <T> FunnyApiResponse<T> post(Uri uri, Map<String, String> requestHeaders,
                                        Map<String, String> postData,
                                        ResponseDataParser<T> responseParser) {
        try {
            FormBody.Builder body = new FormBody.Builder();
            if (postData != null) {
                for (Map.Entry<String, String> entry : postData.entrySet()) {
                    // Each entry is form-encoded; a null key or value fails here and comes back as
                    // NETWORK_ERROR.
                    body.add(entry.getKey(), entry.getValue());
                }
            }
            return execute(newRequest(HttpUrl.get(uri.toString()), requestHeaders)
                    .post(body.build()).build(), responseParser);
        } catch (Exception e) {
            return networkError(e);
        }
    }

    public <T> FunnyApiResponse<T> postWithJson(Uri uri, Map<String, String> requestHeaders,
                                                String postData,
                                                ResponseDataParser<T> responseParser) {
        try {
            // A null postData is sent as an empty body that still carries the JSON content type.
            RequestBody body = RequestBody.create(MEDIA_TYPE_JSON, postData == null ? "" : postData);
            return execute(newRequest(HttpUrl.get(uri.toString()), requestHeaders)
                    .post(body).build(), responseParser);
        } catch (Exception e) {
            return networkError(e);
        }
    }

    private Request.Builder newRequest(HttpUrl url, Map<String, String> requestHeaders) {
        // The SDK's User-Agent is set first, and header() replaces a value with the same name, so
        // a caller's own User-Agent entry overrides it.
        Request.Builder builder = new Request.Builder().url(url).header("User-Agent", userAgent);
        if (requestHeaders != null) {
            for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                builder.header(entry.getKey(), entry.getValue());
            }
        }
        return builder;
    }

    private <T> FunnyApiResponse<T> execute(Request request, ResponseDataParser<T> responseParser)
            throws Exception {
        // try-with-resources closes the response when this method returns, so the parser must read
        // everything it needs from the stream inside getResponseData and must not keep the stream.
        try (Response response = FunnyClient.INSTANCE.getOkHttpClient().newCall(request).execute()) {
            int statusCode = response.code();
            ResponseBody body = response.body();
            // 204 is checked first, so the parser is never called for it and the success carries
            // null data.
            if (statusCode == 204) {
                return FunnyApiResponse.createAsSuccess(null);
            }
            if (statusCode == 200) {
                // Exceptions from the parser, such as the IOException
                // JsonToObjectBaseResponseParser throws for malformed JSON, pass out of execute
                // and are turned into NETWORK_ERROR by the calling method.
                return FunnyApiResponse.createAsSuccess(
                        body == null ? null : responseParser.getResponseData(body.byteStream()));
            }
            // Every other status, including 201 and 4xx or 5xx, becomes SERVER_ERROR carrying the
            // status and the body text; for example, a 401 with a JSON body returns that JSON as
            // the error text.
            String errorBody = body == null ? "" : body.string();
            return FunnyApiResponse.createAsError(FunnyApiResponseCode.SERVER_ERROR,
                    FunnyApiError.createWithHttpResponseCode(statusCode, errorBody));
        }
    }

    /**
     * The exception is kept inside the FunnyApiError, so callers can still see its cause.
     */
    private static <T> FunnyApiResponse<T> networkError(Exception e) {
        return FunnyApiResponse.createAsError(FunnyApiResponseCode.NETWORK_ERROR, new FunnyApiError(e));
    }
}
