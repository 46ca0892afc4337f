/*
 * Base for the parsers that read an answer body as one JSON object and build their result from
 * it. Malformed JSON surfaces as an IOException, which the HTTP client reports as a network error.
 */
package com.zaldetra.funnysdk.internal.nwclient;

import com.zaldetra.funnysdk.internal.nwclient.core.ResponseDataParser;
import com.zaldetra.funnysdk.internal.nwclient.core.StringResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

abstract class JsonToObjectBaseResponseParser<T> implements ResponseDataParser<T> {

    private final StringResponseParser stringParser = new StringResponseParser();

    @Override
    public T getResponseData(InputStream inputStream) throws IOException {
        String body = stringParser.getResponseData(inputStream);
        try {
            return parseJsonToObject(new JSONObject(body));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    protected abstract T parseJsonToObject(JSONObject jsonObject) throws JSONException;
}
