/*
 * Wraps the SDK's game-server calls behind one business object built from a context. Most methods
 * forward their arguments straight to PlanNet and return its reply unchanged; the earlier ones
 * share the PlanNet created in the constructor, while those from getGameInfo on build a fresh
 * PlanNet per call. Besides these pass-throughs it works out a login type by comparing the saved
 * app id, version code and channel id with the current ones, and keeps that record in the
 * login_type_file preferences.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.net.PlanNet;
import com.obtalor.gamecenter.sdk.offline.utils.Utils;

import org.json.JSONObject;

public class PlaneBiz {

	/**
	 * Both fields are public and can be reassigned from outside; net is created once in the
	 * constructor and serves the pass-through methods up to getModelConfig.
	 */
	public Context mContext = null;
	public PlanNet net=null;
	
	/**
	 * Values returned by getLoginType: 0 nothing changed, 1 new version on the same channel, 2 a
	 * different channel, 3 no usable saved record or a different app id.
	 */
	private final static int NORMAL_LOGIN_TYPE = 0;
	private final static int SAME_CHANNELID_UPDATE_TYPE = 1;
	private final static int DIFFERENT_CHANNELID_UPDATE_TYPE = 2;
	private final static int FIRST_LOGIN_TYPE = 3;

	public PlaneBiz(Context context) {
		mContext = context;
		net=new PlanNet(mContext);
	}

	public String getLogInit() {
		return net.getLogInit();
	}

	public String getPacksList() {
		return net.getPacksList();
	}

	public String uploaduseList(String userInfo, String packs) {
		return net.uploaduseList(userInfo, packs);
	}

	public String getMonthList() {
		return net.getMonthList();
	}

	/**
	 * ExchangeCodeThread calls this with the SDK token as userInfo and the entered code as cdkey.
	 */
	public String getCDKey(String userInfo, String cdkey) {
		return net.getCDKey(userInfo, cdkey);
	}

	/**
	 * Unlike its neighbours this returns nothing; any reply from PlanNet is discarded here.
	 */
	public void getGameParam(String token, String key) {
		net.getGameParam(token, key);
		
	}

	public String getTotelPrice(String key, String token, String data) {
		return net.getTotelPrice(key, token, data);
	}

	public String getRate(String key, String data) {
		return net.getRate(key, data);
	}

	public String addRankData(String key, String data) {
		return net.addRankData(key, data);
	}

	public String addRankDataNew(String key, String data) {
		return net.addRankDataNew(key, data);
	}

	public String getAddRank(String key, String data) {
		return net.getAddRank(key, data);
	}

	public String getPuzzlePieces(String key) {
		return net.getPuzzlePieces(key);
	}

	public String addRechargeLog(String key, String data) {
		return net.addRechargeLog(key, data);
	}

	public String shareApp(String key) {
		return net.shareApp(key);
	}

	public String rechargeGoods(String key, String data, String data1) {
		return net.rechargeGoods(key, data, data1);
	}

	public String getScoreList(String key, String data) {
		return net.getScoreList(key, data);
	}

	public String getPkUserCount(String key) {
		return net.getPkUserCount(key);
	}

	public String pkBaomin(String key, String data) {
		return net.pkBaomin(key, data);
	}

	public String addPkScore(String key, String data) {
		return net.addPkScore(key, data);
	}

	public String getModelConfig(String key, String data) {
		return net.getModelConfig(key, data);
	}

	/**
	 * Returns null when PlanNet throws, instead of passing the exception on.
	 */
	public JSONObject getGameInfo(String userInfo, String packs) {
		JSONObject json = null;
		try {
			PlanNet net=new PlanNet(mContext);
			json = net.getGameInfo(userInfo, packs);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * The token is read from SdkAPI on every call; any failure, including one from the network
	 * call, is silently dropped.
	 */
	public void addChenJiu(int hujuSign) {
		try {
			PlanNet net=new PlanNet(mContext);
			String userInfo = SdkAPI.getToken();
			net.addChenJiu(userInfo,hujuSign);
		} catch(Exception e) {
		}
	}

	public String getChenJiu() {
		try {
			PlanNet net=new PlanNet(mContext);
			String userInfo = SdkAPI.getToken();
			return net.getChenJiu(userInfo);
		} catch(Exception e) {
		}
		// Failures give an empty string rather than an exception.
		return "";
	}

	public int getLoginType() {
		int type = FIRST_LOGIN_TYPE;
		int apkVersion = 1;
		int appId = Global.appId;
		String channelId = "0";
		SharedPreferences sharedPreferences;
		try {
			sharedPreferences = mContext.getSharedPreferences(
					"login_type_file", Context.MODE_PRIVATE);
			// The zero and empty defaults mark a value that was never saved.
			int savedAppId = sharedPreferences.getInt("login_appid_key", 0);
			int savedApkVersion = sharedPreferences.getInt("login_versioncode_key", 0);
			String savedChannelId = sharedPreferences.getString("login_channelid_key", "");


			PackageManager packageManager = mContext.getPackageManager();
            // 获取apk版本
			PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
			apkVersion = packInfo.versionCode;
            // 获取渠道id
            channelId = Utils.getChannelId(mContext);

            // 判断登录类型
			if (savedAppId == 0 || "".equals(savedChannelId) || savedApkVersion == 0) {
				type = FIRST_LOGIN_TYPE;
			} else if (savedAppId != 0 && savedAppId != appId) {
				type = FIRST_LOGIN_TYPE;
			} else if (channelId.equals(savedChannelId) && apkVersion == savedApkVersion) {
				type = NORMAL_LOGIN_TYPE;
			} else if (channelId.equals(savedChannelId) && apkVersion != savedApkVersion) {
				type = SAME_CHANNELID_UPDATE_TYPE;
			} else if (!channelId.equals(savedChannelId)) {
				type = DIFFERENT_CHANNELID_UPDATE_TYPE;
			} 
		} catch (Exception e) {
			// If reading the preferences, the package info or the channel fails, the call reports
			// a normal login and writes nothing.
			type = NORMAL_LOGIN_TYPE;
			e.printStackTrace();
			return type;
		}

		// Every non-normal type rewrites the record, so a first login or an update is reported
		// once and later calls on the same install return 0.
		if (type != NORMAL_LOGIN_TYPE) {
			try {
				// sharedPreferences is always assigned here, because the catch above returns
				// before this point.
				writeSharedPreferences(sharedPreferences, appId, apkVersion, channelId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return type;
	}

	/**
	 * The three values are committed together, under the same keys getLoginType reads.
	 */
	private void writeSharedPreferences(SharedPreferences sharedPreferences, int savedAppId, int savedApkVersion, String savedChannelId) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("login_appid_key", savedAppId);
		editor.putInt("login_versioncode_key", savedApkVersion);
		editor.putString("login_channelid_key", savedChannelId);
		// commit writes synchronously, so the record is stored before getLoginType returns.
		editor.commit();
	}

	public String isSendShiWu(String userInfo, String channel_uid,String uid, int actId,
			String packs) {
		// From here on each call builds its own PlanNet from mContext instead of using the shared
		// field.
		PlanNet net=new PlanNet(mContext);
		return net.isSendShiWu(userInfo,channel_uid, uid, actId, packs);
	}
	
	public String  activityConfig(String userInfo, String uid,
			String packs){
		PlanNet net=new PlanNet(mContext);
		return net.activityConfig(userInfo, uid, packs);
	}
	
	/**
	 * 转盘红利
	 */
	public JSONObject luckyWheelResult(String userInfo, String uid,
			String packs){
		PlanNet net=new PlanNet(mContext);
		return net.luckyWheelResult(userInfo, uid, packs);
	}

	public String getJingJiConfig(String userInfo) {
		PlanNet net=new PlanNet(mContext);
		return net.getJingJiConfig(userInfo);
	}

	public String addJingJiScore(String userInfo,String packs){
		return new PlanNet(mContext).addJingJiScore(userInfo,packs);
	}

	public String getJingJiRank(String userInfo) {
		return new PlanNet(mContext).getJingJiRank(userInfo);
	}

	public String getJingJiReward(String userInfo) {
		return new PlanNet(mContext).getJingJiReward(userInfo);
	}

	public String getCommonData(String userInfo) {
		return new PlanNet(mContext).getCommonData(userInfo);
	}

	public String getCollectionData() {
		return new PlanNet(mContext).getCollectionData();
	}

	public String addRewards(String userInfo,String packs) {
		return new PlanNet(mContext).addRewards(userInfo,packs);
	}

	public String commonMethod(String userInfo, String key, String data) {
		// Generic call: key and data are passed on unchanged together with userInfo.
		return new PlanNet(mContext).commonMethod(userInfo, key, data);
	}

	public String gameArchive(String userInfo) {
		return new PlanNet(mContext).gameArchive(userInfo);
	}
	
	public String checkHeart(){
		return new PlanNet(mContext).checkHeart();
	}

	public String uploadGameArchiveFile(String userInfo) {
		return new PlanNet(mContext).uploadGameArchiveFile(userInfo);
	}

	public String downloadGameArchiveFile(String userInfo) {
		return new PlanNet(mContext).downloadGameArchiveFile(userInfo);
	}
	
	public String notifyGameArchiveFile(String userInfo){
		return new PlanNet(mContext).notifyGameArchiveFile(userInfo);
	}
	public String getPvpUserList(String userInfo) {
		return new PlanNet(mContext).getPvpUserList(userInfo);
	}
	public String getPvpUserData(String userInfo) {
		return new PlanNet(mContext).getPvpUserData(userInfo);
	}
	public String addPvpScore(String userInfo,String packs,String callbcak) {
		return new PlanNet(mContext).addPvpScore(userInfo,packs,callbcak);
	}
	public String getPvpRank(String userInfo) {
		return new PlanNet(mContext).getPvpRank(userInfo);
	}

	public String save3V3Archive(String userInfo) {
		return new PlanNet(mContext).save3V3Archive(userInfo);
	}

	public String get3V3RandomByRange(String userInfo,String data,String callback) {
		return new PlanNet(mContext).get3V3RandomByRange(userInfo,data,callback);
	}

	public String save3V3Score(String userInfo,String data) {
		return new PlanNet(mContext).save3V3Score(userInfo,data);
	}

	public String get3V3Top10(String userInfo) {
		return new PlanNet(mContext).get3V3Top10(userInfo);
	}

	public String get3V3Rank(String userInfo,int size) {
		return new PlanNet(mContext).get3V3Rank(userInfo,size);
	}

	public String setAllRanks(String userInfo,String data) {
		return new PlanNet(mContext).setAllRanks(userInfo,data);
	}

	public String getAllRanks(String userInfo) {
		return new PlanNet(mContext).getAllRanks(userInfo);
	}
}
