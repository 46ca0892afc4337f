/*
 * Holds everything needed for one HTTP call and runs it on the calling thread through
 * ChannelServiceHttpClient. One constructor takes key/value body pairs and the other a raw string
 * body. execute then uses requestMethod to choose the client call: "post" passes body to
 * httpClient.post, "postWithJson" passes postData to httpClient.postWithJson, and any other value
 * goes to httpClient.get with body.
 */
package com.zaldetra.funnysdk.internal.requesttasks;

import android.net.Uri;

import com.zaldetra.funnysdk.FunnyApiResponse;
import com.zaldetra.funnysdk.internal.nwclient.core.ChannelServiceHttpClient;
import com.zaldetra.funnysdk.internal.nwclient.core.ResponseDataParser;

import java.util.Map;

public class RequestSyncTask<T> {

    Uri uri;
    Map<String, String> headers;
    Map<String, String> body;
    String postData;
    ResponseDataParser<T> responseDataParser;
    String requestMethod;
    ChannelServiceHttpClient httpClient;

    public RequestSyncTask(ChannelServiceHttpClient channelServiceHttpClient, Uri uri,
                           Map<String, String> headers, Map<String, String> body, ResponseDataParser<T> responseDataParser, String requestMethod) {
        this.uri = uri;
        this.headers = headers;
        this.body = body;
        this.responseDataParser = responseDataParser;
        this.httpClient = channelServiceHttpClient;
        this.requestMethod = requestMethod;
    }

    public RequestSyncTask(ChannelServiceHttpClient channelServiceHttpClient, Uri uri,
                           Map<String, String> headers, String postData, ResponseDataParser<T> responseDataParser, String requestMethod) {
        this.uri = uri;
        this.headers = headers;
        this.postData = postData;
        this.responseDataParser = responseDataParser;
        this.httpClient = channelServiceHttpClient;
        this.requestMethod = requestMethod;
    }

    /**
     * The string checks are exact and case-sensitive, so "POST" takes the get branch. A null
     * requestMethod throws NullPointerException. A task built with the string constructor leaves
     * body null, and that null reaches the client on every branch except "postWithJson".
     */
    public FunnyApiResponse<T> execute() {
        if (requestMethod.equals("post")) {
            return httpClient.post(uri, headers, body, responseDataParser);
        } else if (requestMethod.equals("postWithJson")) {
            return httpClient.postWithJson(uri, headers, postData, responseDataParser);
        } else {
            return httpClient.get(uri, headers, body, responseDataParser);
        }
    }
}
