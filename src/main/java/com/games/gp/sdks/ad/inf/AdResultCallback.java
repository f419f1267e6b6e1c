package com.games.gp.sdks.ad.inf;

/**
 * The result of one Show call. Each method takes the ad type value (PushType.value).
 */
public interface AdResultCallback {
	void OnSuccess(int adType);

	void OnVIPSkip(int adType);

	void OnFail(int adType);

	void OnNoData(int adType);

	void OnPlaying(int adType);

	void OnLimit(int adType);

	void OnCD(float cdRemain, int adType);

	void OnGMGWallReward(float reward);
}
