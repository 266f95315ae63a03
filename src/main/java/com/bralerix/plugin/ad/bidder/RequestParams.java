package com.bralerix.plugin.ad.bidder;

import kk.quarotor.http.UrlParams;

/**
 * Query parameters of a bidder request.
 */
public class RequestParams extends UrlParams {
}
