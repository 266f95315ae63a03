/*
 * Sends an ad request as a JSON POST on an HttpManager pool thread and turns the reply into an
 * AdUnit for the callback. run builds the URL, writes the body from OXRequest.toJson, and then
 * either reports the HTTP status or hands the body to parseResponse. parseResponse checks the
 * server's own code field and dispatches on adType. Every path ends in exactly one onSuccess or
 * onError call, unless an unchecked exception escapes.
 */
package kk.quarotor.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kk.quarotor.OXRequest;
import kk.quarotor.ad.NativeAdParser;
import kk.quarotor.ad.VideoAdParser;
import kk.quarotor.core.ErrorCode;
import kk.quarotor.model.AdUnit;

import org.json.JSONException;
import org.json.JSONObject;

final class PostTask implements Runnable {
	final UrlParams params;
	final String url;
	final ResponseCallback callback;
	final OXRequest request;
	final HttpManager manager;

	PostTask(final HttpManager manager, final String url, final OXRequest request, final ResponseCallback callback) {
		this.manager = manager;
		this.url = url;
		// With params null, buildUrl returns url unchanged, so no query string is added.
		this.params = null;
		this.request = request;
		this.callback = callback;
	}

	private static String buildUrl(String baseUrl, UrlParams params) {
		if (TextUtils.isEmpty(baseUrl)) {
			throw new IllegalArgumentException("url is null");
		}
		StringBuffer url = new StringBuffer(baseUrl);
		if (params != null) {
			String str = params.toQueryString();
			if (!TextUtils.isEmpty(str)) {
				url.append("?").append(str);
			}
		}
		return url.toString();
	}

	/**
	 * errCode carries either an ErrorCode constant or the server's non-zero code field, so callers
	 * see both through the same parameter.
	 */
	private final static void parseResponse(final InputStream is, final ResponseCallback adListener) {
		String data = null;
		try {
			data = HttpManager.readStream(is);
		} catch (final IOException e) {
			adListener.onError(ErrorCode.NETWORK_ERROR, e.getMessage());
			return;
		}

		try {
			// A body missing code, msg or data, or holding them with the wrong types, throws
			// JSONException and becomes PARSE_ERROR.
			final JSONObject jsonObject = new JSONObject(data);
			final int code = jsonObject.getInt("code");
			final String msg = jsonObject.getString("msg");
			if (code != 0) {
				adListener.onError(code, msg);
			} else {
				JSONObject respAd = jsonObject.getJSONObject("data");
				if (respAd == null) {
					adListener.onError(ErrorCode.PARSE_ERROR, "resp data null");
				} else {
					String adType = respAd.getString("adType");
					// Only banner, native and video are handled; any other adType is an error.
					if (adType.equals("banner")) {
						// Example: {"adType":"banner","width":320,"height":50,"bannerAd":{...}}
						// calls AdUnit.parse(320, 50, bannerAd); an absent width or height is
						// passed as 0.
						final AdUnit unit = AdUnit.parse(respAd.has("width") ? respAd.getInt("width") : 0, respAd.has("height") ? respAd.getInt("height") : 0, (JSONObject) respAd.get("bannerAd"));
						adListener.onSuccess(unit);
					} else if (adType.equals("native")) {
						// The native payload sits one level deeper, under nativeAd.native.
						final AdUnit unit = NativeAdParser.parse((JSONObject) ((JSONObject) respAd.get("nativeAd")).get("native"));
						adListener.onSuccess(unit);
					} else if (adType.equals("video")) {
						final AdUnit unit = VideoAdParser.parse((JSONObject) respAd.get("videoAd"));
						adListener.onSuccess(unit);
					} else {
						adListener.onError(ErrorCode.PARSE_ERROR, "unknown adType " + adType);
					}
				}
			}
		} catch (final JSONException e) {
			adListener.onError(ErrorCode.PARSE_ERROR, "content parse error");
		}

	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		try {
			String requestUrl = buildUrl(url, params);
			URL realUrl = new URL(requestUrl);
			conn = (HttpURLConnection) realUrl.openConnection();
			// 设置超时间
			conn.setConnectTimeout(5 * 1000);
			conn.setReadTimeout(5 * 1000);

			// 打开读写属性
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// 设置请求方式
			conn.setRequestMethod("POST");

			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("User-Agent", manager.userAgent);

			// A null request sends the POST with no body. Otherwise the JSON is written as UTF-8
			// before getResponseCode, which waits for the reply.
			if (request != null) {
				DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
				String str = request.toJson(manager.context);
				Log.e("REQ", str);
				dos.write(str.getBytes("UTF-8"));
				dos.flush();
				dos.close();
			}
			int code = conn.getResponseCode();
			String respMessage = conn.getResponseMessage();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				parseResponse(is, callback);
			} else {
				// Non-200 replies pass the HTTP status and reason phrase straight to onError,
				// unlike TextGetTask, which maps them to SERVER_ERROR.
				callback.onError(code, respMessage);
			}
		} catch (final IOException e) {
			// Connection failures, stream failures and the 5000 ms timeouts all map to
			// NETWORK_ERROR.
			callback.onError(ErrorCode.NETWORK_ERROR, e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

}
