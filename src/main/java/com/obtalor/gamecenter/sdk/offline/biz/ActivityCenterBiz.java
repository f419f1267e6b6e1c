/*
 * Writes the activity list and the icon-switch JSON as text into the activity_center_file
 * preferences, under act_data and act_icon. Despite their get prefix, both methods store,
 * replacing any earlier value.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the activity centre's list and its icon switch.
 */
public class ActivityCenterBiz {
	private static ActivityCenterBiz instance = null;
	private SharedPreferences shared = null;

	/**
	 * The first caller's context opens the preferences; contexts passed later are ignored.
	 */
	public static ActivityCenterBiz getInstance(Context context) {
		if (instance == null) {
			instance = new ActivityCenterBiz(context);
		}
		return instance;
	}

	private ActivityCenterBiz(Context context) {
		shared = context.getSharedPreferences("activity_center_file", Context.MODE_PRIVATE);
	}

	/**
	 * 保存活动中心列表
	 */
	public void getActData(JSONArray data) {
		shared.edit().putString("act_data", data.toString()).commit();
	}

	/**
	 * 保存活动中心图标开关
	 */
	public void getActIcon(JSONObject data) {
		shared.edit().putString("act_icon", data.toString()).commit();
	}
}
