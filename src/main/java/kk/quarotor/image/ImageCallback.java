/*
 * Bridges a finished download back to the view: it caches the bitmap under the request URL, then
 * posts BitmapCallbackTask to the main thread.
 */
package kk.quarotor.image;

import android.graphics.Bitmap;

import kk.quarotor.http.ResponseCallback;

final class ImageCallback implements ResponseCallback {
	final LoadTask task;

	ImageCallback(LoadTask task) {
		this.task = task;
	}

	/**
	 * Errors are ignored, leaving the view's current image in place.
	 */
	@Override
	public final void onError(int errCode, String errMsg) {
	}

	@Override
	public final void onSuccess(Object data) {
		final Bitmap bitmap = (Bitmap) data;
		BitmapCache.getInstance().put(task.url, bitmap);
		task.loader.getHandler().post(new BitmapCallbackTask(this, bitmap));
	}

}
