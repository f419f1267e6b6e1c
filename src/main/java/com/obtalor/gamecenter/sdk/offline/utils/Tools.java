package com.obtalor.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;

public class Tools {

	/**
	 * 判断应用是否已安装
	 */
	public static boolean isInstall(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(getRealPackageName(pkg), 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * The bare package name of "com.a.b", "market://details?id=com.a.b&referrer=..." and the like.
	 */
	public static String getRealPackageName(String pkg) {
		String name = pkg.contains("id=") ? pkg.substring(pkg.indexOf("id=") + 3) : pkg;
		return name.split("&")[0].trim();
	}

	/**
	 * 用浏览器打开链接, a "www..." link gets "http://"
	 */
	public static void callWebBrowser(Context context, String url) {
		if (url.startsWith("www")) {
			url = "http://" + url;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Views the uri in the given package, or in any app when that package is not installed.
	 */
	public static void startIntent(Context context, Uri uri, String pkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (isInstall(context, pkg)) {
			intent.setPackage(pkg);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean hasSdCard(Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean isPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}
}
