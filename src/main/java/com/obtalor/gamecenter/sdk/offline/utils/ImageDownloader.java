package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

public class ImageDownloader {
	private final Context context;

	public ImageDownloader(Context context) {
		this.context = context;
	}

	/**
	 * Downloads and decodes the picture, null on failure. The download runs on its own thread,
	 * as the caller may be the main thread.
	 */
	public Bitmap getAdPic(final String url) {
		final Bitmap[] result = new Bitmap[1];
		Thread download = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					result[0] = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					Log.printStackTrace(e);
				}
			}
		});
		download.start();
		try {
			download.join();
		} catch (InterruptedException e) {
			Log.printStackTrace(e);
		}
		Log.i("SdkAPI", "getAdPic " + url + " for " + context.getPackageName() + ": " + result[0]);
		return result[0];
	}
}
