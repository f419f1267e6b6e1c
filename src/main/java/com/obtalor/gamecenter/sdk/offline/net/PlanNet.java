/*
 * Wraps the game-centre server calls. Each public method names a path under HOST and lists its
 * arguments as name-value pairs, and post appends them after BaseNet's common fields and sends the
 * form through HttpClientUtil.postString. Methods return the answer text, except getGameInfo and
 * luckyWheelResult, which return it parsed by toJson. Failures are not thrown to callers: post
 * logs them and keeps its empty result, and toJson logs them and returns null.
 */
package com.obtalor.gamecenter.sdk.offline.net;

import android.content.Context;

import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//游戏中心接口: each call posts its arguments to its own path and returns the answer, "" on failure

public class PlanNet extends BaseNet {
	/**
	 * Each call's URL is this prefix followed directly by the method name, so the prefix must keep
	 * its trailing slash.
	 */
	private static final String HOST = "http://api.gameapi.example/plane/";

	public PlanNet(Context context) {
		super(context);
	}

	/**
	 * With no arguments, only the common fields are sent; getPacksList, getMonthList,
	 * getCollectionData and checkHeart do the same.
	 */
	public String getLogInit() {
		return post("getLogInit");
	}

	public String getPacksList() {
		return post("getPacksList");
	}

	public String uploaduseList(String userInfo, String packs) {
		return post("uploaduseList", "userInfo", userInfo, "packs", packs);
	}

	public String getMonthList() {
		return post("getMonthList");
	}

	/**
	 * Field names are the literal strings given to post: getCDKey("u1", "X") sends userInfo=u1 and
	 * cdkey=X after the common fields.
	 */
	public String getCDKey(String userInfo, String cdkey) {
		return post("getCDKey", "userInfo", userInfo, "cdkey", cdkey);
	}

	public String getGameParam(String token, String key) {
		return post("getGameParam", "token", token, "key", key);
	}

	public String getTotelPrice(String key, String token, String data) {
		return post("getTotelPrice", "key", key, "token", token, "data", data);
	}

	public String getRate(String key, String data) {
		return post("getRate", "key", key, "data", data);
	}

	public String addRankData(String key, String data) {
		return post("addRankData", "key", key, "data", data);
	}

	public String addRankDataNew(String key, String data) {
		return post("addRankDataNew", "key", key, "data", data);
	}

	public String getAddRank(String key, String data) {
		return post("getAddRank", "key", key, "data", data);
	}

	public String getPuzzlePieces(String key) {
		return post("getPuzzlePieces", "key", key);
	}

	public String addRechargeLog(String key, String data) {
		return post("addRechargeLog", "key", key, "data", data);
	}

	public String shareApp(String key) {
		return post("shareApp", "key", key);
	}

	public String rechargeGoods(String key, String data, String data1) {
		return post("rechargeGoods", "key", key, "data", data, "data1", data1);
	}

	public String getScoreList(String key, String data) {
		return post("getScoreList", "key", key, "data", data);
	}

	public String getPkUserCount(String key) {
		return post("getPkUserCount", "key", key);
	}

	public String pkBaomin(String key, String data) {
		return post("pkBaomin", "key", key, "data", data);
	}

	public String addPkScore(String key, String data) {
		return post("addPkScore", "key", key, "data", data);
	}

	public String getModelConfig(String key, String data) {
		return post("getModelConfig", "key", key, "data", data);
	}

	public JSONObject getGameInfo(String userInfo, String packs) {
		// An answer that isn't a JSON object, including the result of a failed post, gives null
		// here, so callers must check for null.
		return toJson(post("getGameInfo", "userInfo", userInfo, "packs", packs));
	}

	public String addChenJiu(String userInfo, int hujuSign) {
		// The int is sent as its decimal text, so hujuSign 3 is sent as "3"; actId in isSendShiWu
		// and size in get3V3Rank are sent the same way.
		return post("addChenJiu", "userInfo", userInfo, "hujuSign", hujuSign + "");
	}

	public String getChenJiu(String userInfo) {
		return post("getChenJiu", "userInfo", userInfo);
	}

	public String isSendShiWu(String userInfo, String channel_uid, String uid, int actId, String packs) {
		// This uid is the caller's argument, sent beside the common uid field that BaseNet takes
		// from SdkAPI.
		return post("isSendShiWu", "userInfo", userInfo, "channel_uid", channel_uid, "uid", uid, "actId", actId + "", "packs", packs);
	}

	/**
	 * Sends the same three fields as luckyWheelResult, but returns the raw answer text instead of
	 * parsing it.
	 */
	public String activityConfig(String userInfo, String uid, String packs) {
		return post("activityConfig", "userInfo", userInfo, "uid", uid, "packs", packs);
	}

	public JSONObject luckyWheelResult(String userInfo, String uid, String packs) {
		return toJson(post("luckyWheelResult", "userInfo", userInfo, "uid", uid, "packs", packs));
	}

	public String getJingJiConfig(String userInfo) {
		return post("getJingJiConfig", "userInfo", userInfo);
	}

	public String addJingJiScore(String userInfo, String packs) {
		return post("addJingJiScore", "userInfo", userInfo, "packs", packs);
	}

	public String getJingJiRank(String userInfo) {
		return post("getJingJiRank", "userInfo", userInfo);
	}

	public String getJingJiReward(String userInfo) {
		return post("getJingJiReward", "userInfo", userInfo);
	}

	public String getCommonData(String userInfo) {
		return post("getCommonData", "userInfo", userInfo);
	}

	public String getCollectionData() {
		return post("getCollectionData");
	}

	public String addRewards(String userInfo, String packs) {
		return post("addRewards", "userInfo", userInfo, "packs", packs);
	}

	public String commonMethod(String userInfo, String key, String data) {
		return post("commonMethod", "userInfo", userInfo, "key", key, "data", data);
	}

	public String gameArchive(String userInfo) {
		return post("gameArchive", "userInfo", userInfo);
	}

	public String checkHeart() {
		return post("checkHeart");
	}

	public String uploadGameArchiveFile(String userInfo) {
		return post("uploadGameArchiveFile", "userInfo", userInfo);
	}

	public String downloadGameArchiveFile(String userInfo) {
		return post("downloadGameArchiveFile", "userInfo", userInfo);
	}

	public String notifyGameArchiveFile(String userInfo) {
		return post("notifyGameArchiveFile", "userInfo", userInfo);
	}

	public String getPvpUserList(String userInfo) {
		return post("getPvpUserList", "userInfo", userInfo);
	}

	public String getPvpUserData(String userInfo) {
		return post("getPvpUserData", "userInfo", userInfo);
	}

	/**
	 * The callback name goes to the server as an ordinary form field; nothing here sends it to
	 * Unity.
	 */
	public String addPvpScore(String userInfo, String packs, String callback) {
		return post("addPvpScore", "userInfo", userInfo, "packs", packs, "callback", callback);
	}

	public String getPvpRank(String userInfo) {
		return post("getPvpRank", "userInfo", userInfo);
	}

	public String save3V3Archive(String userInfo) {
		return post("save3V3Archive", "userInfo", userInfo);
	}

	public String get3V3RandomByRange(String userInfo, String data, String callback) {
		return post("get3V3RandomByRange", "userInfo", userInfo, "data", data, "callback", callback);
	}

	public String save3V3Score(String userInfo, String data) {
		return post("save3V3Score", "userInfo", userInfo, "data", data);
	}

	public String get3V3Top10(String userInfo) {
		return post("get3V3Top10", "userInfo", userInfo);
	}

	public String get3V3Rank(String userInfo, int size) {
		return post("get3V3Rank", "userInfo", userInfo, "size", size + "");
	}

	public String setAllRanks(String userInfo, String data) {
		return post("setAllRanks", "userInfo", userInfo, "data", data);
	}

	public String getAllRanks(String userInfo) {
		return post("getAllRanks", "userInfo", userInfo);
	}

	/**
	 * Posts the name-value pairs to HOST + method.
	 */
	private String post(String method, String... nameValues) {
		String resutString = "";
		try {
			// getBasicParams builds a new list on each call, so pairs added here never reach
			// another request.
			List<NameValuePair> postDatas = getBasicParams();
			// Steps through the pairs two at a time; with an odd count the last name has no value
			// and is not sent, so ("a", "1", "b") sends only a=1.
			for (int i = 0; i + 1 < nameValues.length; i += 2) {
				postDatas.add(new BasicNameValuePair(nameValues[i], nameValues[i + 1]));
			}
			resutString = HttpClientUtil.postString(HOST + method, postDatas);
		} catch (Exception e) {
			Log.printStackTrace(e);
		}
		return resutString;
	}

	/**
	 * The answer as JSON, null when it is not.
	 */
	private JSONObject toJson(String ret) {
		// Only an object is accepted; an answer that is a JSON array also fails here and returns
		// null.
		try {
			return new JSONObject(ret);
		} catch (Exception e) {
			Log.printStackTrace(e);
			return null;
		}
	}
}
