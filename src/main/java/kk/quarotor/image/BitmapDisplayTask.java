/*
 * Posted to the main handler by LoadTask on a cache hit, so the cached bitmap is set on the UI
 * thread.
 */
package kk.quarotor.image;

import android.graphics.Bitmap;

final class BitmapDisplayTask implements Runnable {
	final Bitmap bitmap;
	final LoadTask task;

	BitmapDisplayTask(final LoadTask task, final Bitmap bitmap) {
		this.task = task;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		task.view.setImageBitmap(bitmap);
	}

}
