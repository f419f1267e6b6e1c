// Stand-in for the TouTiao ad SDK's TTAdManagerFactory: just what TTManager calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    public static TTAdManager getInstance(Context context) {
        return new TTAdManager();
    }
}
