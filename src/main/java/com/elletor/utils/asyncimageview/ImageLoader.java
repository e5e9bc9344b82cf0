package com.elletor.utils.asyncimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Descarga imágenes en segundo plano y las muestra en el hilo principal, con una pequeña caché en
 * memoria.
 */
public class ImageLoader {

	/**
	 * The limit is in bytes and is shared by every ImageLoader. A 1000x1000 ARGB_8888 bitmap
	 * counts 4000 * 1000 = 4,000,000, so two of them fit.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private Handler handler;

	public ImageLoader(Context c) {
		handler = new Handler(c.getMainLooper());
	}

	public void displayImage(final String url, final ImageView imageView) {

		// The cache is keyed by the exact URL string.
		Bitmap cached = cache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}

		// Each miss starts its own thread, so two calls for the same uncached URL download it
		// twice.
		new Thread() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap;
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
					// A stream that does not decode leaves the view unchanged and caches nothing.
					if (bitmap != null) {
						cache.put(url, bitmap);
						handler.post(new Runnable() {
							@Override
							public void run() {
								imageView.setImageBitmap(bitmap);
							}
						});
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
