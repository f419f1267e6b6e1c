package com.games.gp.sdks;

import android.util.Log;

/**
 * The ad SDK's log, all under one tag. A null message is logged as "null".
 */
public class Logger {
	private static final String TAG = "GPSDK";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void printStackTrace(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
