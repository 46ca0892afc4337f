/*
 * Turns the body of a successful ChannelServiceHttpClient answer into the caller's data type.
 */
package com.zaldetra.funnysdk.internal.nwclient.core;

import java.io.IOException;
import java.io.InputStream;

public interface ResponseDataParser<T> {
    T getResponseData(InputStream inputStream) throws IOException;
}
