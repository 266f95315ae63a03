package com.bralerix.analytics.core.config.trace;

import java.io.ByteArrayOutputStream;

/**
 * Debug data recorded while a word is traced.
 */
public class WordTraceData {
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    /**
     * Each call returns a new array holding a copy of the bytes.
     */
    public byte[] toByteArray() {
        return data.toByteArray();
    }
}
