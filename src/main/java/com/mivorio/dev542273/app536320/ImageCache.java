/*
 * Keeps one process-wide map from asset paths to decoded drawables. On a miss, loading is handed
 * to the caller's ImageLoadTask, which writes its result back into drawables.
 */
package com.mivorio.dev542273.app536320;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one cache of decoded photo assets, keyed by asset path.
 */
public final class ImageCache {

	private static ImageCache instance;

	final Context context;

	/**
	 * The capacity is one eighth of the heap limit in bytes, and sizeOf counts each bitmap's
	 * bytes. A 256 MB limit therefore holds 32 MB of pixels before least-recently-used entries are
	 * dropped.
	 */
	final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String path, BitmapDrawable drawable) {
			return drawable.getBitmap().getByteCount();
		}
	};

	private ImageCache(Context context) {
		this.context = context;
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (instance == null)
			instance = new ImageCache(context.getApplicationContext());
		return instance;
	}

	/**
	 * The cached drawable of the asset; else null, and the task loads it.
	 */
	public BitmapDrawable getDrawable(String path, ImageLoadTask task) {
		BitmapDrawable drawable = drawables.get(path);
		if (drawable == null)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
		return drawable;
	}
}
