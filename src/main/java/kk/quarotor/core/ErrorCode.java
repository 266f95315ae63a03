package kk.quarotor.core;

/**
 * Error codes of the ad SDK; HTTP statuses share the same int space.
 */
public class ErrorCode {
    /**
     * These are below 100, so they never equal an HTTP status.
     */
    public static final int NETWORK_ERROR = 1;
    public static final int SERVER_ERROR = 2;
    public static final int PARSE_ERROR = 3;
}
