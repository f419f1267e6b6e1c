package com.obtalor.gamecenter.sdk.offline.utils;

/**
 * The game centre's log over android.util.Log. A null message is logged as "null".
 */
public class Log {
	private static final String TAG = "SdkAPI";

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, String.valueOf(msg));
	}

	public static void printStackTrace(Exception e) {
		android.util.Log.e(TAG, String.valueOf(e), e);
	}
}
