/*
 * Routes game ad requests (interstitial, video, banner, pop banner) to ad channels and reports
 * results back through each request's callback. A show call stores the request config under its
 * type and position, then posts a message to a main-thread handler. The handler's TryShowAd picks
 * a channel with getNextShowChannel, starts playback and logs it. Channels later report back
 * through OnPlaySuccess or OnPlayFailed, which find the stored config and fire its callback.
 * loadNetData runs off the main thread and loads the channel configuration from the server, a
 * cached copy or a default; daily play limits are kept in per-day preference counters.
 */
package com.games.gp.sdks.ad.biz;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.Redis;
import com.games.gp.sdks.ad.models.PopType;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;
import com.obtalor.gamecenter.sdk.offline.utils.FileUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Tools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lazy singleton. All its state lives in instance fields, so callers must go through getInstance.
 */
public class AdController {
	private static AdController instance = null;
	/**
	 * Time of the last video-to-ad fallback. It is reset to -1 whenever a video channel is found,
	 * so the 35-second wait only applies after consecutive fallbacks.
	 */
	private static long lastVideoToAdTime = 0;

	public static AdController getInstance() {
		if (instance == null)
			instance = new AdController();
		return instance;
	}

	/**
	 * Result of a channel choice. channel is ChannelType.Null when nothing can play; hasAD tells
	 * whether any channel is configured for the type, and isLimit whether every configured channel
	 * is at its daily cap.
	 */
	public class PushData {
		public ChannelType channel;
		public PushType type;
		public boolean hasAD = true;
		public boolean isLimit = false;
	}

	/**
	 * Keyed by ad position and filled from the "coverParam" array of the loaded config. When one
	 * position appears twice, the later item replaces the earlier one.
	 */
	private HashMap<Integer, ReverseItem> ReverseList = new HashMap<Integer, ReverseItem>();
	/**
	 * Configured channels per ad type, in insertion order. It stays null until the first
	 * AddToChennelPool call, and HasData treats null as no data.
	 */
	private HashMap<PushType, ArrayList<ChannelType>> Datas = null;
	private HashMap<PushType, PopType> mPopTypeMap = new HashMap<PushType, PopType>();
	/**
	 * Pending request configs keyed by "<type>_<position>", so that channel callbacks, which carry
	 * only a type and position, can find the request's callback. A newer request for the same key
	 * replaces the older one.
	 */
	private HashMap<String, PushAdConfig> mConfigMap = new HashMap<String, PushAdConfig>();

	private AdController() {
	}

	/**
	 * Read without the lock by CheckTypeOfPosition, so it is volatile; loadNetData sets it inside
	 * the lock and clears it in finally.
	 */
	private volatile boolean isLoadingData = false;
	/**
	 * Set once a loaded config contains a "status" field, whatever that status is. After that,
	 * neither CheckTypeOfPosition nor the MSG_NO_DATA handler starts another load.
	 */
	private boolean isServerNoConfig = false;

	/**
	 * Returns the configured item for a position, or null. As a side effect it starts a background
	 * load whenever no channel data exists yet and no load has been marked done or is running.
	 */
	public ReverseItem CheckTypeOfPosition(int position) {
		ReverseItem result = null;
		if (ReverseList.containsKey(position)) {
			result = ReverseList.get(position);
		}

		if (!isServerNoConfig && !isLoadingData && !HasData(PushType.Null)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					getInstance().loadNetData();
				}
			}).start();
		}

		return result;
	}
	
	/**
	 * The key uses realAdType, so a video request that TryShowAd converts to an ad is stored a
	 * second time under the AD key.
	 */
	private void AddPushConfig(PushAdConfig config){
		if(config != null){
			String key = config.realAdType+"_"+config.position;
			mConfigMap.put(key, config);
		}
	}
	
	private PushAdConfig GetConfig(PushType type, int position){
		String key = type+"_"+position;
		if(mConfigMap.containsKey(key)){
			return mConfigMap.get(key);
		}
		return null;
	}
	
	/**
	 * Cooldown (ms) between converted ads, measured from lastReverseAdTime, which OnPlaySuccess
	 * sets. Example: with 30000 and 10000 ms elapsed, 20000 remains; a negative result means the
	 * cooldown has passed.
	 */
	private long mVideoChangeADCDTime = 0;
	private long lastReverseAdTime = 0;
	public long getNextRevert2AdTimeRemain(){
		return mVideoChangeADCDTime - (System.currentTimeMillis() - lastReverseAdTime);
	}

	/**
	 * Creates the map and the list for a type on first use. Adding the same channel twice gives it
	 * two entries in the type's list.
	 */
	public void AddToChennelPool(PushType _type, ChannelType _channel) {
		if (Datas == null) {
			Datas = new HashMap<PushType, ArrayList<ChannelType>>();
		}

		if (!Datas.containsKey(_type)) {
			Datas.put(_type, new ArrayList<ChannelType>());
		}

		Datas.get(_type).add(_channel);
	}

	public void setPopType(PushType adType, PopType popType) {
		mPopTypeMap.put(adType, popType);
	}

	/**
	 * Falls back to PopType.顺序 when no pop type was set for the ad type.
	 */
	public PopType getPopType(PushType adType) {
		if (mPopTypeMap.containsKey(adType)) {
			return mPopTypeMap.get(adType);
		}
		return PopType.顺序;
	}

	/**
	 * PushType.Null asks whether any type has data at all. Any other type needs at least one
	 * channel in its list.
	 */
	public boolean HasData(PushType type) {
		if (Datas == null || Datas.isEmpty()) {
			return false;
		}
		if (type == PushType.Null) {
			return true;
		}
		return Datas.containsKey(type) && Datas.get(type).size() > 0;
	}

	/**
	 * While isAdPlaying is set, a second request gets only an OnPlaying callback. The flag is
	 * cleared after 5 seconds whatever happens with the ad, so a stuck play cannot block later
	 * ads.
	 */
	public void showAd(PushAdConfig config) {
		Logger.e("showAd : " + config.position + "=>" + config.isConvert+" , "+DataCenter.isAdPlaying);
		if (DataCenter.isAdPlaying) {
			OnPlaying(config);
			return;
		} 
		AddPushConfig(config);
		DataCenter.isAdPlaying = true;
		//延迟5S重置状态
		GetHandler().postDelayed (new Runnable() {
			@Override
			public void run() {
				DataCenter.isAdPlaying = false;
			}
		}, 5000);
		// MSG_NO_DATA fires the request's OnNoData callback and may start a config load. MSG_PLAY
		// goes on to TryShowAd on the main thread.
		Message msg = new Message();
		msg.obj = config;
		if (HasData(PushType.AD)) {
			msg.what = MSG_PLAY;
		} else {
			msg.what = MSG_NO_DATA;
		}
		GetHandler().sendMessage(msg);
	}

	/**
	 * Same guard as showAd, but the busy flag is held for 10 seconds, and debug toasts report the
	 * busy and no-config cases.
	 */
	public void showVideo(PushAdConfig config) {
		Logger.e("showVideo : " + config.position + "=>" + config.isConvert+" , "+DataCenter.isVideoPlaying);
		if (DataCenter.isVideoPlaying) {
			OnPlaying(config);
			showTestToast("有其他视频正在播放");
			return;
		}
		
		AddPushConfig(config);
		DataCenter.isVideoPlaying = true;
		//延迟10S重置状态
		GetHandler().postDelayed (new Runnable() {
			@Override
			public void run() {
				DataCenter.isVideoPlaying = false;
			}
		}, 10000);
		
		Message msg = new Message();
		msg.obj = config;
		if (HasData(PushType.Video)) {
			msg.what = MSG_PLAY;
			GetHandler().sendMessage(msg);
		} else {
			msg.what = MSG_NO_DATA;
			GetHandler().sendMessage(msg);
			showTestToast("服务器没有下发视频广告配置");
		}
	}

	/**
	 * Banners have no busy flag, and the data check uses the config's own realAdType, so both
	 * Banner and PopBanner requests pass through here.
	 */
	public void showBanner(PushAdConfig config) {
		Logger.e("showBanner : " + config.position + "=>" + config.isConvert);
		AddPushConfig(config);
		Message msg = new Message();
		msg.obj = config;
		if (HasData(config.realAdType)) {
			msg.what = MSG_PLAY;
			GetHandler().sendMessage(msg);
		} else {
			msg.what = MSG_NO_DATA;
			GetHandler().sendMessage(msg);
		}
	}

	/**
	 * Message codes handled by the handler built in GetHandler. 3 and 7 are unused here.
	 */
	private static final int MSG_SHOW_TOAST = 10;
	private static final int MSG_NO_DATA = 1; // 没有数据,请求数据
	private static final int MSG_PLAY = 2; // 开始播放
	private static final int MSG_DATA_COMPLETED = 4; // 数据加载结束
	private static final int MSG_PLAY_FAILED = 5; // 播放失败
	private static final int MSG_PLAY_SUCCESS = 6; // 播放成功
	private static final int MSG_PLAY_PLAYING = 8; // 上一条广告正在播放
	private static final int MSG_PLAY_MAX_LIMIT = 9; // 达到上限

	/**
	 * Runs on the main thread from MSG_PLAY. It either starts playback on the chosen channel, or
	 * posts a failure, limit or no-data message so that the request's callback is always told.
	 */
	private void TryShowAd(PushAdConfig config) {
		Logger.d("TryShowAd:" + config.realAdType + " , "+config.isConvert);
		if (config != null) {
			PushData data = getNextShowChannel(config.position,
					config.realAdType, config.signChannel, false);
			// Video fallback: when an unconverted video request finds no ready video channel, it
			// may play a normal ad instead. Only one fallback is allowed per 35 seconds unless a
			// video has been found in between.
			if (config.realAdType == PushType.Video && !config.isConvert) {
				if(data.channel == ChannelType.Null) {
					// Inside the 35-second window the player gets a toast and data stays empty, so
					// the code below sends failure, limit or no-data.
					if(System.currentTimeMillis() - lastVideoToAdTime < 35 * 1000) {
						Message _msg = new Message();
						_msg.what = MSG_SHOW_TOAST; 
						_msg.obj = "The AD is in preparation！";
						GetHandler().sendMessage(_msg);
					}else {
						data = getNextShowChannel(config.position,
								PushType.AD, ChannelType.Null, false);
						if(data.channel != ChannelType.Null) {
							// Re-stores the config under the AD key so that the ad channel's
							// success or failure callback finds it.
							config.realAdType = PushType.AD;
							AddPushConfig(config);
							lastVideoToAdTime = System.currentTimeMillis();
						}
					}
				} else {
					lastVideoToAdTime = -1;
				}
			}
			
			// With no channel, hasAD separates "channels exist but none can play" (limit or
			// failure) from "no channels configured" (no data).
			if (data.channel == ChannelType.Null) {
				Message msg = new Message();
				msg.obj = config;
				if (data.hasAD) {
					if (data.isLimit) {
						msg.what = MSG_PLAY_MAX_LIMIT;
						showTestToast("视频播放次数达到上限");
					} else {
						msg.what = MSG_PLAY_FAILED;
						showTestToast("播放失败");
					}
					GetHandler().sendMessage(msg);
				} else {
					msg.what = MSG_NO_DATA;
					GetHandler().sendMessage(msg);
					showTestToast("没有获取到广告配置");
				}
			}else {
				ChannelType findlChannel = data.channel;
				PushType finalType = data.type;
				// For banners and pop banners already added at this position, the banner is shown
				// again but no new request log is sent.
				boolean needSendReqLog = true;
				String typeName = "";
				BaseChannel channel = ChannelManager.GetChannel(findlChannel);
				// This switch uses data.type, the type getNextShowChannel was asked for, which may
				// be AD after a video fallback.
				switch (finalType) {
				case AD:
					typeName = "Ad";
					ChannelManager.GetChannel(findlChannel).ShowAd(config.position);
					break;
				case Video:
					typeName = "Video";
					channel.ShowVideo(config.position);
					break;
				// 浮标要根据后台配置，传参数。
				case Banner:
					typeName = "Banner";
					if (ChannelManager.GetChannel(findlChannel)
							.isBannerAlreadyAdd(config.position, false)) {
						needSendReqLog = false;
					} else {
						needSendReqLog = true;
					}
					ChannelManager.GetChannel(findlChannel).ShowBanner(
							config.position,
							config.width,
							config.height,
							config.xOfLeftBottom,
							config.yOfLeftBottom, 
							config.flag);
					break;
				case PopBanner:
					typeName = "PopBanner";
					if (ChannelManager.GetChannel(findlChannel)
							.isBannerAlreadyAdd(config.position, true)) {
						needSendReqLog = false;
					} else {
						needSendReqLog = true;
					}
					ChannelManager.GetChannel(findlChannel).ShowBanner(
							config.position,
							config.width,
							config.height,
							config.xOfLeftBottom,
							config.yOfLeftBottom, 
							config.flag);
					break;
				default:
					break;
				}
				if (needSendReqLog) {
					getInstance().SendLog(finalType, findlChannel, config.position,
							typeName);
				}
			}
		}
	}

	/**
	 * Blocking network call, so callers run it on a worker thread. The synchronized check-and-set
	 * lets only one load run at a time; a second caller returns at once.
	 */
	public void loadNetData() {
		Logger.d("loadNetData..."+":"+isLoadingData);
		synchronized (this) {
			if (isLoadingData) {
				Logger.d("正在请求数据中，不需要重复请求...");
				return;
			}
			isLoadingData = true;
		}
		// Source priority: the server response first, then the copy cached from the last non-empty
		// response, then the built-in default. Each source is tried only when the one before gave
		// an empty string.
		try {
			ADNet net = new ADNet(AdSDKApi.GetContext());
			String ret = net.LoadServerAdConfig();
			Logger.e("loadNetData => " + ret);
			String cacheAdConfigKey = "ad_config_cache_pre";
			// 获取本地缓存
			if ("".equals(ret)) {
				// 没有获取到服务器消息，取缓存中的数据
				ret = DataCenter.GetStringFromSp(cacheAdConfigKey, "");
				Logger.d("缓存中读取到配置:"+ret);
			}else {
				//缓存最新的数据
				DataCenter.SetStringToSp(cacheAdConfigKey, ret);
			}
			if ("".equals(ret)) {
				// 服务器和本地缓存都没有，采用默认数据
				ret = DataCenter.loadDefaultAdConfig();
				Logger.d("默认配置:"+ret);
			}

			if ("".equals(ret)) {
				Logger.d("没有获取到服务器数据");
				return;
			}

			// A parse error here, or in the parsing below, is caught and logged. The finally block
			// still clears isLoadingData.
			JSONObject retJson = new JSONObject(ret);
			// 参数判断
			if (!retJson.has("status")) {
				return;
			}
			// Any response with "status" marks the config as received. A status other than 1 then
			// stops parsing, leaving the maps untouched.
			isServerNoConfig = true;
			int status = JsonUtils.GetInt(retJson, "status", 0);
			if (status != 1) {
				return;
			}

			if (retJson.has("coverParam")) {
				JSONArray reveseArray = retJson.optJSONArray("coverParam");
				if (reveseArray != null && reveseArray.length() > 0) {
					for (int i = 0; i < reveseArray.length(); i++) {
						JSONObject json = reveseArray.getJSONObject(i);
						List<ReverseItem> item = ReverseItem.Parse(json);
						if (item == null || item.size() == 0)
							continue;

						for (int k = 0; k < item.size(); k++) {
							ReverseList.put(item.get(k).position, item.get(k));
						}
					}
				}
			}

			// Each "data" entry is passed to ShowData.Parse. MSG_DATA_COMPLETED is posted only
			// when this array is non-empty.
			JSONArray array = retJson.optJSONArray("data");
			if (array == null || array.length() <= 0) {
				return;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				Logger.e("parse data:" + json.toString());
				ShowData.Parse(json);
			}
			// The handler reacts on the main thread by calling AdSDKApi.Show(0, null) and
			// ChannelManager.StartInit.
			GetHandler().sendEmptyMessage(MSG_DATA_COMPLETED);
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}finally {
			isLoadingData = false;
		}
	}

	/**
	 * 获取首选渠道
	 * 
	 * @param _signChannel
	 *            指定优先渠道。Null为不指定
	 * @param onlyCheck
	 *            只是检测渠道是否可用
	 * @return
	 */
	public PushData getNextShowChannel(int position, PushType type,
			ChannelType _signChannel, boolean onlyCheck) {
		// Defaults to "no channel, nothing configured"; these defaults are returned unchanged when
		// HasData(type) is false.
		PushData result = new PushData();
		result.channel = ChannelType.Null;
		result.type = type;
		result.hasAD = false;
		
		if (HasData(type)) {
			ArrayList<ChannelType> channels = Datas.get(type);
			result.hasAD = channels != null && channels.size() > 0;
			// A preferred channel that has used up today's quota is dropped, so the normal choice
			// takes over.
			if (_signChannel != ChannelType.Null) {
				if (!IsChannelHasShowTimes(_signChannel, type,
						position)) {
					_signChannel = ChannelType.Null;
				}
			}

			// isLimit starts true and becomes false as soon as any channel is under its daily cap,
			// even if that channel is not ready.
			result.isLimit = true;
			ArrayList<ChannelType> readyChannels = new ArrayList<ChannelType>();
			for (ChannelType channel : channels) {
				if (channel == ChannelType.Null) {
					continue;
				}
				int maxTime = getChannelPlacementMaxPlayTime(channel, type,
						position);
				if (getChannelTodayPlayTimes(channel, type, position) < maxTime) {
					result.isLimit = false;
					
					// A channel under its cap that is not ready is skipped. It keeps isLimit
					// false, so the caller reports a failure rather than a limit.
					if(!ChannelManager.GetChannel(channel).IsReady(position, type)){
						Logger.d(channel + " is not Ready");
						continue;
					}
					Logger.d(channel + " isReady");
					readyChannels.add(channel);
				}
			}
			// A preferred channel that is ready wins at once, with no play-count bookkeeping.
			if (readyChannels.size() > 0) {
				if (readyChannels.contains(_signChannel)) {
					result.channel = _signChannel;
					return result;
				}

				// rateTotol sums each ready channel's rate for the probability choice; minCount is
				// the lowest play count among the ready channels.
				int rateTotol = 0;
				int minCount = 999;
				for (ChannelType channel : readyChannels) {
					String adId = ChannelManager.GetChannel(channel).getAdParam(position, type);
					int index = ChannelManager.GetChannel(channel)
							.getIndexOrRate(type, adId);
					rateTotol += index;
					int count = ChannelManager.GetChannel(channel)
							.getPlayTimes(type);
					minCount = Math.min(minCount, count);
				}

				// Banner and PopBanner always take the first ready channel.
				if (type != PushType.Banner && type != PushType.PopBanner) {
					// 获取下一个点击的渠道计算方式，默认顺序
					if (getPopType(type) == PopType.概率) {
						// 按生成的随机数取下一个渠道
						Random random = new Random();
						// Weighted pick. Example: rates 30 and 70 give rateTotol 100; a draw of 45
						// fails 45<30 but passes 45<100, so the second channel is chosen.
						int position_rate = random.nextInt(rateTotol);
						int tmpRate = 0;
						for (ChannelType channel : readyChannels) {
							String adId = ChannelManager.GetChannel(channel).getAdParam(position, type);
							int index = ChannelManager.GetChannel(channel)
									.getIndexOrRate(type, adId);
							tmpRate += index;
							if (position_rate < tmpRate) {
								result.channel = channel;
								break;
							}
						}
					} else {
						// Ordered pick: among channels whose play count equals the minimum, take
						// the smallest index. Example: A(index 2, count 3), B(1, 5), C(3, 3) gives
						// minCount 3, so B is excluded and A wins.
						int sort_weight = 999;
						// 按配置的渠道优先级是配比取渠道
						for (int i = 0; i < readyChannels.size(); i++) {
							ChannelType channel = readyChannels.get(i);
							String adId = ChannelManager.GetChannel(channel).getAdParam(position, type);
							int index = ChannelManager.GetChannel(channel)
									.getIndexOrRate(type, adId);
							int count = ChannelManager.GetChannel(channel)
									.getPlayTimes(type);
							if (count <= minCount) {
								if (index < sort_weight) {
									sort_weight = index;
									result.channel = channel;
								}
							}
						}
						// Only the ordered pick increments the channel's play count, and only when
						// onlyCheck is false, which rotates later choices between channels with
						// equal counts.
						if (!onlyCheck && result.channel != ChannelType.Null) {
							ChannelManager.GetChannel(result.channel).addPlayTimes(
									type);
						}
					}
				} else {
					result.channel = readyChannels.get(0);
				}
			}
			Logger.d(result.channel+" is intent to play");
		}
		return result;
	}

	// 渠道播放总次数
	public boolean IsChannelHasShowTimes(ChannelType channel, PushType type,
			int position) {
		// True only if the channel is configured for the type and today's plays at the position
		// are below its maximum. A maximum of 0 never allows a play.
		boolean result = false;

		if (HasData(type)) {
			ArrayList<ChannelType> channels = Datas.get(type);
			if (channels != null && !channels.isEmpty()
					&& channels.contains(channel)) {
				int _channel_played_times = getChannelTodayPlayTimes(channel,
						type, position);
				int maxTime = getChannelPlacementMaxPlayTime(channel, type,
						position);

				if (_channel_played_times < maxTime) {
					result = true;
				}
			}
		}

		return result;
	}

	// 获取当天某个渠道广告播放总次数
	public int getChannelTodayPlayTimes(ChannelType _channel, PushType _type,
			int position) {
		// The count is stored under "ad_info_<channel>_<type>_<position>", next to a date key.
		// When the stored date is not today, both keys are reset and 0 is returned, so counts
		// restart each day.
		int times = 0;
		try {
			String name = _channel.GetName();
			// 获取当前时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curTime = sdf.format(new java.util.Date());
			name += "_" + _type.name() + "_" + position;
			String localTime = DataCenter
					.GetStringFromSp("ad_info_time_" + name, "");
			// 判断本地缓存时间和当前时间是否相等
			if (localTime.equals(curTime)) {
				times = DataCenter.GetIntFromSp("ad_info_" + name, 0);
			} else {
				// 赋值默认值
				DataCenter.SetStringToSp("ad_info_time_" + name, curTime);
				DataCenter.SetIntToSp("ad_info_" + name, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return times;
	}

	// 设置某广告位的最大播放次数，默认值设置（做限制用，请不要设置为0）
	public void setChannelPlacementDefaultMaxPlayTime(ChannelType _channel,
			PushType _type, int maxTime) {
		// Sets the per-type fallback cap used when a position has no cap of its own. A value of 0
		// would block every play.
		Logger.e("setChannelPlacementDefaultMaxPlayTime : "
				+ _channel + "," + _type + ", " + maxTime);
		Redis.setKey(_channel.GetName() + "_" + _type.name + "_" + "__default__", maxTime);
	}

	// 设置某广告位的最大播放次数，各广告位独立设置，用于限制播放次数（请不要设置为0）
	public void setChannelPlacmentMaxPlayTime(ChannelType _channel,
			PushType _type, int position, int maxTime) {

		String cacheKey = _channel.GetName() + "_" + _type.name + "_"
				+ position + "_maxTime";
		Redis.setKey(cacheKey, maxTime);
	}

	// 获取某广告位的最大播放次数
	public int getChannelPlacementMaxPlayTime(ChannelType _channel,
			PushType _type, int position) {
		// Looks up the position-specific key first, then the type's "__default__" key. When
		// neither is set it returns 0, which blocks the channel.
		int time = 0;

		String cacheKey = _channel.GetName() + "_" + _type.name + "_"
				+ position + "_maxTime";

		Object value = Redis.getKey(cacheKey);

		if (value != null) {
			time = Integer.parseInt(value.toString());
		} else {
			cacheKey = _channel.GetName() + "_" + _type.name + "_"
					+ "__default__";
			value = Redis.getKey(cacheKey);

			if (value != null) {
				time = Integer.parseInt(value.toString());
			}
		}

		return time;
	}

	/**
	 * Call after a play. Reading first runs the day rollover, so the +1 starts from 0 on a new
	 * day; the position's daily total is also raised.
	 */
	public void addChannelTimes(ChannelType _channel, PushType _type,
			int position) {
		try {
			int times = getInstance().getChannelTodayPlayTimes(_channel, _type,
					position);
			String name = _channel.GetName() + "_" + _type.name() + "_" + position;
			// 统计渠道当天广告播放总次数+1
			DataCenter.SetIntToSp("ad_info_" + name, times + 1);
			addPositionTimes(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Position totals use a key that contains the date, so each day starts at 0 without an
	 * explicit reset, and keys from earlier days stay in storage.
	 */
	public int getPositionTimes(int position) {
		int times = 0;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curTime = sdf.format(new java.util.Date());

			String key = "position_" + position + "_" + curTime;
			times = DataCenter.GetIntFromSp(key, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return times;
	}

	public int addPositionTimes(int position) {
		try {
			int times = getPositionTimes(position);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String curTime = sdf.format(new java.util.Date());
			String key = "position_" + position + "_" + curTime;

			DataCenter.SetIntToSp(key, times + 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Always returns 0, not the new count.
		return 0;
	}

	/**
	 * Sends the result report on a new thread so the network call does not block the main-thread
	 * handler.
	 */
	public void SendLog(final PushType type,
			final ChannelType _channelType, final int position, final String message) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new ADNet(AdSDKApi.GetContext())
						.SendAdResult(_channelType.GetName(), type, position, message);
				Logger.i("send log result : " + result);
			}
		}).start();
	}

	/**
	 * Same as SendLog, but with a raw channel name and the type fixed to PushType.Other.
	 */
	public void SendNotAdLog(final String _channelType, final int position, final String message) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new ADNet(AdSDKApi.GetContext())
						.SendAdResult(_channelType, PushType.Other, position, message);
				Logger.i("send log result : " + result);
			}
		}).start();
	}
	

	/**
	 * Channel callback. When no config is stored for the type and position, msg.obj is null and
	 * the handler fires no callback.
	 */
	public void OnPlayFailed(PushType _type, int position) {
		PushAdConfig config = GetConfig(_type, position);
		Message msg = new Message();
		msg.what = MSG_PLAY_FAILED;
		msg.obj = config;
		GetHandler().sendMessage(msg);
	}

	public void OnPlaySuccess(PushType _adType, int position) {
		PushAdConfig config = GetConfig(_adType, position);
		// A successful converted ad starts the cooldown that getNextRevert2AdTimeRemain measures.
		if(config != null){
			//如果替换过广告
			if(config.realAdType == PushType.AD && config.isConvert){
				lastReverseAdTime = System.currentTimeMillis();
			}
		}
		Message msg = new Message();
		msg.what = MSG_PLAY_SUCCESS;
		msg.obj = config;
		GetHandler().sendMessage(msg);
	}

	public void OnPlaying(PushAdConfig config) {
		Message msg = new Message();
		msg.what = MSG_PLAY_PLAYING;
		msg.obj = config;
		GetHandler().sendMessage(msg);
	}
	
	
	/**
	 * bbb.txt文件存在且有内容，则为测试机
	 */
	private static int canToast = -1;
	/**
	 * Toasts are posted through the handler so this can be called from any thread.
	 */
	protected void showTestToast(String message){
		//只在debug情况下提示toast
		if(checkCanToast()){
			Message msg = new Message();
			msg.what = MSG_SHOW_TOAST;
			msg.obj = message;
			GetHandler().sendMessage(msg);
		}
	}
	/**
	 * The result is computed once and cached in canToast (-1 means not yet checked). A non-empty
	 * marker file turns toasts on for the rest of the process.
	 */
	public  static boolean checkCanToast() {
		boolean result = false;
		if (canToast >= 0) {
			result = canToast == 1;
		} else {
			String canToastConfig = ".aa/aa/aa/bbb.txt";
			String sConfig = "";
			String path = canToastConfig;
			// The marker path is on external storage when an SD card is reported, otherwise under
			// /data/data/.
			if (Tools.hasSdCard(AdSDKApi.GetContext())) {
				path = Environment.getExternalStorageDirectory().getPath() + "/" + canToastConfig;
			} else {
				path = "/data/data/" + canToastConfig;
			}
			File file = new File(path);

			String data = FileUtil.readFile(file);
			if (TextUtils.isEmpty(data)) {
				sConfig = "0";
			} else {
				sConfig = "1";
			}

			canToast = Integer.parseInt(sConfig);
			result = (canToast == 1);
		}
		return result;
	}

	private Handler mHandler = null;

	/**
	 * Created lazily on the main looper, so every message is handled on the UI thread, including
	 * those posted from loadNetData's worker thread.
	 */
	private Handler GetHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					// Only PushAdConfig payloads become config. MSG_SHOW_TOAST carries a String
					// and MSG_DATA_COMPLETED carries nothing.
					PushAdConfig config = null;
					if(msg.obj instanceof PushAdConfig){
						config = (PushAdConfig) msg.obj;
					}
					Logger.d("handleMessage:" + msg.what);
					switch (msg.what) {
					case MSG_NO_DATA:
						if(config != null && config.callback != null){
							config.callback.OnNoData(config.realAdType.value);
						}
						
						// Starts another load only if no config with a status has arrived yet and
						// no channel data exists.
						if (!isServerNoConfig && !HasData(PushType.Null)) {
							AdSDKApi.LoadData();
						}
						break;
					case MSG_PLAY:
						TryShowAd((PushAdConfig) msg.obj);
						break;
					case MSG_DATA_COMPLETED:
						AdSDKApi.Show(0, null);
						ChannelManager.StartInit();
						break;
					case MSG_PLAY_FAILED:
						if(config != null && config.callback != null){
							Logger.d("播放失败");
							config.callback.OnFail(config.realAdType.value);
						}
						break;
					case MSG_PLAY_SUCCESS:
						if(config != null && config.callback != null){
							Logger.d("播放成功");
							config.callback.OnSuccess(config.realAdType.value); 
						}
						break;
					case MSG_PLAY_MAX_LIMIT:
						if(config != null && config.callback != null){
							config.callback.OnLimit(config.realAdType.value);
						}
						break;
					case MSG_PLAY_PLAYING:
						if(config != null && config.callback != null){
							config.callback.OnPlaying(config.realAdType.value);
						}
						break;
					case MSG_SHOW_TOAST:
						// Uses the SDK context, which must be set before any toast is posted.
						Toast.makeText(AdSDKApi.GetContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
		}
		return mHandler;
	}

}
