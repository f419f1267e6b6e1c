/*
 * Saves the launch-ad array as text, and in checkData parses it back to tell whether it holds any
 * entry. The first context given to getInstance picks the preferences file.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.obtalor.gamecenter.sdk.offline.utils.Log;

import org.json.JSONArray;

/**
 * Keeps the launch-ad list in init_ad_file / init_ad, the entry AllParamBiz clears.
 */
public class GameAdBiz {
	private static GameAdBiz instance = null;
	private SharedPreferences shared = null;

	public static GameAdBiz getInstance(Context context) {
		if (instance == null) {
			instance = new GameAdBiz(context);
		}
		return instance;
	}

	private GameAdBiz(Context context) {
		shared = context.getSharedPreferences("init_ad_file", Context.MODE_PRIVATE);
	}

	/**
	 * 保存开屏广告列表
	 */
	public void loadNetData(JSONArray data) {
		shared.edit().putString("init_ad", data.toString()).commit();
	}

	/**
	 * Whether a launch-ad list is kept.
	 */
	public boolean checkData() {
		try {
			// When nothing is saved, or the text isn't an array, parsing throws and the catch
			// answers false; a saved empty array counts 0 and is false too.
			int count = new JSONArray(shared.getString("init_ad", "")).length();
			Log.i("SdkAPI", "init_ad count=" + count);
			return count > 0;
		} catch (Exception e) {
			Log.i("SdkAPI", "no init_ad");
			return false;
		}
	}
}
