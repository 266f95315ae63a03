package kk.quarotor.model;

/**
 * An answer of the ad server; its type is "banner", "native" or "video".
 */
public interface AdResponse {
    String getType();
}
