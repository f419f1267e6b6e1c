// Stand-in for the GDT ad SDK's InterstitialADListener: just what GDTManager overrides; not the real SDK.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public interface InterstitialADListener {
    void onNoAD(AdError error);
    void onADReceive();
    void onADOpened();
    void onADLeftApplication();
    void onADExposure();
    void onADClosed();
    void onADClicked();
}
