/*
 * Loads remote images into ImageViews: each DisplayImage call starts its own thread that downloads
 * and decodes the url, then posts the bitmap to a main-thread handler. The view's tag holds the
 * url it asked for last, so a download that arrives late for an older url is dropped.
 */
package com.galrabex.visitingcard.ImageLoader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageLoader {

	/**
	 * Bound to the main looper, so the posted view updates run on the UI thread whichever worker
	 * posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	/**
	 * Shows the placeholder at once, then downloads the image on a worker thread and shows it on
	 * the UI thread, unless the view has been given another url meanwhile (a recycled row).
	 */
	public void DisplayImage(final String url, int placeholderRes, final ImageView imageView) {
		imageView.setImageResource(placeholderRes);
		// The tag is set before the thread starts, so the check on the UI thread always compares
		// against the latest request.
		imageView.setTag(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				// A failed download or an undecodable body leaves the placeholder showing.
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Connect and read each time out after 30 seconds; any exception, including a timeout, yields
	 * null.
	 */
	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
