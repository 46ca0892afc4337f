/*
 * Reads the token code out of a v1/native/token2code answer ({"token_code":"..."}), the same name
 * the login answers give it.
 */
package com.zaldetra.funnysdk.internal.nwclient;

import org.json.JSONException;
import org.json.JSONObject;

class TokenCodeResultResponseParser extends JsonToObjectBaseResponseParser<String> {

    @Override
    protected String parseJsonToObject(JSONObject jsonObject) throws JSONException {
        return jsonObject.getString("token_code");
    }
}
