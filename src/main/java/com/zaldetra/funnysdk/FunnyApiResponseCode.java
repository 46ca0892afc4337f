/*
 * How a call to the SDK's server, or one of its own steps, ended.
 */
package com.zaldetra.funnysdk;

public enum FunnyApiResponseCode {
    SUCCESS,
    CANCEL,
    AUTHENTICATION_AGENT_ERROR,
    SERVER_ERROR,
    NETWORK_ERROR,
    INTERNAL_ERROR
}
