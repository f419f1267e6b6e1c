package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Loads the SDK's pictures from its class path (assets/..., shipped in the SDK's resources).
 */
public class SDKDrawableUtil {
	private static SDKDrawableUtil instance = null;
	private Context context = null;

	public static SDKDrawableUtil getInstance(Context context) {
		if (instance == null) {
			instance = new SDKDrawableUtil(context);
		}
		return instance;
	}

	private SDKDrawableUtil(Context context) {
		this.context = context.getApplicationContext();
	}

	public Drawable getDrawable(String path) {
		return getDrawable(path, 1f);
	}

	/**
	 * The picture at that path scaled by scale, null when it can't be read.
	 */
	public Drawable getDrawable(String path, float scale) {
		try {
			InputStream in = SDKDrawableUtil.class.getClassLoader().getResourceAsStream(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
			int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
			return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, w, h, true));
		} catch (Exception e) {
			Log.printStackTrace(e);
			return null;
		}
	}
}
