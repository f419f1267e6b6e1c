/*
 * Callback that receives a single int type value.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

public interface CheckTipsListener {
	void onResult(int type);
}
