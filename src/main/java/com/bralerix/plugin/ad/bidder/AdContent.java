/*
 * Marker for parsed ad payloads; it declares nothing, and NativeAd implements it.
 */
package com.bralerix.plugin.ad.bidder;

public interface AdContent {
}
