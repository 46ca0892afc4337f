/*
 * The server's JSON Web Key Set as fetched from the discovery document's jwks_uri: one JSON
 * object per key, as the server sent it.
 */
package com.zaldetra.funnysdk.internal;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

public class JWKSet {

    private final List<JSONObject> keys;

    public JWKSet(List<JSONObject> keys) {
        this.keys = Collections.unmodifiableList(keys);
    }

    public List<JSONObject> getKeys() {
        return keys;
    }
}
