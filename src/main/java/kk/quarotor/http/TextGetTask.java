/*
 * Fetches a URL with GET on an HttpManager pool thread and delivers the whole body as a String. A
 * null callback is allowed and simply drops the result. Success needs a 200 status and a non-empty
 * body. Everything else becomes SERVER_ERROR, or NETWORK_ERROR when an IOException occurs.
 */
package kk.quarotor.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kk.quarotor.core.ErrorCode;

final class TextGetTask implements Runnable {
	final UrlParams params;
	final String url;
	final ResponseCallback<String> callback;
	final HttpManager manager;

	TextGetTask(final HttpManager manager, final String url, final ResponseCallback<String> callback) {
		this.manager = manager;
		this.url = url;
		// params stays null, so the request goes to url with no query string.
		this.params = null;
		this.callback = callback;
	}

	private static String buildUrl(String baseUrl, UrlParams params) {
		// An empty or null url throws IllegalArgumentException, which is outside the IOException
		// catch in run and so reaches no callback.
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
			// 打开读属性
			conn.setDoInput(true);
			// 设置请求方式
			conn.setRequestMethod("GET");
			conn.addRequestProperty("User-Agent", manager.userAgent);
			// 打开连接
			conn.connect();
			int code = conn.getResponseCode();
			if (callback != null) {
				if (code == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					if (is != null) {
						final String data = HttpManager.readStream(is);
						if (!TextUtils.isEmpty(data)) {
							callback.onSuccess(data);
						} else {
							callback.onError(ErrorCode.SERVER_ERROR, "response data null");
						}
					} else {
						callback.onError(ErrorCode.SERVER_ERROR, "response data null");
					}
				} else {
					// The HTTP status itself is not passed on, so a 404 and a 500 both arrive as
					// SERVER_ERROR.
					callback.onError(ErrorCode.SERVER_ERROR, "server response error");
				}
			}
		} catch (final IOException e) {
			if (callback != null) {
				callback.onError(ErrorCode.NETWORK_ERROR, e.getMessage());
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

}
