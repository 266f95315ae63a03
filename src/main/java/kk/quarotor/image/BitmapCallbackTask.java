/*
 * Posted to the main handler by ImageCallback after a download, so the bitmap is set on the UI
 * thread.
 */
package kk.quarotor.image;

import android.graphics.Bitmap;

final class BitmapCallbackTask implements Runnable {
	final Bitmap bitmap;
	final ImageCallback callback;

	BitmapCallbackTask(final ImageCallback callback, final Bitmap bitmap) {
		this.callback = callback;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		callback.task.view.setImageBitmap(bitmap);
	}

}
