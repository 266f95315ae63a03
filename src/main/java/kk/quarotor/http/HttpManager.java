/*
 * Process-wide entry point for HTTP work: each public request method wraps its arguments in a task
 * and submits it to one lazily created pool of 10 threads. init must run before any task, because
 * every task reads userAgent and PostTask also reads context. readStream is the shared body reader
 * for the text and POST tasks. Callbacks are invoked on the pool threads, not on the caller's
 * thread.
 */
package kk.quarotor.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import kk.quarotor.OXRequest;
import kk.quarotor.model.AdResponse;

public final class HttpManager {
	private static HttpManager instance;
	private ScheduledExecutorService executor;
	String userAgent;
	Context context;

	public static HttpManager getInstance() {
		if (instance == null) {
			instance = new HttpManager();
		}
		return instance;
	}

	public final void init(Context context) {
		this.context = context;
		// API 17 and above ask WebSettings for the default agent, while older releases build a
		// WebView to read it. On any exception the header value falls back to the literal
		// "User-Agent".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				userAgent = WebSettings.getDefaultUserAgent(context);
			} catch (final Exception e) {
				userAgent = "User-Agent";
			}
		} else {
			try {
				userAgent = new WebView(context).getSettings().getUserAgentString();
			} catch (final Exception e) {
				userAgent = "User-Agent";
			}
		}
	}

	private ScheduledExecutorService getExecutor() {
		if (executor == null) {
			// Tasks go through submit, so an unchecked exception escaping a task's run is stored
			// in the returned Future, which is not kept.
			executor = Executors.newScheduledThreadPool(10);
		}
		return executor;
	}

	public final void getText(final String url, final ResponseCallback<String> callback) {
		getExecutor().submit(new TextGetTask(this, url, callback));
	}

	public final void postJson(final String url, final OXRequest request, final ResponseCallback<AdResponse> callback) {
		getExecutor().submit(new PostTask(this, url, request, callback));
	}

	/**
	 * Decodes with the platform default charset, 1024 chars per read, until end of stream; the
	 * stream is not closed here.
	 */
	final static String readStream(final InputStream is) throws IOException {
		final StringBuilder sb = new StringBuilder();
		final InputStreamReader ir = new InputStreamReader(is);
		final BufferedReader br = new BufferedReader(ir);
		final char[] buffer = new char[1024];

		int count = 0;
		while ((count = br.read(buffer)) != -1) {
			sb.append(buffer, 0, count);
		}
		return sb.toString();
	}

	public final void loadBitmap(String url, ResponseCallback<Bitmap> callback) {
		getExecutor().submit(new BitmapGetTask(this, url, callback));
	}

	public final String getUserAgent() {
		return userAgent;
	}

}
