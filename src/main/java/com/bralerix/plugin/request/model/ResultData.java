package com.bralerix.plugin.request.model;

/**
 * The theme server's envelope: a code (0 for success), a message, and the data.
 */
public class ResultData<T> {
    /**
     * Filled by Gson, and null when the envelope has no data.
     */
    private T data;

    public T getData() {
        return data;
    }
}
