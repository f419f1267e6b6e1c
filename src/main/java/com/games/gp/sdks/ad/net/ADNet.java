/*
 * Sends POST requests to the ad server for the ad config, two screen-dependent ad info queries, ad
 * result logging and exit data. Each request adds adversion to the list from getBasicParams and
 * returns the response body as a string. An exception from the HTTP call is printed and yields an
 * empty string, so callers cannot tell a failed request from an empty reply.
 */
package com.games.gp.sdks.ad.net;

import android.content.Context;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.net.BaseNet;
import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Tools;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ADNet extends BaseNet {
	/**
	 * Sent as the adversion parameter on every request from this class.
	 */
	private String adVersion = "1";

	public ADNet(Context _context) {
		super(_context);
	}

	public String LoadServerAdConfig() {
		String url = "https://api.adserver.example/apporder/androidConfigData";
		ArrayList<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("adversion", adVersion));
		String result = "";
		try {
			result = HttpClientUtil.postString(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String GetGMGInfo(boolean mIsHorizontal){
		String url = "https://api.adserver.example/apporder/getGmginfo";
		ArrayList<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("adversion", adVersion));
		// screen is "1" when the horizontal flag is true and "2" otherwise.
		params.add(new BasicNameValuePair("screen", mIsHorizontal?"1":"2"));
		String result = "";
		try {
			result = HttpClientUtil.postString(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public String LoadGMGAd(boolean mIsHorizontal){
		String url = "https://api.adserver.example/apporder/gmgadissue";
		ArrayList<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("adversion", adVersion));
		params.add(new BasicNameValuePair("screen", mIsHorizontal?"1":"2"));
		String result = "";
		try {
			result = HttpClientUtil.postString(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns an empty string without a request when debug mode is on or log sending is off.
	 * Otherwise it sends the channel name, message, position, the ad kind's numeric code (e.g. 1
	 * for Video) and the SDK token.
	 */
	public String SendAdResult(String channelName,PushType type,int position,String message) {
		String resp = "";
		if ( AdSDKApi.isDebugMode ){ // 关闭上传
			return resp;
		}
		if ( !AdSDKApi.isSendLog ){ // 关闭上传
			return resp;
		}
		String url = "https://api.adserver.example/apporder/addAndroidLog";
		ArrayList<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("adversion", adVersion));
		params.add(new BasicNameValuePair("type", channelName));
		params.add(new BasicNameValuePair("result", message));
		params.add(new BasicNameValuePair("site", position+""));
		params.add(new BasicNameValuePair("ad_type", type.value+""));
		params.add(new BasicNameValuePair("token", SdkAPI.getToken()));
		try {
			resp = HttpClientUtil.postString(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resp;
	}
	
	public String GetExitData(){
		String url = "https://api.adserver.example/apporder/gmgADIssue3";
		ArrayList<BasicNameValuePair> params = getBasicParams();
		params.add(new BasicNameValuePair("adversion", adVersion));
		// Unlike the methods above, screen here comes from the SDK context: "1" when
		// Tools.isPortrait reports true, "2" otherwise.
		params.add(new BasicNameValuePair("screen", Tools.isPortrait(AdSDKApi.GetContext())?"1":"2"));
		String result = "";
		try {
			result = HttpClientUtil.postString(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
