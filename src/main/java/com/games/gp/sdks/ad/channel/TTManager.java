/*
 * Connects the bytedance open ad SDK as an ad channel that offers interstitial and reward video
 * ads but no banners. Each init path reads the configured ids for its ad type and reports an error
 * when there are none. Otherwise it builds the SDK objects in TryInit and then requests one ad per
 * non-empty id. Load callbacks store each loaded ad object under its id with Redis.setKey, and
 * IsReady and the Show methods read it back with Redis.getKey, so an ad can be shown only after
 * its load callback has run. The class is a singleton reached through getInstance.
 */
package com.games.gp.sdks.ad.channel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.MainThread;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTInteractionAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.Utils;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.util.List;

public class TTManager extends BaseChannel {
    protected static final String TAG = "Untiy";

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static TTManager Instance = new TTManager();

    private TTManager() {
    }

    public static TTManager getInstance() {
        return Instance;
    }

    @Override
    public boolean ishascode() {
        boolean isshouldsdk = true;
        try {
            Class.forName("com.bytedance.sdk.openadsdk.TTAdManager");
            isshouldsdk = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            isshouldsdk = false;
        }
        return isshouldsdk;
    }

    /**
     * Both are set by TryInit and stay null until it runs, so initAd and initVideo must only be
     * called after it.
     */
    private TTAdManager ttAdManager;
    private TTAdNative mTTAdNative;

    /**
     * Rebuilds the manager and the native request object from the current context and the
     * configured app id each time either init path runs, so the objects from the latest call are
     * the ones kept.
     */
    private void TryInit() {
        //初始化TTAdManager
        ttAdManager = TTAdManagerFactory.getInstance(AdSDKApi.GetContext());
        //设置appid
        ttAdManager.setAppId(getAppId());

        Log.i(TAG, "initVideo appid" + getAppId());
        ttAdManager.setName(getAppName(AdSDKApi.GetContext()));
        //创建TTAdNative对象，用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(AdSDKApi.GetContext());
    }

    /**
     * Uses the label string resource when the application declares one (labelRes not 0) and
     * otherwise asks the package manager for the label; returns null if the package lookup throws.
     */
    public static String getAppName(Context context) {
        String appName= null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = labelRes != 0 ? context.getResources().getString(labelRes)
                    : packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName ;
    }

    @Override
    protected void DoInitAdLogic(){
        //获取插屏广告ID
        List<String> adIds  = getAdParams(PushType.AD);

        // Returns before TryInit, so with no interstitial ids this path does not set up the SDK
        // and reports a single error with an empty id.
        if(adIds.size() == 0){
            OnAdPlayError(PushType.AD,"","no ad");
            return;
        }
        TryInit();

        // Empty ids are skipped without an error; every other id gets its own load request and its
        // own callbacks bound to that id.
        for(int i = 0 ;i < adIds.size();i++) {
            String interactionId = adIds.get(i);
            if(!"".equals(interactionId))
                initAd(interactionId);
        }
    }

    @Override
    protected void DoInitBannerLogic(PushType type) {

    }

    @Override
    protected void DoInitVideoLogic(){
        //获取视频广告VideoID
        List<String> videoIds  = getAdParams(PushType.Video);
        // Same shape as DoInitAdLogic: with no ids it reports one error and skips SDK setup.
        if(videoIds.size() == 0){
            OnAdPlayError(PushType.Video,"","no video");
            return;
        }
        TryInit();
        for(int i = 0 ;i < videoIds.size();i++) {
            String videoId = videoIds.get(i);
            if(!"".equals(videoId))
                initVideo(videoId);
        }
    }

    /**
     * Requests one interstitial for the id. On success the ad is reported loaded and stored under
     * its id, and its dismiss callback reports completion. On failure the SDK message is passed on
     * as a play error for that id.
     */
    private void initAd(final String interactionId) {

        Log.i(TAG, "initAd" +interactionId);
        //创建插屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(interactionId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(600, 600)
                .build();

        mTTAdNative.loadInteractionAd(adSlot, new TTAdNative.InteractionAdListener() {

            @MainThread
            @Override
            public void onInteractionAdLoad(TTInteractionAd ad) {
                OnAdLoaded(PushType.AD,interactionId);
                // Storing under the id is what makes IsReady true for any position whose
                // configured interstitial id matches.
                Redis.setKey(interactionId, ad);
                ad.setAdInteractionListener(new TTInteractionAd.AdInteractionListener() {

                    @Override
                    public void onAdShow() {
                    }

                    @Override
                    public void onAdDismiss() {
                        // Closing the interstitial counts as completion; this ad type has no
                        // reward check.
                        OnAdCompletion(PushType.AD,interactionId);
                    }

                    @Override
                    public void onAdClicked() {
                    }
                });
                //下载类广告时设置下载监听器
                if (ad.getInteractionType() == 4) {
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                        }
                    });
                }
            }

            @MainThread
            @Override
            public void onError(int code, String message) {
                OnAdPlayError(PushType.AD,interactionId,message);
            }
        });
    }

    /**
     * Requests a reward video for the id, choosing the orientation from the current screen. A load
     * error reports a play error. A successful load reports loaded, stores the ad, and attaches a
     * listener whose close result depends on whether the reward was verified.
     */
    private void initVideo(final String videoId) {


        Log.i(TAG, "initVideo" +videoId);
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(videoId)//广告位id
                .setSupportDeepLink(true)
                .setAdCount(2)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("钻石") //奖励的名称
                .setRewardAmount(10)  //奖励的数量
                .setUserID("user123")//用户id
                .setOrientation(Utils.islandspace(AdSDKApi.GetContext()) ? 2 : 1)//期望视频的播放方向，横屏2，竖屏1
                .setMediaExtra("media_extra") //用户透传的信息
                .build();
        //加载广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "code="+code+","+message);
                OnAdPlayError(PushType.Video,videoId,message);
            }

            //视频缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "rewardVideoAd video cached");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                OnAdLoaded(PushType.Video,videoId);
                Redis.setKey(videoId, ad);
                //设置广告生命周期回调监听
                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    // One flag per loaded ad, reset on each show and set from onRewardVerify. For
                    // example, show, then verify(true), then close reports completion, while show
                    // then close with no verify reports "closed before reward".
                    private boolean rewarded = false;

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "rewardVideoAd show");
                        rewarded = false;
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.i(TAG, "onAdVideoBarClick");
                    }

                    // Completion is reported on close only if onRewardVerify granted the reward
                    // during this show; closing before that reports a play error.
                    @Override
                    public void onAdClose() {
                        Log.i(TAG, "onAdClose");
                        if (rewarded)
                            OnAdCompletion(PushType.Video,videoId);
                        else
                            OnAdPlayError(PushType.Video,videoId,"closed before reward");
                    }

                    //视频播放结束回调
                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "onVideoComplete");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.i(TAG, "onRewardVerify_verify:" + rewardVerify + " amount:" + rewardAmount + " name:" + rewardName);
                        // Takes the SDK's verdict as given, so a verify call with false still
                        // leads to an error on close.
                        rewarded = rewardVerify;
                    }
                });
                //设置下载的监听
                ad.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }
        });
    }


    @Override
    public ChannelType GetChannel() {
        return ChannelType.toutiao;
    }

    @Override
    public void ShowVideo(int position) {
        // The base class is called first, whether or not the ad is ready.
        super.ShowVideo(position);
        if(IsReady(position,PushType.Video)){
            String adId = getAdParam(position,PushType.Video);
            // The cast relies on the video id mapping to the reward video object that initVideo
            // stored; the null check guards the show call itself.
            TTRewardVideoAd videoView = (TTRewardVideoAd)Redis.getKey(adId);
            if(videoView != null){
                videoView.showRewardVideoAd(AdSDKApi.GetContext());
            }
        }else{
            logI("视频没有准备好");
        }
    }

    @Override
    public void ShowAd(int position) {
        // Mirrors ShowVideo for interstitials, including calling the base class first.
        super.ShowAd(position);
        if(IsReady(position,PushType.AD)){
            String adId = getAdParam(position,PushType.AD);
            TTInteractionAd adView = (TTInteractionAd)Redis.getKey(adId);
            if(adView != null){
                adView.showInteractionAd(AdSDKApi.GetContext());
            }
        }else{
            logI("插屏没有准备好");
        }
    }

    @Override
    public boolean HasAdType(PushType type) {
        switch (type) {
            case AD:
            case Video:
                return true;
            case Banner:
            default:
                return false;
        }
    }

    @Override
    public boolean CanPlay(int position, PushType _type) {
        String adId = getAdParam(position,_type);
        if("".equals(adId))
            return false;
        return true;
    }

    @Override
    public boolean IsReady(int position, PushType _type) {
        boolean isReady = false;

        if(CanPlay(position,_type)){
            String adId = getAdParam(position,_type);
            switch (_type) {
                case AD:{
                    TTInteractionAd adView = (TTInteractionAd)Redis.getKey(adId);
                    if(adView != null){
                        isReady = true;
                    }
                }
                break;
                case Video:{
                    TTRewardVideoAd videoView = (TTRewardVideoAd)Redis.getKey(adId);
                    if(videoView != null){
                        isReady = true;
                    }
                }
                break;

                default:
                    break;
            }
        }
        return isReady;
    }
}
