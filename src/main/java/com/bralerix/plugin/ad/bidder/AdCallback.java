/*
 * Receives an async result: the value on success, or an error code and a message.
 */
package com.bralerix.plugin.ad.bidder;

public interface AdCallback<T> {
    void onSuccess(T r);
    void onError(int errorCode, String errorMessage);
}
