package com.obtalor.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.biz.AllParamBiz;
import com.obtalor.gamecenter.sdk.offline.net.AllParamNet;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import org.json.JSONObject;

/**
 * The game centre's start, called by Unity: sign-in, then the all-param settings.
 */
public class SdkAPI {
	private static final String TAG = "SdkAPI";
	static final int MSG_TOAST = 6;

	/** 漏单订单 */
	public static String Orderinfo = "";
	private static Activity mContext = null;
	private static String uid = "";
	private static String token = "";

	/**
	 * Keeps the activity and app id, then on a worker thread signs in and applies the all-param
	 * answer.
	 */
	public static void init(final Activity activity, int appId, final String appKey) {
		Log.i(TAG, "init " + appId);
		mContext = activity;
		Global.gameContext = activity;
		Global.appId = appId;
		new Thread() {
			public void run() {
				login(appKey);
				AllParamBiz.getInstance(activity).getAllParam(appKey);
			}
		}.start();
	}

	private static void login(String appKey) {
		try {
			JSONObject json = new JSONObject(new AllParamNet(mContext).login(appKey));
			if (json.optInt("status") == 1) {
				JSONObject data = json.getJSONObject("data");
				token = data.getString("token");
				uid = data.getString("uid");
			}
			Log.i(TAG, "login uid=" + uid);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
	}

	public static String getUid() {
		return uid;
	}

	public static String getToken() {
		return token;
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * A main-thread handler; message 6 shows msg.obj as a toast.
	 */
	public static Handler getHandler(final Activity activity) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == MSG_TOAST) {
					Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
				}
			}
		};
	}

	/**
	 * 兑换码: the code entered is redeemed and the answer sent to Unity under callbackName.
	 */
	public static void showExchangeCodeDialog(final String callbackName) {
		mContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				EditText input = new EditText(mContext);
				input.setHint("请输入兑换码");
				new AlertDialog.Builder(mContext)
						.setTitle("兑换码")
						.setView(input)
						.setPositiveButton("确定", new ExchangeCodeClickListener(input, callbackName))
						.setNegativeButton("取消", null)
						.show();
			}
		});
	}
}
