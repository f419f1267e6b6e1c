// Stand-in for the GDT ad SDK's InterstitialAD: just what GDTManager calls; not the real SDK.
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/**
 * Activity and appId are ignored and any non-empty posId loads without a network request; the GDT
 * SDK fetches ads for that app over the network.
 */
public class InterstitialAD {
    private final String posId;
    private InterstitialADListener listener;
    private volatile boolean loaded;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.posId = posId;
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(1, "empty ad id"));
                } else if (!loaded) {
                    loaded = true;
                    listener.onADReceive();
                }
            }
        });
    }

    /** Does nothing unless loaded; afterwards the ad needs a new loadAD(). */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
                listener.onADClosed();
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
