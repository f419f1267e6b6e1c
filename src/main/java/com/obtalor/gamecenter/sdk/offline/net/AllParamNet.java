/*
 * Posts the sign-in and all-param requests: each adds appkey to BaseNet's common parameters and
 * sends the form through HttpClientUtil.postString, returning the answer text. Any exception while
 * building or sending is logged and leaves the empty result.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//登录和全部参数接口

public class AllParamNet extends BaseNet {
	public AllParamNet(Context context) {
		super(context);
	}

	/**登录，返回uid和token**/
	public String login(String appKey) {
		// SdkAPI.login parses this answer and takes token and uid from its data only when status
		// is 1.
		return post("http://api.gameapi.example/sdk/login", appKey);
	}

	/**获取全部参数**/
	public String getAllParam(String appKey) {
		return post("http://api.gameapi.example/sdk/getAllParam", appKey);
	}

	private String post(String url, String appKey) {
		String resutString = "";
		try {
			List<NameValuePair> postDatas = getBasicParams();
			postDatas.add(new BasicNameValuePair("appkey", appKey));
			resutString = HttpClientUtil.postString(url, postDatas);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return resutString;
	}
}
