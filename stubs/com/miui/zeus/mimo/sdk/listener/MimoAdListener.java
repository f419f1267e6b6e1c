// Stand-in for the Xiaomi Mimo ad SDK's MimoAdListener: just what MIManager overrides; not the real SDK.
package com.miui.zeus.mimo.sdk.listener;

public interface MimoAdListener {
    void onAdPresent();
    void onAdClick();
    void onAdDismissed();
    void onAdFailed(String message);
    void onAdLoaded();
}
