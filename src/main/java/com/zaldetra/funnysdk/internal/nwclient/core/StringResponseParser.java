/*
 * Reads a whole answer body as UTF-8 text.
 */
package com.zaldetra.funnysdk.internal.nwclient.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Copies the stream into memory 4 KB at a time until read returns -1, then decodes all the
 * collected bytes at once as UTF-8.
 */
public class StringResponseParser implements ResponseDataParser<String> {

    @Override
    public String getResponseData(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Decoding once after the loop, rather than per chunk, keeps a multi-byte character that
        // is split across two reads intact.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
