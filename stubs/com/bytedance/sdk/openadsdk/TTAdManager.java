// Stand-in for the TouTiao ad SDK's TTAdManager: just what TTManager calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    // The stand-in needs neither the app id nor the app name.
    public void setAppId(String appId) {}

    public void setName(String name) {}

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
