/*
 * Redeems one code off the calling thread: it fetches the SDK token, asks PlaneBiz.getCDKey, and
 * passes the reply to the Unity callback only when the callback and the reply are both non-null.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.biz.PlaneBiz;

class ExchangeCodeThread extends Thread {
	private final String inputCode;
	private final String callback;

	ExchangeCodeThread(String inputCode, String callback) {
		this.inputCode = inputCode;
		this.callback = callback;
	}
	@Override
	public void run() {
		String token = SdkAPI.getToken();
		PlaneBiz planBiz = new PlaneBiz(Global.gameContext);
		String ret = planBiz.getCDKey(token, inputCode);
		if (callback != null && ret != null) {
			SingleAPI.sendMessageToUnity(callback, ret);
		}
	}
}
