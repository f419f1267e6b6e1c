package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.Redis;
import com.obtalor.gamecenter.sdk.offline.utils.FileUtil;

/**
 * The ad SDK's stored values: one SharedPreferences file of AdSDKApi.GetContext(), the playing
 * flags, and the default ad config that ships in the SDK's resources.
 */
public class DataCenter {
	public static boolean isAdPlaying = false;
	public static boolean isVideoPlaying = false;

	private static final String SP_NAME = "gp_ad_data";
	private static final String DEFAULT_AD_CONFIG = "assets/adImg/default_ad_config.json";

	private static SharedPreferences GetSp() {
		return AdSDKApi.GetContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void SetIntToSp(String key, int value) {
		GetSp().edit().putInt(key, value).commit();
	}

	public static int GetIntFromSp(String key, int def) {
		return GetSp().getInt(key, def);
	}

	public static void SetStringToSp(String key, String value) {
		GetSp().edit().putString(key, value).commit();
	}

	public static String GetStringFromSp(String key, String def) {
		return GetSp().getString(key, def);
	}

	/**
	 * The default ad config shipped with the SDK, "" when it can't be read.
	 */
	public static String loadDefaultAdConfig() {
		try {
			return FileUtil.readStream(DataCenter.class.getClassLoader().getResourceAsStream(DEFAULT_AD_CONFIG));
		} catch (Exception e) {
			Logger.printStackTrace(e);
			return "";
		}
	}

	/**
	 * key is "<channel>_<type name>-<p1>_<p2>..." as ShowData builds it. With save, adId is recorded
	 * for each position the key names, in Redis for this run only. Returns the ad id recorded for the
	 * first position, "" when none.
	 */
	public static String checkAdConfigForPos(String key, String adId, boolean save) {
		int split = key.indexOf('-');
		String prefix = "ad_pos_" + key.substring(0, split) + "_";
		String[] poses = key.substring(split + 1).split("_");
		if (save) {
			for (int i = 0; i < poses.length; i++) {
				Redis.setKey(prefix + poses[i], adId);
			}
		}
		Object recorded = Redis.getKey(prefix + poses[0]);
		return recorded == null ? "" : recorded.toString();
	}
}
