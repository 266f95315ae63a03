package com.bralerix.plugin.ad.bidder;

/**
 * Error codes AdRequester reports; HTTP statuses share the same int space.
 */
public class ErrorCodes {
    /**
     * These stay below 100, where HTTP statuses start, so the two kinds never collide.
     */
    public static final int RESPONSE_ERROR = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int PARSE_ERROR = 3;
}
