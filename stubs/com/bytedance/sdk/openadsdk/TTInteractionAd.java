// Stand-in for the TouTiao ad SDK's TTInteractionAd: just what TTManager calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTInteractionAd {
    public interface AdInteractionListener {
        void onAdShow();
        void onAdDismiss();
        void onAdClicked();
    }

    private final TTAdNative owner;
    private final String codeId;
    private AdInteractionListener listener;

    TTInteractionAd(TTAdNative owner, String codeId) {
        this.owner = owner;
        this.codeId = codeId;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Never a download ad (type 4). */
    public int getInteractionType() {
        return 0;
    }

    /** No downloads happen in the stand-in. */
    public void setDownloadListener(TTAppDownloadListener downloadListener) {
    }

    /** May be called more than once; each call runs the callbacks. */
    public void showInteractionAd(Activity activity) {
        TTAdNative.post(new Runnable() {
            @Override
            public void run() {
                owner.markShown(codeId);
                listener.onAdShow();
                listener.onAdDismiss();
            }
        });
    }
}
