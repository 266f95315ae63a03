/*
 * Holds downloaded bitmaps by URL for ImageLoader, LoadTask and ImageCallback, which share the
 * single getInstance object. Entries are soft references, so the garbage collector may clear any
 * of them. get drops a cleared entry and reports a miss, so the caller downloads again.
 */
package kk.quarotor.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * URL-keyed cache of up to 20 soft-referenced bitmaps, synchronized because several threads use it.
 */
public final class BitmapCache {
	private static BitmapCache instance;

	private final int maxSize = 20;

	private Map<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	public BitmapCache() {
	}

	public static synchronized BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	public final synchronized void put(final String id, final Bitmap bitmap) {
		// 缓存已满时随机移除一项
		if (!cache.containsKey(id) && cache.size() >= maxSize && !cache.isEmpty()) {
			int size = cache.size();
			String[] keys = cache.keySet().toArray(new String[size]);
			Random random = new Random();
			int rand = random.nextInt(size);
			String key = keys[rand]; 
			// The evicted bitmap is not recycled: a view may still be showing it.
			this.remove(key);
		}
		SoftReference<Bitmap> ref = new SoftReference<Bitmap>(bitmap);
		cache.put(id, ref);
	}

	public final synchronized Bitmap get(String id) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> ref = cache.get(id);
		if (ref != null) {
			bitmap = ref.get();
		} else
			return null;

		if (null == bitmap) {
			this.remove(id);
			return null;
		}
		return bitmap;
	}

	private void remove(String id) {
		cache.remove(id);
	}

}
