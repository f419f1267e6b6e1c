/*
 * Static bridge between the Unity game and the ad and cross-promotion layer, with all state kept
 * in static fields. initAd queues a one-off job on a main-thread Handler that sends a pending
 * "shell_show" log and starts a background data load. Show resolves a position through
 * AdController's server rules and applies the VIP, play-limit, cooldown, random-rate and channel
 * checks before posting the actual show. Results reach Unity through callbacks that clear
 * DataCenter's playing flags and forward each event to a named Unity object. Promotion data is
 * filtered to games that are not installed and, on request, rotated one at a time.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.utils.Tools;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class AdSDKApi {
	
	/**
	 * Message codes handled in GetHandler; the values only need to differ from each other.
	 */
	private static final int MSG_SEND_CLICK_LOG_DELAY 				= 4;
	private static final int MSG_LOAD_DATAS							= 6;

	public static final boolean useAppWall							= false;
	
	public static boolean isDebugMode								= false;
	public static boolean isSendLog 								= true;
	private static Activity mContext 								= null;
	private static String uid 										= "";

	
	public static String price 										= "1";
	
	/**
	 * Runs on the main looper. Only when AdController reports no data for PushType.Null does it
	 * queue the shell log, then the data load, in that order.
	 */
	private static Runnable run_Init = new Runnable(){
		@Override
		public void run() {
			if(!AdController.getInstance().HasData(PushType.Null)) {
				GetHandler().sendEmptyMessage(MSG_SEND_CLICK_LOG_DELAY);
				GetHandler().sendEmptyMessage(MSG_LOAD_DATAS);
			}
		}
	};
	
	private static Handler mHander = null;
    private static boolean isInitialized = false;
    /**
     * Replaced by SetInnerPushDatas and read by GetPushData and CallPushEvent; allPushDatas is a
     * separate list that only ever grows.
     */
    private static List<GameShowData> innerPushDatas = new ArrayList<GameShowData>();
    public static List<GameShowData> allPushDatas = new ArrayList<GameShowData>();
    public static String mGMGWallRewardTipFormat=""; // 格式化语句
    public static int mGMGWallRwardBasicNum=0; // 最终奖励基准数
    /**
     * Id of the game last returned in one-at-a-time mode, so the next call can move on to the game
     * after it.
     */
    private static int curPushDataId = 0;
    
    
    /**
     * Before initAd has run, this falls back to Global.gameContext; the cast throws if that
     * context is not an Activity.
     */
    public static Activity GetContext(){
    	return mContext != null ? mContext : (Activity)Global.gameContext;
    }

	public static void initAd(Activity context) {
        // Only the first call has any effect, so a later call with another Activity does not
        // replace mContext. The 1 ms post defers run_Init to the main looper.
        if(!isInitialized) {
            isInitialized = true;
            Logger.i("initAd");
            mContext = context;
            Global.gameContext = context;
            GetHandler().postDelayed(run_Init, 1);
        }
	}

	public static boolean hasAdType(int adType){
		PushType pType = PushType.Parse(adType);
		return AdController.getInstance().HasData(pType);
	}
	
	/**
	 * 获取UID
	 * @return
	 */
	private static String getUid() {
		// The uid is cached once it is non-empty; until then each call asks SdkAPI again.
		if(!"".equals(uid)) return uid;
		uid = SdkAPI.getUid();
		Logger.e("uid = "+uid);
		return uid;
	}

	public static void SetInnerPushDatas(List<GameShowData> list) {
		// A null or empty list leaves the previous promotion list in place rather than clearing
		// it.
		if(null == list || list.size() == 0) return;
		innerPushDatas.clear();
		innerPushDatas.addAll(list);
	}
	
	public static void addPushData(GameShowData pushData) {
		Logger.d("addPushData=>"+pushData.icon);
		allPushDatas.add(pushData);
	}
	
	public static List<GameShowData> getAllPushDatas()
	{
		return allPushDatas;
	}

	public static void setRewardTipTemplate(String template,int basicNum)
	{
		Logger.d("setRewardTipTemplate:"+template+" , "+basicNum);
		mGMGWallRewardTipFormat=template;
		mGMGWallRwardBasicNum=basicNum;
	}	
	/**
	 * 返回可推广的内推游戏数据
	 * @return 推广游戏数据列表，没有可推广数据时返回null
	 */
	public static List<GameShowData> GetPushData(boolean _isForOnlyOne,int position) {
		if(null == innerPushDatas || innerPushDatas.size() == 0){
			Logger.i("没有内推数据");
			return null;
		}
		//发起推广请求log
		AdController.getInstance().SendNotAdLog("gp_promote_request",position,"");
		// Keeps only entries whose logo is ready and whose package is not installed, in their
		// original order.
		List<GameShowData> temps = new ArrayList<GameShowData>();
		// 首先筛选出未安装的游戏列表
		for(int i=0;i<innerPushDatas.size();i++){
			GameShowData temp = innerPushDatas.get(i);
			if(temp.IsLogoReady) {
				if(Tools.isInstall(GetContext(), temp.packageName)){
					Logger.i(Tools.getRealPackageName(temp.packageName)+" 本机已经安装，不需要推送");
				}else{
					temps.add(temp);
				}
			}
		}
		
		if(temps.size() == 0) {
			Logger.i("没有可推广的内推数据");
			return null;
		}
		
		// Rotation example: with candidate ids [5, 8, 9] and curPushDataId 8, the game with id 9
		// is returned. When curPushDataId is 9, no entry follows it, so the list wraps to 5. If
		// the last id is no longer a candidate (for example it was installed since), the first
		// candidate is used.
		if(_isForOnlyOne){
			//循环调取游戏
			GameShowData value = null;
			List<GameShowData> results = new ArrayList<GameShowData>();
			boolean isNext = false;
			for(int i=0;i<temps.size();i++){
				GameShowData temp = temps.get(i);
				if(isNext) {
					value = temp;
					break;
				}
				
				if(temp.id == curPushDataId){
					isNext = true;
				}
			}
			
			
			if(null == value){
				value = temps.get(0);//游戏列表循环调出内推游戏
			}
			if(value!=null){
				curPushDataId = value.id;
			}
			results.add(value);
			return results;
		}
		
		return temps;
	}
	
	/**
	 * Returns a JSON array string in every case, an empty array when GetPushData returns null.
	 */
	public static String GetPushDataJson(boolean _isForOnlyOne,int position) {
		List<GameShowData> lists = GetPushData(_isForOnlyOne,position);
		JSONArray jsonArray = new JSONArray();
		if(lists != null) {
			for(int i=0;i<lists.size();i++){
				GameShowData show = lists.get(i);
				jsonArray.put(show.toJson());
			}
		}
		return jsonArray.toString();
	}	
	
	/***
	 * 记录一条推广游戏显示的记录
	 * @param position 推广位置
	 * @param json 附带的信息
	 */
	public static void SendGamePromotionLog(int position,String json) {
		AdController.getInstance().SendNotAdLog("gp_promote_show",position,json);
	}

	/***
	 * 推广游戏的点击事件
	 * @param id 推广游戏的id
	 */
	public static void CallPushEvent(int id,int position) {
		// Only the first entry with a matching id is used, and an unknown id does nothing. An
		// "http" URL opens in the browser; otherwise downloadUrl is treated as a package id for a
		// Play Store market link. The click log records which of the two paths was taken.
		for(int i=0;i<innerPushDatas.size();i++) {
			GameShowData show = innerPushDatas.get(i);
			if(show.id != id) continue;
			if(show.downloadUrl.startsWith("http")) {
				Tools.callWebBrowser(Global.gameContext, show.downloadUrl);
				AdController.getInstance().SendNotAdLog("gp_promote_click",position, "web");
			} else {
				Uri uri = Uri.parse("market://details?id=" + show.downloadUrl);
				Tools.startIntent(Global.gameContext, uri, "com.android.vending");
				AdController.getInstance().SendNotAdLog("gp_promote_click",position, "gp");
			}
			break;
		}
	}
	/**
	 * Set from outside the class and cleared after the send, so one setting produces at most one
	 * shell_show log.
	 */
	public static boolean needSendShellShowLog = false;
	private static void SendShellClickLogDelay() {
		if(!needSendShellShowLog){
			return;
		}
		// Without a uid the check retries every 5 s through the handler. Once the uid exists,
		// pending retries are removed and the network call runs off the main thread.
		if("".equals(getUid())) {
			GetHandler().sendEmptyMessageDelayed(MSG_SEND_CLICK_LOG_DELAY, 5 * 1000);
		} else {
			GetHandler().removeMessages(MSG_SEND_CLICK_LOG_DELAY);
			if(needSendShellShowLog)
			{
				new Thread(new Runnable() {
					@Override
					public void run() {
						String descString = (new ADNet(GetContext())).SendAdResult("shell_show", PushType.Other, 0, "");
						Logger.i("send log result : "+descString);
					}
				}).start();	
			}
			needSendShellShowLog = false;
		}
	}
	
	/**
	 * 加载广告数据
	 */
	public static void LoadData() {
		Logger.d("===>LoadData<===");
		// Drops any queued MSG_LOAD_DATAS so that a pending message cannot start a second load
		// after this one.
		GetHandler().removeMessages(MSG_LOAD_DATAS);
		new Thread(new Runnable() {
			@Override
			public void run() {
				AdController.getInstance().loadNetData();
			}
		}).start();
	}
	
	private static void ShowAd(PushAdConfig config) {
		// Checked again here because ShowAd can be reached after Show's VIP check; the 1 ms post
		// moves the show onto the main looper.
		if(IsVip()){
			//是VIP直接忽略掉广告
			if(config.callback != null) config.callback.OnVIPSkip(PushType.AD.value);
			return;
		}
		config.realAdType = PushType.AD;
		GetHandler().postDelayed(new Runnable(){
			@Override
			public void run() {
				AdController.getInstance().showAd(config);	
			}
		}, 1);
	}
	
	private static void ShowVideo(PushAdConfig config) {
		config.realAdType = PushType.Video;
		GetHandler().postDelayed(new Runnable(){
			@Override
			public void run() {
				AdController.getInstance().showVideo(config);	
			}
		}, 1);
	}
	
	public static void SetIsVip(boolean isVip) {
		// Stored through DataCenter as 1 or 0, so VIP status outlives the process; IsVip treats
		// any value other than 1 as not VIP.
		DataCenter.SetIntToSp("is_ad_vip", isVip ? 1 : 0);
	}
	
	public static boolean IsVip() {
		return DataCenter.GetIntFromSp("is_ad_vip", 0) == 1;
	}
	/**
	 * 展示广告
	 * @param position 广告位置
	 * @param callbackName Unity ScriptObject的名字
	 */
	public static void ShowWithCallbackName(int position,String callbackName) {
		Logger.i("ShowWithCallbackName");
		// Positive positions are reported as AD and zero or negative ones as Video. This type only
		// sets the value sent to Unity; Show decides what actually plays from the server
		// configuration.
		PushType _type =  position > 0 ? PushType.AD : PushType.Video;
		AdResultCallback callback = CreateNewAdResultCallback(_type, callbackName);
		Show(position,callback);
	}
	/**
	 * 获取广告的价格
	 * @return
	 */
	public static String getAdPrice(){
		return price;
	}
	

	//作为代理static函数的声明
	private static void UnitySendMessage (String objectName, String methodName, String param) {
		UnityPlayer.UnitySendMessage(objectName, methodName, param);
	}
	//创建一条广告结果返回的回调函数
	private static AdResultCallback CreateNewAdResultCallback(final PushType _type,final String callbackName) {
		// Every event except OnPlaying clears the playing flag that matches the reported adType,
		// then calls the Unity method with the same name on callbackName. The parameter is the
		// type fixed at creation, not adType. OnCD appends "_" and the remaining seconds, and
		// OnGMGWallReward always clears the video flag and sends "3_" plus the reward.
		AdResultCallback callback = new AdResultCallback() {
			@Override
			public void OnSuccess(int adType) {
				if(adType == PushType.AD.value){
					DataCenter.isAdPlaying = false;
				} else if(adType == PushType.Video.value) {
					DataCenter.isVideoPlaying = false;
				}
				AdSDKApi.UnitySendMessage(callbackName, "OnSuccess", _type.value+"");
			}
			@Override
			public void OnVIPSkip(int adType) {
				if(adType == PushType.AD.value){
					DataCenter.isAdPlaying = false;
				} else if(adType == PushType.Video.value) {
					DataCenter.isVideoPlaying = false;
				}
				AdSDKApi.UnitySendMessage(callbackName, "OnVIPSkip", _type.value+"");
			}
			@Override
			public void OnFail(int adType) {
				if(adType == PushType.AD.value){
					DataCenter.isAdPlaying = false;
				} else if(adType == PushType.Video.value) {
					DataCenter.isVideoPlaying = false;
				}
				AdSDKApi.UnitySendMessage(callbackName, "OnFail", _type.value+"");					
			}
			@Override
			public void OnNoData(int adType) {
				if(adType == PushType.AD.value){
					DataCenter.isAdPlaying = false;
				} else if(adType == PushType.Video.value) {
					DataCenter.isVideoPlaying = false;
				}
				AdSDKApi.UnitySendMessage(callbackName, "OnNoData", _type.value+"");	
			}
			
			@Override
			public void OnPlaying(int adType) {
				
			}
			@Override
			public void OnLimit(int adType) {
				if(adType == PushType.AD.value){
					DataCenter.isAdPlaying = false;
				} else if(adType == PushType.Video.value) {
					DataCenter.isVideoPlaying = false;
				}
				AdSDKApi.UnitySendMessage(callbackName, "OnLimit", _type.value+"");						
			}
			@Override
			public void OnCD(float cdRemain,int adType) {
				if(adType == PushType.AD.value){
					DataCenter.isAdPlaying = false;
				} else if(adType == PushType.Video.value) {
					DataCenter.isVideoPlaying = false;
				}
				AdSDKApi.UnitySendMessage(callbackName, "OnCD", _type.value+"_"+cdRemain);									
			}
			@Override
			public void OnGMGWallReward(float reward){
				DataCenter.isVideoPlaying = false;
				AdSDKApi.UnitySendMessage(callbackName, "OnGMGWallReward", 3+"_"+reward);									
			}
		};
		return callback;
	}	

	/**
	 * 展示广告
	 * @param position 广告位
	 * @param callback 广告结果回调
	 */
	public static void Show(int position,AdResultCallback callback) {
		Logger.d("Show ="+position+"=callback="+callback);
		// The VIP skip applies only to non-negative positions and always reports
		// PushType.AD.value; negative positions go through the normal flow.
		if(IsVip() && position >=0){
			//是VIP直接忽略掉广告
			if(callback != null) callback.OnVIPSkip(PushType.AD.value);
			return;
		}
		ReverseItem data = AdController.getInstance().CheckTypeOfPosition(position);
		PushAdConfig config = new PushAdConfig();
		config.callback = callback;
		config.position = position;
		config.isConvert = false;
		config.signChannel = ChannelType.Null;
		
		// With no server rule, a non-negative position fails, but a negative one still plays a
		// video with the default config.
		if(data == null) {
			if(position >= 0) {
				Logger.e(String.format("位置%d的广告不能显示(服务器控制)", position));
				if(callback != null) callback.OnFail(PushType.AD.value);
			} else {
				ShowVideo(config);
			}
			return;
		}
		// A maxPlayTime of zero or less means no limit. When the limit is reached the call returns
		// even if there is no callback to notify.
		if(data.maxPlayTime > 0){
			int curTime = AdController.getInstance().getPositionTimes(position);
			if(curTime >= data.maxPlayTime){
				if(callback != null){
					Logger.e(String.format("位置%d的广告达到上限", position));
					callback.OnLimit(data.mPushType.value);
				}
				return;
			}
		}
		// isConvert marks a mismatch between type and sign: AD at a negative position, or Video at
		// a positive one. The cooldown remainder is in milliseconds, so 2500 ms reaches OnCD as
		// 2.5.
		if(data.mPushType == PushType.AD){
			if(data.position < 0) config.isConvert = true;
			float time = AdController.getInstance().getNextRevert2AdTimeRemain();
			if(data.useCd && time > 0) {
				if(callback != null) callback.OnCD(time / 1000,data.mPushType.value);
				return;
			}
		} else if(data.mPushType == PushType.Video) {
			if(data.position > 0) config.isConvert = true;
		}
		
		if(data.mPushType == PushType.AD){
			// mPushRate acts as a per-mille chance: with 300, draws 0–299 show, so about 30% of
			// requests pass. A value of 1000 or more always passes, and 0 or less never does.
			int rate = new Random().nextInt(1000);
			if(rate >= data.mPushRate) {
				if(callback != null) {
					Logger.d("概率控制不显示");
					callback.OnFail(data.mPushType.value);
				}
				return;
			}
		}
		
		config.signChannel = data.signChannel;
		// A server-named channel that lacks this ad type is reset to Null, which leaves channel
		// selection to AdController.
		if(config.signChannel != ChannelType.Null){
			if(!ChannelManager.GetChannel(config.signChannel).HasAdType(data.mPushType)){
				Logger.d(config.signChannel+ " 没有 "+data.mPushType+" 广告");
				config.signChannel = ChannelType.Null;
			}
		}
			
		if(data.mPushType == PushType.AD) {
			ShowAd(config);
		} else {
			ShowVideo(config);
		}
	}

	/**
	 * 获得广告是否已准备就绪
	 */
	public static boolean isAdReady(int position, int adType ) {
		PushType _type = PushType.Parse(adType);
		AdController.PushData data = AdController.getInstance().getNextShowChannel(position, _type, ChannelType.Null,true);
		// Ready only when the controller names a concrete channel other than Null.
		if(data == null || data.channel == ChannelType.Null) {
			return false;
		}
		return true;
	}
	
	private static Handler GetHandler() {
		// Created on first use and bound to the main looper, so every message is handled on the UI
		// thread whichever thread posts it.
		if(mHander == null) {
			mHander = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(final Message msg) {
					switch (msg.what) {
						case MSG_SEND_CLICK_LOG_DELAY:
							SendShellClickLogDelay();
							break;
						case MSG_LOAD_DATAS:
							LoadData();
							break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return mHander;
	}
}
