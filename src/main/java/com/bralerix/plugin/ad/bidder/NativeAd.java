/*
 * Holds one native ad read from a JSON object and can report its clicks. parse creates an
 * instance, and readFields fills it from three optional sections: assets (text, images, call to
 * action, rating and advertiser, chosen by numeric id), imptrackers, and link (click URL plus
 * optional click trackers). Missing sections leave their fields null or zero. reportClicks sends
 * one GET per click tracker through AdRequester.
 */
package com.bralerix.plugin.ad.bidder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAd implements AdContent {

    /**
     * Throws JSONException when a present section lacks a required key, such as an asset without
     * id or a link without url; it never returns null.
     */
    public static NativeAd parse(JSONObject response) throws JSONException {
        NativeAd nativeAd = new NativeAd();
        nativeAd.readFields(response);
        return nativeAd;
    }


    private String imageUrl;
    private String mainImageUrl;
    private String title;
    private String body;
    private String callToAction;
    private String advertiser;
    private float rating;
    private String clickUrl;
    /**
     * Null when link or its clicktrackers are absent, in which case reportClicks does nothing.
     */
    private String[] clickTrackers;
    private String[] impressionTrackers;
    private boolean reported = false;
    private int imageWidth;
    private int imageHeight;
    private int mainImageWidth;
    private int mainImageHeight;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMainImageUrl() {
        return mainImageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    /**
     * Each section is read only if its key exists. link is cast, so it must be a JSON object when
     * present.
     */
    private void readFields(JSONObject response) throws JSONException {
        if (response.has("assets")) {
            JSONArray assets = response.getJSONArray("assets");
            readAssets(assets);
        }
        if (response.has("imptrackers")) {
            JSONArray impressionTrackers = response.getJSONArray("imptrackers");
            readImpressionTrackers(impressionTrackers);
        }
        if (response.has("link")) {
            JSONObject link = (JSONObject) response.get("link");
            readLink(link);
        }
    }

    private void readAssets(JSONArray assets) throws JSONException {
        int assetCount = assets.length();
        for (int i = 0; i < assetCount; i++) {
            // Each element must be an object with an integer id; readAsset picks the fields to
            // fill by that id.
            JSONObject asset = (JSONObject) assets.get(i);
            int id = asset.getInt("id");
            readAsset(id, asset);
        }
    }

    private void readLink(JSONObject link) throws JSONException {
        // url is required whenever link is present; the activity opens it on click.
        clickUrl = link.getString("url");
        if (link.has("clicktrackers")) {
            JSONArray clickTrackers = link.getJSONArray("clicktrackers");
            readClickTrackers(clickTrackers);
        }
    }

    private void readClickTrackers(JSONArray clickTrackers) throws JSONException {
        int trackerCount = clickTrackers.length();
        // The array is sized to the JSON array, so an empty list gives a zero-length array and no
        // reports.
        this.clickTrackers = new String[trackerCount];
        for (int i = 0; i < trackerCount; i++) {
            this.clickTrackers[i] = clickTrackers.getString(i);
        }
    }

    private void readImpressionTrackers(JSONArray impressionTrackers) throws JSONException {
        int trackerCount = impressionTrackers.length();
        this.impressionTrackers = new String[trackerCount];
        for (int i = 0; i < trackerCount; i++) {
            this.impressionTrackers[i] = impressionTrackers.getString(i);
        }
    }

    /**
     * Ids 1 to 7 each fill one field; any other id is ignored, and a repeated id overwrites the
     * earlier value. Ids 3 and 4 read the same img shape (url, w and h) into the icon and
     * main-image fields.
     */
    private void readAsset(int id, JSONObject asset) throws JSONException {
        JSONObject data;
        switch (id) {
            case 1:
                data = (JSONObject) asset.get("title");
                title = data.getString("text");
                break;
            case 2:
                data = (JSONObject) asset.get("data");
                body = data.getString("value");
                break;
            case 3:
                data = (JSONObject) asset.get("img");
                imageUrl = data.getString("url");
                imageWidth = data.getInt("w");
                imageHeight = data.getInt("h");
                break;
            case 4:
                data = (JSONObject) asset.get("img");
                mainImageUrl = data.getString("url");
                mainImageWidth = data.getInt("w");
                mainImageHeight = data.getInt("h");
                break;
            case 5:
                data = (JSONObject) asset.get("data");
                callToAction = data.getString("value");
                break;
            case 6: // rating
                data = (JSONObject) asset.get("data");
                // The rating arrives as a string and is parsed to a float, so "4.5" gives 4.5f.
                rating = Float.parseFloat(data.getString("value"));
                break;
            case 7: // Advertiser
                data = (JSONObject) asset.get("data");
                advertiser = data.getString("value");
                break;
            default:
                break;
        }
    }

    /**
     * Each call fires every tracker again, so repeated clicks report repeatedly. The requests are
     * async with no params or callback, so their results are not observed.
     */
    public void reportClicks() {
        if (clickTrackers != null) {
            for (String tracker : clickTrackers) {
                AdRequester.getInstance().get(tracker, null, null);
            }
        }
    }

}
