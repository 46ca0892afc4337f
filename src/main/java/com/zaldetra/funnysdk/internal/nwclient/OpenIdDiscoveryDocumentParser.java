/*
 * Reads the OpenID Connect discovery document's issuer and jwks_uri; both must be present.
 */
package com.zaldetra.funnysdk.internal.nwclient;

import com.zaldetra.funnysdk.internal.OpenIdDiscoveryDocument;

import org.json.JSONException;
import org.json.JSONObject;

class OpenIdDiscoveryDocumentParser extends JsonToObjectBaseResponseParser<OpenIdDiscoveryDocument> {

    @Override
    protected OpenIdDiscoveryDocument parseJsonToObject(JSONObject jsonObject) throws JSONException {
        return new OpenIdDiscoveryDocument(
                jsonObject.getString("issuer"),
                jsonObject.getString("jwks_uri"));
    }
}
