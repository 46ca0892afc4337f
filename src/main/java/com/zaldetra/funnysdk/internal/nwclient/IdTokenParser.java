/*
 * Decodes an OpenID Connect id token (a JWT: header.payload.signature, each base64url) into a
 * FunnyIdToken by reading the payload's claims: iss, sub, aud (a string, or the first entry of an
 * array), nonce, iat and exp. It does not check the signature; the claims are checked afterwards
 * by IdTokenValidator.
 */
package com.zaldetra.funnysdk.internal.nwclient;

import android.util.Base64;

import com.zaldetra.funnysdk.FunnyIdToken;
import com.zaldetra.funnysdk.internal.JWKSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

final class IdTokenParser {

    private IdTokenParser() {
    }

    /**
     * signingKeys would be the key set to check the signature against; checking it is not
     * implemented, so only null (what the SDK passes) is accepted.
     */
    static FunnyIdToken parse(String rawIdToken, JWKSet signingKeys) throws JSONException {
        if (signingKeys != null) {
            throw new UnsupportedOperationException("id token signature check is not supported");
        }
        String[] parts = rawIdToken.split("\\.");
        if (parts.length < 2) {
            throw new IllegalArgumentException("id token is not a JWT");
        }
        byte[] payloadBytes = Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        JSONObject payload = new JSONObject(new String(payloadBytes, StandardCharsets.UTF_8));

        String audience;
        JSONArray audienceArray = payload.optJSONArray("aud");
        if (audienceArray != null) {
            audience = audienceArray.optString(0, null);
        } else {
            audience = payload.optString("aud", null);
        }
        return new FunnyIdToken(
                rawIdToken,
                payload.optString("iss", null),
                payload.optString("sub", null),
                audience,
                payload.optString("nonce", null),
                payload.optLong("iat", 0L),
                payload.optLong("exp", 0L));
    }
}
