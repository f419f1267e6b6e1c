/*
 * Runs Xiaomi Mimo interstitial ads. TryInit initializes the SDK once, guarded by isinit.
 * DoInitAdLogic then waits four seconds on a main-looper handler before creating one IAdWorker per
 * configured id. Each worker is attached to the activity's decor view and stored in the Redis
 * store under its id. Readiness comes from the worker's own isReady. ShowAd fetches the worker by
 * id and shows it, and a dismissed ad is reloaded 100 ms later. Video only triggers SDK
 * initialization.
 */
package com.games.gp.sdks.ad.channel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.List;

/**
 * MIManager
 * 小米广告渠道
 */
public class MIManager extends BaseChannel {
    private static MIManager Instance = new MIManager();

    private List<String> adIds = null;
    private List<String> videoIds = null;

    /**
     * Set after the first MimoSdk.init so later calls from either init path skip it.
     */
    public boolean isinit = false;
    private MIManager(){

    }
    public static MIManager getInstance(){
        return Instance;
    }

    /**
     * ishascode
     * 判断渠道是否开启
     * @return 是否开启
     */
    @Override
    public boolean ishascode() {
        boolean ishasc = false;
        try {
            Class.forName("com.miui.zeus.mimo.sdk.MimoSdk");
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
        if (adIds == null || videoIds == null || TextUtils.isEmpty(adId))
            return PushType.Video;
        if (adIds.contains(adId))
            return PushType.AD;
        if (videoIds.contains(adId))
            return PushType.Video;
        return PushType.Null;
    }

    /**
     * Called by both DoInitAdLogic and DoInitVideoLogic, whichever runs first.
     */
    private void TryInit() {
        if(!isinit){
            MimoSdk.init(AdSDKApi.GetContext(),getAppId(), "fake_app_key", "fake_app_token");
            isinit = true;
        }
    }

    @Override
    protected void DoInitAdLogic() {
        final List<String> adIds = getAdParams(PushType.AD);
        if (adIds.size() == 0) {
            OnAdPlayError(PushType.AD, "", "no ad");
            return;
        }
        TryInit();
        // Workers are built 4000 ms after TryInit, on the main thread; the final adIds list is
        // captured for the delayed run.
        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < adIds.size(); i++) {
                    String interactionId = adIds.get(i);
                    if ("".equals(interactionId))
                        continue;
                    initAd(interactionId);
                }
            }
        }, 4000);
    }
    /**
     * Created lazily and shared by every delayed post in this class; handleMessage only defers to
     * super because it is used just for postDelayed.
     */
    private static Handler mHander = null;
    private static Handler GetHandler() {
        if (mHander == null) {
            mHander = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                }
            };
        }
        return mHander;
    }

    /**
     * Any exception while building the worker is caught at the end, and then no worker is stored
     * for this id.
     */
    public void initAd(final String interactionId) {

        try{
            // getWindow implies GetContext returns an Activity; the worker is given the activity's
            // decor view as its container.
            final IAdWorker mAdWorker = AdWorkerFactory.getAdWorker(AdSDKApi.GetContext(), (ViewGroup)AdSDKApi.GetContext().getWindow().getDecorView(), new MimoAdListener() {

                @Override
                public void onAdPresent() {
                    Logger.i("onAdPresent");
                }

                @Override
                public void onAdClick() {
                    Logger.i("onAdClick");
                }

                @Override
                public void onAdDismissed() {
                    Logger.i("onAdDismissed");
                    OnAdCompletion(PushType.AD, interactionId);
                    GetHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                 // The worker is fetched from the store rather than captured,
                                 // because this listener is created inside the call that assigns
                                 // mAdWorker and cannot refer to it.
                                 IAdWorker mAdWorker = (IAdWorker)Redis.getKey(interactionId);
                                 mAdWorker.load(interactionId);
                            } catch (Exception e){
                               Logger.e ("Exception:" + e.getMessage());
                               e.printStackTrace();
                            }
                        }
                    }, 100);
                }

                @Override
                public void onAdFailed(String s) {
                    Logger.i("onAdFailed s="+ s);
                    OnAdPlayError(PushType.AD, interactionId, s);
                }

                @Override
                public void onAdLoaded() {
                    Logger.i("ad loaded");
                    OnAdLoaded(PushType.AD, interactionId);
                    try {
                        IAdWorker mAdWorker = (IAdWorker)Redis.getKey(interactionId);
                        // A worker that reports loaded but not ready is asked to load again.
                        if(!mAdWorker.isReady())
                            mAdWorker.load(interactionId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            },AdType.AD_INTERSTITIAL);
            try {
                // Starts the first load; later loads are driven by the listener.
                if(!mAdWorker.isReady())
                    mAdWorker.load(interactionId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // IsReady, ShowAd and the listener callbacks all find the worker by this id.
            Redis.setKey(interactionId, mAdWorker);
        }catch(Exception e) {
            e.printStackTrace();
            Logger.i("Exception e="+ e.toString());
        }
    }

    @Override
    protected void DoInitBannerLogic(PushType type) {
        
    }

    @Override
    protected void DoInitVideoLogic() {
        final List<String> videoIds = getAdParams(PushType.Video);
        if (videoIds.size() == 0) {
            OnAdPlayError(PushType.Video, "", "no video");
            return;
        }
        // Only the SDK is initialized for video; no video worker is created.
        TryInit();
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.mi;
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        // Resolves the position's id but shows nothing, since this channel loads no video.
        getAdParam(position, PushType.Video);
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        if (IsReady(position, PushType.AD)) {
            final String adId = getAdParam(position, PushType.AD);

            try{
                IAdWorker mAdWorker = (IAdWorker)Redis.getKey(adId);
                // IsReady has already seen isReady true on this worker, so it is present.
                mAdWorker.show();
            } catch (Exception e){
                e.printStackTrace();
            }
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
        String adId = getAdParam(position, _type);
        // An empty id means no ad is configured for that position.
        return !"".equals(adId);
    }

    @Override
    public boolean IsReady(int position, PushType _type) {
        boolean ready = false;
        if (CanPlay(position, _type)) {
            String adId = getAdParam(position, _type);
            switch (_type) {
                case AD:
                    try{
                        IAdWorker mAdWorker = (IAdWorker)Redis.getKey(adId);
                        // A missing worker throws here, the exception is caught below, and ready
                        // stays false.
                        if(mAdWorker.isReady()) {
                            ready = true;
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
        return ready;
    }
}
