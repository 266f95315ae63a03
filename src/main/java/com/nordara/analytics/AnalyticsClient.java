/*
 * Collects log messages, errors, events, metadata bundles and word traces as JSON records in one
 * in-memory list, then posts them in a single batch. Each log method builds a record through keep,
 * and flush and upload both go through send. Both keep and send lock the same instance, so no
 * record is added while a batch is in flight. Records leave the list only after a 2xx reply, so
 * the list grows until an upload succeeds.
 */
package com.nordara.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.bralerix.analytics.core.common.CommonUtils;
import com.bralerix.analytics.core.config.AnalyticsTrackerConfig;
import com.common.util.PrefsReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tracker's records until they reach the analytics endpoint, the setting
 * "analytics_url". A failed send keeps them for the next one.
 */
public class AnalyticsClient {
    /**
     * One shared client for the process, created lazily under the class lock.
     */
    private static AnalyticsClient instance;

    private Context context;
    private final List<JSONObject> records = new ArrayList<>();

    public static synchronized AnalyticsClient getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsClient();
        }
        // Refreshed on every call with the application context, so the client never holds an
        // activity.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void logMessage(String message) {
        keep("log", "message", message);
    }

    public void logError(Throwable error) {
        keep("error", "message", Log.getStackTraceString(error));
    }

    public void logEvent(String category, String action, String label, Bundle extras) {
        keep("event", "category", category, "action", action, "label", label, "extras", toJson(extras));
    }

    /**
     * Also records when this launch type last sent its metadata; "setup" counts as "app".
     */
    public void logBundle(Bundle metadata) {
        // Example: "Keyboard" becomes "keyboard"; "setup", any other value or a missing key
        // becomes "app".
        String launchType = "keyboard".equalsIgnoreCase(metadata.getString("launch_type")) ? "keyboard" : "app";
        CommonUtils.saveLastLaunchTime(context, launchType, System.currentTimeMillis());
        keep("meta", "extras", toJson(metadata));
    }

    public void logWordTrace(String editTxt, String wordsTxt, String sourceName, byte[] debugData,
                             String occurTime, String keyboardTypes, Bundle extras) {
        keep("word_trace", "edit", editTxt, "words", wordsTxt, "source", sourceName,
                "debug", Base64.encodeToString(debugData, Base64.NO_WRAP), "occur_time", occurTime,
                "keyboard_types", keyboardTypes, "extras", toJson(extras));
    }

    /**
     * Both entry points do the same work: post whatever is kept.
     */
    public void flush() {
        send();
    }

    public void upload() {
        send();
    }

    /**
     * Uploads now and has the tracker schedule the next refresh.
     */
    public void refreshSchedule() {
        // The upload is requested before the next upload time is updated.
        AnalyticsTracker.send(AnalyticsTracker.UPLOAD_LOG);
        AnalyticsTracker.send(AnalyticsTracker.UPDATE_UPLOAD_TIME);
    }

    /**
     * keyValues alternate names and values; the names are fixed, so put does not throw.
     */
    private synchronized void keep(String type, Object... keyValues) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", type).put("time", System.currentTimeMillis());
            // keyValues must have an even length; a null value leaves its name out of the record,
            // because org.json's put removes a name whose value is null.
            for (int i = 0; i < keyValues.length; i += 2) {
                record.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        // The record is kept even if a put failed, with whatever fields were set by then.
        records.add(record);
    }

    private synchronized void send() {
        // With nothing kept, no request is made.
        if (records.isEmpty()) {
            return;
        }
        // A snapshot of the records; its size marks how many leading records this send may remove.
        List<JSONObject> batch = new ArrayList<>(records);
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject()
                    .put("app_key", AnalyticsTrackerConfig.APP_KEY)
                    .put("channel", AnalyticsTrackerConfig.APP_CHANNEL)
                    .put("user_id", AnalyticsTrackerConfig.USER_ID)
                    .put("session", AnalyticsTrackerConfig.getSessionKey())
                    .put("records", new JSONArray(batch));
            // The endpoint is read from settings on every send, so a changed value applies to the
            // next batch.
            connection = (HttpURLConnection) new URL(PrefsReader.getString(context, "analytics_url")).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Integer division keeps only the status class: 200 and 204 give 2 and clear the
            // batch, while 304 or 500 leave it kept.
            if (connection.getResponseCode() / 100 == 2) {
                // Removes exactly the posted records, which are the first batch.size() entries
                // because no other call can change the list while this lock is held.
                records.subList(0, batch.size()).clear();
            }
        } catch (Exception e) {
            // Any failure, from building the body to reading the status, keeps every record for
            // the next send.
            Log.w("AnalyticsClient", "upload failed, records kept: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static JSONObject toJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            // Each value goes through JSONObject.wrap, so arrays and collections become JSON
            // arrays; a key whose put fails is skipped, and a null bundle gives an empty object.
            for (String key : bundle.keySet()) {
                try {
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException ignored) {
                }
            }
        }
        return json;
    }
}
