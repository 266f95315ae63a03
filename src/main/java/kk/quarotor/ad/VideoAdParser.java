package kk.quarotor.ad;

import org.json.JSONException;
import org.json.JSONObject;

import kk.quarotor.model.AdUnit;
import quarotor.mraid.AdType;

/**
 * A video ad: {"vast": the VAST XML}, which quarotor.vast.VastAd reads.
 */
public class VideoAdParser {

    public static AdUnit parse(JSONObject videoAd) throws JSONException {
        // A missing "vast" throws JSONException; width and height are left at 0.
        return new AdUnit("video", 0, 0, AdType.INTERSTITIAL, videoAd.getString("vast"));
    }
}
