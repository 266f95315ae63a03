/*
 * Runs on ImageLoader's pool and checks the cache again before downloading, because another load
 * may have stored the URL since display looked.
 */
package kk.quarotor.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import kk.quarotor.http.HttpManager;

final class LoadTask implements Runnable {
	final ImageLoader loader;
	final String url;
	final ImageView view;

	LoadTask(final ImageLoader loader, final String url, final ImageView view) {
		this.loader = loader;
		this.url = url;
		this.view = view;
	}

	@Override
	public final void run() {
		Bitmap bitmap = BitmapCache.getInstance().get(url);
		if (bitmap != null) {
			loader.getHandler().post(new BitmapDisplayTask(this, bitmap));
		} else {
			// HttpManager must already be initialised, since its download task sends the stored
			// user agent.
			HttpManager.getInstance().loadBitmap(url, new ImageCallback(this));
		}
	}

}
