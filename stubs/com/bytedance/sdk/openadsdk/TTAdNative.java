// Stand-in for the TouTiao ad SDK's TTAdNative: just what TTManager calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Answers loads on the main looper with no network request, failing only on an empty code id; the
 * real SDK fetches ads from its servers and can report other errors.
 */
public class TTAdNative {
    public interface InteractionAdListener {
        void onInteractionAdLoad(TTInteractionAd ad);
        void onError(int code, String message);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);
        void onRewardVideoCached();
        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    /** Code ids loaded and not shown since; only touched on the main looper. */
    private final Set<String> loaded = new HashSet<String>();

    public void loadInteractionAd(final AdSlot slot, final InteractionAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                String codeId = slot.getCodeId();
                if (TextUtils.isEmpty(codeId)) {
                    listener.onError(-1, "empty code id");
                } else if (loaded.add(codeId)) {
                    listener.onInteractionAdLoad(new TTInteractionAd(TTAdNative.this, codeId));
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                String codeId = slot.getCodeId();
                if (TextUtils.isEmpty(codeId)) {
                    listener.onError(-1, "empty code id");
                } else if (loaded.add(codeId)) {
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(TTAdNative.this, slot));
                    listener.onRewardVideoCached();
                }
            }
        });
    }

    void markShown(String codeId) {
        loaded.remove(codeId);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
