/*
 * Downloads one image on an HttpManager pool thread with a GET request and decodes the body into a
 * Bitmap. The callback runs on that pool thread, and only when the server answers 200 and
 * BitmapFactory decodes the stream. Other status codes, undecodable bodies and IOExceptions end
 * with no callback at all.
 */
package kk.quarotor.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class BitmapGetTask implements Runnable {
	final String url;
	final ResponseCallback<Bitmap> callback;
	final HttpManager manager;

	BitmapGetTask(final HttpManager manager, final String url, final ResponseCallback<Bitmap> callback) {
		this.manager = manager;
		this.url = url;
		this.callback = callback;
	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		try {
			URL realUrl = new URL(url);
			conn = (HttpURLConnection) realUrl.openConnection();
			// 设置超时间
			conn.setConnectTimeout(5 * 1000);
			// Connect and read timeouts are 5 * 1000 = 5000 ms each.
			conn.setReadTimeout(5 * 1000);

			// 打开读属性
			conn.setDoInput(true);
			// 设置请求方式
			conn.setRequestMethod("GET");
			// userAgent is whatever HttpManager.init stored.
			conn.addRequestProperty("User-Agent", manager.userAgent);
			// 打开连接
			conn.connect();
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream is = conn.getInputStream();
				final Bitmap bitmap = BitmapFactory.decodeStream(is);
				if (bitmap != null) {
					callback.onSuccess(bitmap);
				}
			}
		} catch (final IOException e) {
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}

}
