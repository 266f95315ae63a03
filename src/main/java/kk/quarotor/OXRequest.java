/*
 * Describes one ad request and turns it into a JSON body; the language and country are read only
 * when toJson runs.
 */
package kk.quarotor;

import android.content.Context;

import com.common.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One ad request: the ad type ("banner", "native" or "video") and the placement, with the app and
 * device it comes from.
 */
public class OXRequest {
    private final String adType;
    private final String placementId;

    private OXRequest(String adType, String placementId) {
        this.adType = adType;
        this.placementId = placementId;
    }

    public static OXRequest onBuild(Context context, String adType, String placementId) {
        // The context is not used here; the device fields are filled in by toJson.
        return new OXRequest(adType, placementId);
    }

    public String toJson(Context context) {
        try {
            return new JSONObject()
                    .put("adType", adType)
                    .put("placementId", placementId)
                    .put("app", context.getPackageName())
                    .put("lang", DeviceInfo.getLanguage(context))
                    .put("country", DeviceInfo.getCountryCode(context))
                    .toString();
        } catch (JSONException e) {
            // Every value put is a string, so this is not expected to run; it turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
