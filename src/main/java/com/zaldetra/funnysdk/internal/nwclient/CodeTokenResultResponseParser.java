/*
 * Reads the access token out of a v1/account/code2token answer ({"access_token":"..."}).
 */
package com.zaldetra.funnysdk.internal.nwclient;

import org.json.JSONException;
import org.json.JSONObject;

class CodeTokenResultResponseParser extends JsonToObjectBaseResponseParser<String> {

    @Override
    protected String parseJsonToObject(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("access_token");
    }
}
