/*
 * Sends ad HTTP requests on pooled background threads and reports the results through AdCallback.
 * init stores the context and works out a User-Agent once. get and post then reuse both, adding
 * the User-Agent header, 2-second connect and read timeouts, and a query string from buildUrl. get
 * returns the raw body as a String; post sends a JSON request body and hands the reply to
 * parseResponse, which turns it into a NativeAd. Every callback runs on an executor thread, not
 * the main thread.
 */
package com.bralerix.plugin.ad.bidder;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import kk.quarotor.OXRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequester {
    /**
     * Created lazily by getInstance, so all callers share one requester.
     */
    private static AdRequester instance;

    public static AdRequester getInstance() {
        if (null == instance)
            instance = new AdRequester();
        return instance;
    }

    /**
     * Both fields are set only by init. get and post send userAgent, and post passes context to
     * the request body builder, so init should run before either.
     */
    private Context context;
    private String userAgent;

    public void init(Context context) {
        this.context = context;
        loadUserAgent(context);
    }

    private void loadUserAgent(Context context) {
        // WebSettings.getDefaultUserAgent exists from API 17; older releases read the string from
        // a throwaway WebView instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                // Any failure falls back to the literal header name as the header value.
                userAgent = "User-Agent";
            }
        } else {
            try {
                WebView webView = new WebView(context);
                WebSettings webSettings = webView.getSettings();
                userAgent = webSettings.getUserAgentString();
            } catch (Exception e) {
                userAgent = "User-Agent";
            }
        }
    }

    private ScheduledExecutorService executor;

    /**
     * Created on first use with ten core threads. Only submit is used, so up to ten requests run
     * at once and any further requests queue.
     */
    private ScheduledExecutorService getExecutor() {
        if (null == executor)
            executor = Executors.newScheduledThreadPool(10);
        return executor;
    }

    /**
     * A null callback is allowed and makes the request fire-and-forget. An HTTP 200 with a
     * non-empty body goes to onSuccess. A 200 with an empty or missing stream, or any other
     * status, gives RESPONSE_ERROR. An IOException, including a malformed URL, gives
     * NETWORK_ERROR.
     */
    public void get(final String url, final RequestParams params, final AdCallback<String> callback) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                // buildUrl sits outside the try, so an empty url throws IllegalArgumentException
                // into the task's Future and no callback is made.
                String urlString = buildUrl(url, params);
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(urlString).openConnection();
                    connection.setConnectTimeout(2000);
                    connection.setReadTimeout(2000);
                    connection.setDoInput(true);
                    connection.setRequestMethod("GET");
                    connection.addRequestProperty("User-Agent", userAgent);
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    if (callback != null) {
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            InputStream inputStream = connection.getInputStream();
                            if (inputStream != null) {
                                String data = readStream(inputStream);
                                if (TextUtils.isEmpty(data)) {
                                    callback.onError(ErrorCodes.RESPONSE_ERROR,
                                            "response data null");
                                } else {
                                    callback.onSuccess(data);
                                }
                            } else {
                                callback.onError(ErrorCodes.RESPONSE_ERROR,
                                        "response data null");
                            }
                        } else {
                            callback.onError(ErrorCodes.RESPONSE_ERROR,
                                    "server response error");
                        }
                    }
                } catch (IOException e) {
                    if (callback != null) {
                        callback.onError(ErrorCodes.NETWORK_ERROR, e.getMessage());
                    }
                } finally {
                    if (connection != null) {
                        // disconnect runs on every path, including after the body has been read.
                        connection.disconnect();
                    }
                }
            }
        });

    }

    /**
     * callback must not be null, because unlike in get it is called without a check. A null
     * request sends no body. A non-200 status passes the HTTP status code and message to onError,
     * so codes seen there can be HTTP statuses as well as ErrorCodes values.
     */
    public void post(final String url, final RequestParams params, final OXRequest request, final AdCallback<AdContent> callback) {
        getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // Inside the try, a malformed URL becomes NETWORK_ERROR, but an empty url's
                    // IllegalArgumentException is not an IOException and escapes to the Future.
                    String urlString = buildUrl(url, params);
                    URL postUrl = new URL(urlString);
                    connection = (HttpURLConnection) postUrl.openConnection();
                    connection.setConnectTimeout(2000);
                    connection.setReadTimeout(2000);
                    connection.setDoInput(true); // 允许输入流
                    connection.setDoOutput(true); // 允许输出流
                    connection.setUseCaches(false); // 不允许使用缓存
                    connection.setRequestMethod("POST");
                    // 请求体为JSON
                    connection.setRequestProperty("Content-Type",
                            "application/json");
                    connection.setRequestProperty("User-Agent", userAgent);

                    if (request != null) {
                        DataOutputStream outputStream = new DataOutputStream(
                                connection.getOutputStream());
                        if (outputStream != null) {
                            // The JSON is built with the context from init and written as UTF-8
                            // bytes.
                            String jsonString = request.toJson(context);
                            Log.e("REQ", jsonString);
                            outputStream.write(jsonString.getBytes("UTF-8"));
                            outputStream.flush();
                            outputStream.close();
                        }
                    }
                    // getResponseCode completes the exchange; the body was already written and
                    // closed above.
                    int responseCode = connection.getResponseCode();
                    String responseMessage = connection.getResponseMessage();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        parseResponse(connection.getInputStream(), callback);
                    } else {
                        callback.onError(responseCode, responseMessage);
                    }
                } catch (IOException e) {
                    callback.onError(ErrorCodes.NETWORK_ERROR, e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }


    /**
     * Appends '?' and the query when toQueryString yields text, so a url ending /ad with query a=1
     * becomes /ad?a=1. Null params or an empty query leave the url unchanged.
     */
    private String buildUrl(String url, RequestParams params) throws IllegalArgumentException {
        if (TextUtils.isEmpty(url)) {
            throw new IllegalArgumentException("url is null");
        }
        StringBuffer urlString = new StringBuffer(url);
        if (params != null) {
            String param = params.toQueryString();
            if (!TextUtils.isEmpty(param)) {
                urlString.append("?").append(param);
            }
        }
        return urlString.toString();
    }

    /**
     * Expects {"code":0,"msg":...,"data":{"adType":"native","nativeAd":{"native":{...}}}}. A
     * non-zero code goes to onError with the server's code and msg. A missing key raises
     * JSONException, which becomes PARSE_ERROR, as does another adType; a failed read is a
     * NETWORK_ERROR.
     */
    private void parseResponse(final InputStream inputStream, AdCallback<AdContent> callback) {
        BufferedReader reader = null;

        try {
            String result = readStream(inputStream);
            int code;
            String msg;
            try {
                JSONObject jsonObject = new JSONObject(result);
                code = jsonObject.getInt("code");
                msg = jsonObject.getString("msg");
                if (code == 0) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data != null) {
                        String type = data.getString("adType");
                        if (type.equals("native")) {
                            // Descends data.nativeAd.native, and both levels must be JSON objects
                            // for the casts to succeed.
                            NativeAd ad = NativeAd.parse((JSONObject)((JSONObject)data.get("nativeAd")).get("native"));
                            if (ad != null)
                                callback.onSuccess(ad);
                            else
                                callback.onError(ErrorCodes.PARSE_ERROR, "native parse error");

                        } else {
                            callback.onError(ErrorCodes.PARSE_ERROR, "not a native ad");
                        }
                    } else {
                        callback.onError(ErrorCodes.PARSE_ERROR, "resp data null");
                    }
                } else {
                    callback.onError(code, msg);
                }
            } catch (JSONException e) {
                callback.onError(ErrorCodes.PARSE_ERROR, "content parse error");
            }
        } catch (IOException e) {
            callback.onError(ErrorCodes.NETWORK_ERROR, e.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads to the end of the stream in 1024-char chunks using the default charset. The stream is
     * left open; the caller's disconnect releases it.
     */
    private String readStream(InputStream inputStream) throws IOException {
        StringBuilder result = new StringBuilder();
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        char buffer[] = new char[1024];
        int size;
        while ((size = reader.read(buffer)) != -1) {
            result.append(buffer, 0, size);
        }
        return result.toString();
    }
}
