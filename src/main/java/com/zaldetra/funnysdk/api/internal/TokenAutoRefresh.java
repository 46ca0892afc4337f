/*
 * Marks a FunnyApiClientImpl method whose call, when the server refuses it for an expired access
 * token (HTTP 401), is retried once after the token is refreshed. The client that
 * FunnyApiClientBuilder builds acts on the mark.
 */
package com.zaldetra.funnysdk.api.internal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TokenAutoRefresh {
}
