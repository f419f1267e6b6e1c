// Stand-in for the Xiaomi Mimo ad SDK's IAdWorker: just what MIManager calls; not the real SDK.
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    boolean isReady() throws Exception;

    void load(String adId) throws Exception;

    void show() throws Exception;
}
