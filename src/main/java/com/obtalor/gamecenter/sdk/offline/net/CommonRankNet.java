/*
 * Sends PVP archive, PVP ranking, rival, user-list and typed-ranking requests to a remote game API
 * over HTTP POST and returns the raw response text. Every method follows the same steps: take the
 * shared parameter list from getBasicParams in BaseNet, append any call-specific fields, post them
 * with HttpClientUtil.postString, and on any exception log the stack trace and return an empty
 * string. Callers parse the returned string themselves and must treat an empty string as a failed
 * call.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//公用pvp排行榜接口 

public class CommonRankNet extends BaseNet {
	/**
	 * Holds no state of its own; the context is only handed to BaseNet.
	 */
	public CommonRankNet(Context context) {
		super(context);
	}

	/**设置存档**/
	public String setPvpArchive(String data) {
		// Stays empty when building or posting the request throws, so an empty result means the
		// call failed; the other methods use the same pattern.
		String resutString = "";
		try {
			List<NameValuePair> postDatas = getBasicParams();
			// The archive payload is sent as a single data field, and its format is up to the
			// caller.
			postDatas.add(new BasicNameValuePair("data", data));

			resutString = HttpClientUtil.postString(
					"http://api.gameapi.example/commonpvp/setArchive", postDatas);

		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return resutString;
	}
	/**获取存档**/
	public String getPvpArchive() {
		String resutString = "";
		try {
			// Sends only the basic parameters, with no extra field.
			List<NameValuePair> postDatas = getBasicParams();

			resutString = HttpClientUtil.postString(
					"http://api.gameapi.example/commonpvp/getArchive", postDatas);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return resutString;
	}
	
	/**获取排行榜**/
	public String getPvpRank(int limit){
		String resutString = "";
		
		try {
			List<NameValuePair> postDatas = getBasicParams();
			// Negative limits are clamped to zero before sending, so -5 is posted as "0" and 20 as
			// "20".
			postDatas.add(new BasicNameValuePair("limit", (Math.max(0, limit)) + ""));//排行榜上榜数量，不小于0
			resutString = HttpClientUtil.postString("http://api.gameapi.example/commonpvp/getPvpRank",postDatas);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return resutString;
	}
	

	
	/**上传分数**/
	public String addPvpScore(float score) {
		String resutString = "";
		try {
			List<NameValuePair> postDatas = getBasicParams();
			// The float is turned into text by string concatenation, so 12f is posted as "12.0"
			// and 3.5f as "3.5".
			postDatas.add(new BasicNameValuePair("score", score+""));
			resutString = HttpClientUtil.postString("http://api.gameapi.example/commonpvp/addPvpScore", postDatas);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return resutString;
	}
	
	/**刷新对手**/
	public String getPvpRival(String fuid) {
		String resutString = "";
		try {
			List<NameValuePair> postDatas = getBasicParams();
			// fuid is the only extra field and is passed through unchanged.
			postDatas.add(new BasicNameValuePair("fuid", fuid));
			resutString = HttpClientUtil.postString("http://api.gameapi.example/commonpvp/getPvpRival", postDatas);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return resutString;
	}
	
	/**获取用户列表**/
	public String getPvpUserList(float score) {
		String resutString = "";
		try {
			List<NameValuePair> postDatas = getBasicParams();
			// Uses the same float-to-text conversion as addPvpScore but posts to the user-list
			// endpoint.
			postDatas.add(new BasicNameValuePair("score",score+""));  
			resutString = HttpClientUtil.postString("http://api.gameapi.example/commonpvp/getPvpUserList", postDatas);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return resutString;
	}
	
	/**上传排行榜分数**/
	public String setRanks(String rankType, float score, float scoreExt, String blackExtRules){
		String resutString = "";
		try {
			List<NameValuePair> postDatas = getBasicParams();
			// These calls go to the ranks endpoints rather than the PVP ones; score and scoreExt
			// use the same conversion, so 100f becomes "100.0".
			postDatas.add(new BasicNameValuePair("rank_type", rankType));  
			postDatas.add(new BasicNameValuePair("black_ext_rules",blackExtRules));
			postDatas.add(new BasicNameValuePair("score",score+""));
			postDatas.add(new BasicNameValuePair("score_ext",scoreExt+""));
			resutString = HttpClientUtil.postString("http://api.gameapi.example/ranks/setRanks", postDatas);
		} catch (Exception e){
			Log.printStackTrace(e);
		}
		return resutString;
	}
	
	/**获取指定类型的排行榜**/
	public String getRanks(String rankType, int limit,String blackExtRules){
		String resutString = "";
		try {
			List<NameValuePair> postDatas = getBasicParams();
			postDatas.add(new BasicNameValuePair("rank_type", rankType));  
			postDatas.add(new BasicNameValuePair("black_ext_rules",blackExtRules));
			// Unlike getPvpRank, limit is not clamped here, so a negative value is posted as
			// written.
			postDatas.add(new BasicNameValuePair("limit",limit+""));  
	
			resutString = HttpClientUtil.postString("http://api.gameapi.example/ranks/getRanks", postDatas);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return resutString;
	}
	
}
