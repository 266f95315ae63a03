package kk.quarotor.model;

import org.json.JSONException;
import org.json.JSONObject;

import quarotor.mraid.AdState;
import quarotor.mraid.AdType;

/**
 * One ad of the ad server: its type, size in dp, placement type (AdType) and content: the HTML of
 * a banner, the JSON of a native ad or the VAST XML of a video.
 */
public class AdUnit implements AdResponse {
    private final String type;
    private final int width;
    private final int height;
    private final int placementType;
    private final String content;
    /**
     * Every unit starts as LOADING; setState is the only way the state changes.
     */
    private AdState state = AdState.LOADING;

    public AdUnit(String type, int width, int height, int placementType, String content) {
        this.type = type;
        this.width = width;
        this.height = height;
        this.placementType = placementType;
        this.content = content;
    }

    /**
     * A banner: {"html": ..., "placementType": 1 or 2}; the placement type defaults to inline.
     */
    public static AdUnit parse(int width, int height, JSONObject banner) throws JSONException {
        // getString throws JSONException when "html" is missing, so no banner is built without its
        // HTML. optInt falls back to AdType.INLINE when "placementType" is absent or not a number.
        return new AdUnit("banner", width, height, banner.optInt("placementType", AdType.INLINE), banner.getString("html"));
    }

    @Override
    public String getType() {
        return type;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPlacementType() {
        return placementType;
    }

    public String getContent() {
        return content;
    }

    public void setState(AdState state) {
        this.state = state;
    }
}
