/*
 * Reads a JSON Web Key Set ({"keys":[{...},...]}) into a JWKSet, one JSON object per key.
 */
package com.zaldetra.funnysdk.internal.nwclient;

import com.zaldetra.funnysdk.internal.JWKSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class JWKSetParser extends JsonToObjectBaseResponseParser<JWKSet> {

    @Override
    protected JWKSet parseJsonToObject(JSONObject jsonObject) throws JSONException {
        JSONArray keysJson = jsonObject.getJSONArray("keys");
        List<JSONObject> keys = new ArrayList<>();
        for (int i = 0; i < keysJson.length(); i++) {
            keys.add(keysJson.getJSONObject(i));
        }
        return new JWKSet(keys);
    }
}
