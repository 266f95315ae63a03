package kk.quarotor.ad;

import org.json.JSONException;
import org.json.JSONObject;

import kk.quarotor.model.AdUnit;
import quarotor.mraid.AdType;

/**
 * A native ad: its JSON, which must hold the assets, is the unit's content.
 */
public class NativeAdParser {

    public static AdUnit parse(JSONObject nativeAd) throws JSONException {
        // Read only as a check: a missing or non-array "assets" throws JSONException.
        nativeAd.getJSONArray("assets");
        return new AdUnit("native", 0, 0, AdType.INLINE, nativeAd.toString());
    }
}
