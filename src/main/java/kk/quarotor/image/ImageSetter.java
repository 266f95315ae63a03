/*
 * Cache-hit path of ImageLoader.display: posted to the main Looper's handler so that
 * setImageBitmap runs on the UI thread.
 */
package kk.quarotor.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageSetter implements Runnable {
	final ImageLoader manager;
	final Bitmap bitmap;
	final ImageView view;

	ImageSetter(final ImageLoader manager, final ImageView view, final Bitmap bitmap) {
		this.manager = manager;
		this.view = view;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		view.setImageBitmap(bitmap);
	}

}
