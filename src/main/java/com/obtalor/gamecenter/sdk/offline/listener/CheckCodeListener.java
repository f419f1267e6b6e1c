/*
 * Callback that receives a single boolean result.
 */
package com.obtalor.gamecenter.sdk.offline.listener;

public interface CheckCodeListener {
	void onResult(boolean result);
}
