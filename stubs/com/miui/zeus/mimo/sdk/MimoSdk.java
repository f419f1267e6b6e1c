// Stand-in for the Xiaomi Mimo ad SDK's MimoSdk: just what MIManager calls; not the real SDK.
package com.miui.zeus.mimo.sdk;

import android.content.Context;

public class MimoSdk {
    /** The stand-in's workers need no start. */
    public static void init(Context context, String appId, String appKey, String appToken) {
        System.out.println("MimoSdk.init " + appId);
    }
}
