package com.obtalor.gamecenter.sdk.offline;

import android.content.Context;

/**
 * Set by the start (SdkAPI.init) and by AdSDKApi.initAd.
 */
public class Global {
	public static Context gameContext = null;
	public static boolean isShowFullPage = false;
	public static int appId = 0;
}
