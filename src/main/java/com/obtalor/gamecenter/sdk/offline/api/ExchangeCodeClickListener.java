/*
 * Confirms a code-entry dialog: an empty entry posts a toast through the SDK handler, and anything
 * else is redeemed on a background ExchangeCodeThread.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;

import com.obtalor.gamecenter.sdk.offline.Global;

class ExchangeCodeClickListener implements DialogInterface.OnClickListener{
	private final EditText inputCode;
	private final String callback;

	ExchangeCodeClickListener(EditText inputCode, String callback) {
		this.inputCode = inputCode;
		this.callback = callback;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		String httpCode = inputCode.getText().toString();
		// Only the exact empty string is rejected; a code made of spaces still goes to redemption.
		if ("".equals(httpCode)) {
			Message errmsg = new Message();
			errmsg.what = SdkAPI.MSG_TOAST;
			errmsg.obj = "兑换码为空";
			// The cast is outside any try, so a Global.gameContext that is not an Activity makes
			// the click throw.
			SdkAPI.getHandler((Activity) Global.gameContext).sendMessage(errmsg);
		} else {
			try {
				new ExchangeCodeThread(httpCode, callback).start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
