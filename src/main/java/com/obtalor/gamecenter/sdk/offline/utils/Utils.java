package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class Utils {
	/** The application's meta-data that names its channel. */
	private static final String CHANNEL_ID = "CHANNEL_ID";

	/**
	 * 渠道id, "0" when the application names none
	 */
	public static String getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(CHANNEL_ID) != null) {
				return String.valueOf(info.metaData.get(CHANNEL_ID));
			}
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return "0";
	}

	/**
	 * Shows the toast on the main thread, whatever thread calls.
	 */
	public static void showToast(final Context context, final String msg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
