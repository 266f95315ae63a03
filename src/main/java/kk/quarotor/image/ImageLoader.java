/*
 * Shows a remote image in an ImageView. A cached bitmap is posted straight to the main thread;
 * otherwise a LoadTask runs on this class's own 10-thread pool and hands the download to
 * HttpManager. The main-thread Handler is shared by every task that touches a view.
 */
package kk.quarotor.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ImageLoader {
	private Handler mainHandler;
	private Context context;
	private static ImageLoader instance;
	private ScheduledExecutorService executor;

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public final void init(final Context context) {
		this.context = context;
	}

	final Handler getHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}

	public final <T extends ImageView> void display(final T view, final String url) {
		Bitmap bitmap = BitmapCache.getInstance().get(url);
		if (bitmap != null) {
			// Even on a hit the set is posted, so it happens after the current main-thread message
			// finishes.
			getHandler().post(new ImageSetter(this, view, bitmap));
		} else {
			if (executor == null) {
				executor = Executors.newScheduledThreadPool(10);
			}
			executor.submit(new LoadTask(this, url, view));
		}
	}

}
