// Stand-in for the Xiaomi Mimo ad SDK's MimoSdk: just what MIManager calls; not the real SDK.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {
    private static volatile String appId;

    /** Only records the app id; key and token are ignored. */
    public static void init(Context context, String appId, String appKey, String appToken) {
        MimoSdk.appId = appId;
    }

    public static String getAppId() {
        return appId;
    }
}
