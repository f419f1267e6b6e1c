/*
 * Runs GDT interstitial ads. DoInitAdLogic creates one InterstitialAD per configured id and stores
 * it in the Redis store under that id. The listener keeps a "ready_"+id flag: 1 after an ad is
 * received, 0 after it closes. IsReady needs both the stored object and the flag, and ShowAd
 * fetches the object by id and shows it. After each close, the same object reloads one second
 * later so the next show has an ad. Video only checks that ids exist, and HasAdType reports AD
 * alone.
 */
package com.games.gp.sdks.ad.channel;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.interstitial.InterstitialADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * GDTManager
 * 广点通广告渠道
 */
public class GDTManager extends BaseChannel {

    /**
     * Created eagerly; ChannelType.Manager reaches it through getInstance by reflection, so that
     * method must stay public, static and argument-free.
     */
    private static GDTManager Instance = new GDTManager();

    private List<String> adIds = null;
    private List<String> videoIds = null;

    private GDTManager() {}

    public static GDTManager getInstance() {
        return Instance;
    }

    /**
     * ishascode
     * 判断渠道是否开启
     *
     * @return 是否开启
     */
    @Override
    public boolean ishascode() {
        // The channel counts as present only if the GDT interstitial class can be loaded;
        // Class.forName throws when it is absent.
        boolean ishasc = false;
        try {
            Class.forName("com.qq.e.ads.interstitial.InterstitialAD");
            ishasc = true;
        } catch (Exception e) {
            e.printStackTrace();
            ishasc = false;
        }
        return ishasc;
    }

    /**
     * checkTypeUseAdId
     * 根据广告ID区分广告的类型
     */
    private PushType checkTypeUseAdId(String adId) {
        // Returns Video when either list is unset or the id is empty, AD for an id in adIds, Video
        // for one in videoIds, and Null otherwise.
        if (adIds == null || videoIds == null || TextUtils.isEmpty(adId))
            return PushType.Video;
        if (adIds.contains(adId))
            return PushType.AD;
        if (videoIds.contains(adId))
            return PushType.Video;
        return PushType.Null;
    }

    private void TryInitAd(final String interstitialid) {
        final InterstitialAD iad = new InterstitialAD(AdSDKApi.GetContext(), getAppId(), interstitialid);
        // Stored under its own id so ShowAd and IsReady can find this instance from a position's
        // id.
        Redis.setKey(interstitialid, iad);
        iad.setADListener(new InterstitialADListener() {

            @Override
            public void onNoAD(AdError adError) {
                Logger.i("AdError code=" + adError.getErrorCode() + "msg=" + adError.getErrorMsg());
                OnAdPlayError(PushType.AD, interstitialid, adError.getErrorMsg());
            }

            @Override
            public void onADReceive() {
                Logger.i("onADReceive ");
                OnAdLoaded(PushType.AD, interstitialid);
                // The flag is set after the loaded event, so IsReady becomes true once this
                // callback has run.
                Redis.setKey("ready_" + interstitialid, 1);
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {
                // Cleared before reporting completion so IsReady stays false until the reload
                // below is received again.
                Redis.setKey("ready_" + interstitialid, 0);
                OnAdCompletion(PushType.AD, interstitialid);
                // Reloads on the main looper after 1000 ms, reusing the same object and listener,
                // so onADReceive sets the flag back to 1.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iad.loadAD();
                    }
                }, 1000);
            }

            @Override
            public void onADClicked() {

            }
        });
        // The outcome arrives through onADReceive or onNoAD.
        iad.loadAD();
    }

    @Override
    protected void DoInitAdLogic() {
        final List<String> adIds = getAdParams(PushType.AD);
        // An empty id list is reported as an AD error with an empty id, and nothing is loaded.
        if (adIds.size() == 0) {
            OnAdPlayError(PushType.AD, "", "no ad");
            return;
        }
        for (int i = 0; i < adIds.size(); i++) {
            String interactionId = adIds.get(i);
            // Empty ids are skipped; every other id gets its own InterstitialAD and listener.
            if ("".equals(interactionId))
                continue;
            TryInitAd(interactionId);
        }
    }

    @Override
    protected void DoInitBannerLogic(PushType type) {

    }

    @Override
    protected void DoInitVideoLogic() {
        final List<String> videoIds = getAdParams(PushType.Video);
        // Video ids are only checked for emptiness; no video ad is created for them here.
        if (videoIds.size() == 0) {
            OnAdPlayError(PushType.Video, "", "no video");
            return;
        }

    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.gdt;
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        // IsReady only handles AD, so for Video this always takes the else branch.
        if (IsReady(position, PushType.Video)) {
            getAdParam(position, PushType.Video);
        } else {
            logI("视频没有准备好");
        }
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        if (IsReady(position, PushType.AD)) {
            // IsReady has already confirmed that an object is stored under this id and its flag is
            // 1.
            String interstitialid = getAdParam(position, PushType.AD);
            InterstitialAD iad = (InterstitialAD) Redis.getKey(interstitialid);
            Logger.e("GDT showAd " + interstitialid + ", " + iad);
            iad.show();
        } else {
            logI("插屏没有准备好");
        }
    }

    @Override
    public boolean HasAdType(PushType type) {
        boolean hasType = false;
        switch (type) {
            case AD:
                hasType = true;
                break;
        }
        return hasType;
    }

    @Override
    public boolean CanPlay(int position, PushType _type) {
        // An empty id means no ad is configured for that position.
        String adId = getAdParam(position, _type);
        return !"".equals(adId);
    }

    @Override
    public boolean IsReady(int position, PushType _type) {
        boolean ready = false;
        if (CanPlay(position, _type)) {
            String adId = getAdParam(position, _type);
            switch (_type) {
                case AD:
                    InterstitialAD iad = (InterstitialAD) Redis.getKey(adId);
                    // getInt defaults to 0, so an id that has never been received counts as not
                    // ready.
                    if (iad != null && Redis.getInt("ready_" + adId, 0) == 1)
                        ready = true;
                    break;
            }
        }
        return ready;
    }
}
