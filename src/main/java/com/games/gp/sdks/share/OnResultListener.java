/*
 * Carries a boolean result with an optional extra; BaseChannel.Init passes null.
 */
package com.games.gp.sdks.share;

public interface OnResultListener {
	void OnResult(boolean value, Object extra);
}
