/*
 * Builds the common form fields that AllParamNet and PlanNet start every post with: the app id
 * from Global, the current uid from SdkAPI, the package name, its version code, the channel id and
 * the device's ANDROID_ID. Each call builds a new list, so callers can add to it freely.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;
import android.provider.Settings;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.utils.Log;
import com.obtalor.gamecenter.sdk.offline.utils.Utils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * The parameters every request to the servers carries.
 */
public class BaseNet {
	protected Context context = null;

	public BaseNet(Context context) {
		this.context = context;
	}

	/**
	 * A raw list, so that callers take it as a list of BasicNameValuePair or of NameValuePair.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ArrayList getBasicParams() {
		int versionCode = 0;
		try {
			// A failed package lookup is logged and the request is sent with version_code 0.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("appid", Global.appId + ""));
		// Read on each call, so the login request itself carries the uid from before sign-in,
		// which is empty on a first start.
		params.add(new BasicNameValuePair("uid", SdkAPI.getUid()));
		params.add(new BasicNameValuePair("package", context.getPackageName()));
		params.add(new BasicNameValuePair("version_code", versionCode + ""));
		params.add(new BasicNameValuePair("channel_id", Utils.getChannelId(context)));
		params.add(new BasicNameValuePair("device",
				Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)));
		return params;
	}
}
