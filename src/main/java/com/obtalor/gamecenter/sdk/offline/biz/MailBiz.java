/*
 * Keeps the mail list in memory only, empty at start; getMailList replaces it with the given array
 * itself.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import org.json.JSONArray;

/**
 * Keeps the mail list.
 */
public class MailBiz {
	private static MailBiz instance = null;
	private JSONArray mails = new JSONArray();

	public static MailBiz getInstance() {
		if (instance == null) {
			instance = new MailBiz();
		}
		return instance;
	}

	/**
	 * 保存邮件列表
	 */
	public void getMailList(JSONArray data) {
		mails = data;
	}
}
