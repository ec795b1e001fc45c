/*
 * Loads one asset in two decode passes. The first reads only its dimensions; the second decodes at
 * a power-of-two sample size chosen from them. The result goes into the cache passed to execute,
 * and onPostExecute puts it on the view.
 */
package com.mivorio.dev542273.app536320;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a photo asset off the main thread, scaled to fit TextureLimits, and caches it. The view
 * shows it only while its tag still holds the asset's path, so a recycled view never shows a stale
 * photo.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {

	private final ImageView view;
	private final String path;

	public ImageLoadTask(ImageView view, String path) {
		this.view = view;
		this.path = path;
	}

	@Override
	protected BitmapDrawable doInBackground(ImageCache... caches) {
		ImageCache cache = caches[0];
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This pass returns no bitmap and only fills outWidth and outHeight.
			options.inJustDecodeBounds = true;
			decode(cache, options);
			options.inSampleSize = 1;
			// Doubles until both sides fit. A 5000 by 3000 photo with 2048 limits tries 1, then 2
			// (2500 wide), then 4 (1250 by 750), and decodes at 4.
			while (options.outWidth / options.inSampleSize > TextureLimits.maxBitmapWidth
					|| options.outHeight / options.inSampleSize > TextureLimits.maxBitmapHeight)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			Bitmap bitmap = decode(cache, options);
			// A stream BitmapFactory cannot decode gives null, and nothing is cached.
			if (bitmap == null)
				return null;
			BitmapDrawable drawable = new BitmapDrawable(cache.context.getResources(), bitmap);
			// Cached on the worker thread, so the cache fills even when the view has meanwhile
			// been given another path.
			cache.drawables.put(path, drawable);
			return drawable;
		} catch (IOException e) {
			Log.w("ImageLoadTask", "cannot read " + path, e);
			return null;
		}
	}

	private Bitmap decode(ImageCache cache, BitmapFactory.Options options) throws IOException {
		// Each pass opens its own stream, because the first pass has already read through it.
		InputStream in = cache.context.getAssets().open(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	@Override
	protected void onPostExecute(BitmapDrawable drawable) {
		if (drawable != null && path.equals(view.getTag()))
			view.setImageDrawable(drawable);
	}
}
