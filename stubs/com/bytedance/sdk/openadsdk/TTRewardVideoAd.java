// Stand-in for the TouTiao ad SDK's TTRewardVideoAd: just what TTManager calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    /** Set by a test's own call: the player closes the next video before its end, unrewarded. */
    public static boolean closeBeforeEnd;

    private final TTAdNative owner;
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(TTAdNative owner, AdSlot slot) {
        this.owner = owner;
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** No downloads happen in the stand-in. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    /**
     * May be called more than once; each call plays to the end and grants the slot's reward, unless
     * closeBeforeEnd is set.
     */
    public void showRewardVideoAd(Activity activity) {
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                owner.markShown(slot.getCodeId());
                listener.onAdShow();
                if (closeBeforeEnd) {
                    closeBeforeEnd = false;
                    listener.onAdClose();
                    return;
                }
                listener.onVideoComplete();
                listener.onRewardVerify(true, slot.getRewardAmount(), slot.getRewardName());
                listener.onAdClose();
            }
        });
    }
}
