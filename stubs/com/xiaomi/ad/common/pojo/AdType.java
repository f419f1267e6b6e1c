// Stand-in for the Xiaomi ad SDK's AdType: just what MIManager uses; not the real SDK.
package com.xiaomi.ad.common.pojo;

public enum AdType {
    AD_INTERSTITIAL
}
