package com.games.gp.sdks.ad.channel;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * BaseChannel
 * 广告渠道基类 - credentials, ad ids and rates from the config, the play counts, and the results
 * that the channel's SDK reports back to AdController
 */
public abstract class BaseChannel {

    private String appId = "";
    private String appKey = "";
    /** Per type, the ad ids in the order they were set. */
    private HashMap<PushType, List<String>> adParams = new HashMap<PushType, List<String>>();
    /** The rate or index of each "<type>_<ad id>". */
    private HashMap<String, Integer> indexOrRates = new HashMap<String, Integer>();
    private HashMap<PushType, Integer> playTimes = new HashMap<PushType, Integer>();
    /** Per type, the position of the show under way. */
    private HashMap<PushType, Integer> showPositions = new HashMap<PushType, Integer>();
    private HashSet<Integer> bannerPositions = new HashSet<Integer>();

    /**
     * ishascode
     * 渠道的SDK是否存在
     */
    public abstract boolean ishascode();

    protected abstract void DoInitAdLogic();

    protected abstract void DoInitBannerLogic(PushType type);

    protected abstract void DoInitVideoLogic();

    public abstract ChannelType GetChannel();

    public abstract boolean HasAdType(PushType type);

    public abstract boolean CanPlay(int position, PushType _type);

    public abstract boolean IsReady(int position, PushType _type);

    public void InitAd(OnResultListener listener) {
        Init(PushType.AD, listener);
    }

    public void InitVideo(OnResultListener listener) {
        Init(PushType.Video, listener);
    }

    public void InitBanner(OnResultListener listener) {
        Init(PushType.Banner, listener);
    }

    public void InitPopBanner(OnResultListener listener) {
        Init(PushType.PopBanner, listener);
    }

    /**
     * Without the channel's SDK the listener hears false and nothing starts. Otherwise the init
     * logic starts the SDK's loads and the listener hears true at once, so the next channel starts
     * whatever this channel's SDK reports later.
     */
    private void Init(PushType type, OnResultListener listener) {
        if (!ishascode()) {
            logI(type + " SDK不存在");
            listener.OnResult(false, null);
            return;
        }
        switch (type) {
            case AD:
                DoInitAdLogic();
                break;
            case Video:
                DoInitVideoLogic();
                break;
            default:
                DoInitBannerLogic(type);
                break;
        }
        listener.OnResult(true, null);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setIndexOrRate(PushType type, String adId, int indexOrRate) {
        if (!adParams.containsKey(type)) {
            adParams.put(type, new ArrayList<String>());
        }
        if (!adParams.get(type).contains(adId))
            adParams.get(type).add(adId);
        indexOrRates.put(type + "_" + adId, indexOrRate);
    }

    public int getIndexOrRate(PushType type, String adId) {
        Integer value = indexOrRates.get(type + "_" + adId);
        return value == null ? 0 : value;
    }

    public List<String> getAdParams(PushType type) {
        if (!adParams.containsKey(type))
            return new ArrayList<String>();
        return new ArrayList<String>(adParams.get(type));
    }

    /**
     * The ad id recorded for this channel, type and position; else the channel's first ad id of
     * the type; "" when it has none.
     */
    public String getAdParam(int position, PushType type) {
        String key = GetChannel() + "_" + type.name + "-" + Math.abs(position);
        String adId = DataCenter.checkAdConfigForPos(key, "", false);
        if (TextUtils.isEmpty(adId)) {
            List<String> ids = getAdParams(type);
            adId = ids.size() > 0 ? ids.get(0) : "";
        }
        return adId;
    }

    public int getPlayTimes(PushType type) {
        Integer times = playTimes.get(type);
        return times == null ? 0 : times;
    }

    public void addPlayTimes(PushType type) {
        playTimes.put(type, getPlayTimes(type) + 1);
    }

    public void ShowAd(int position) {
        showPositions.put(PushType.AD, position);
    }

    public void ShowVideo(int position) {
        showPositions.put(PushType.Video, position);
    }

    public void ShowBanner(int position, int width, int height, int x, int y, int flag) {
        logI("ShowBanner " + position + " (" + width + "x" + height + " at " + x + "," + y + ") " + flag);
        bannerPositions.add(position);
    }

    public boolean isBannerAlreadyAdd(int position, boolean isPop) {
        return bannerPositions.contains(position);
    }

    public void OnAdLoaded(PushType type, String adId) {
        logI(type + " " + adId + " 加载成功");
    }

    /**
     * Counts the play for the position being shown and reports the success to AdController.
     */
    public void OnAdCompletion(PushType type, String adId) {
        Integer position = showPositions.remove(type);
        logI(type + " " + adId + " 播放完成, position " + position);
        if (position == null)
            return;
        AdController.getInstance().addChannelTimes(GetChannel(), type, position);
        AdController.getInstance().OnPlaySuccess(type, position);
    }

    /**
     * Logs the error; a show of that type under way is reported failed.
     */
    public void OnAdPlayError(PushType type, String adId, String msg) {
        logI(type + " " + adId + " 错误: " + msg);
        Integer position = showPositions.remove(type);
        if (position != null) {
            AdController.getInstance().OnPlayFailed(type, position);
        }
    }

    protected void logI(String msg) {
        Logger.i(GetChannel().GetName() + ": " + msg);
    }
}
