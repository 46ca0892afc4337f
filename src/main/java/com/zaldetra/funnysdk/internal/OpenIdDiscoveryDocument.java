/*
 * The parts of the server's OpenID Connect discovery document that the SDK reads: the issuer that
 * id tokens must name, and the address of the key set (jwks_uri).
 */
package com.zaldetra.funnysdk.internal;

public class OpenIdDiscoveryDocument {

    private final String issuer;
    private final String jwksUri;

    public OpenIdDiscoveryDocument(String issuer, String jwksUri) {
        this.issuer = issuer;
        this.jwksUri = jwksUri;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getJwksUri() {
        return jwksUri;
    }

    @Override
    public String toString() {
        return "OpenIdDiscoveryDocument{issuer='" + issuer + "', jwksUri='" + jwksUri + "'}";
    }
}
