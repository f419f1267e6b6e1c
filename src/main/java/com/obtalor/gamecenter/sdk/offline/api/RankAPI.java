/*
 * Gives Unity asynchronous access to the PvP archive, score and ranking calls of the CommonRankBiz
 * singleton. Each public method logs its arguments, starts a new thread for that single call so
 * the network work stays off the caller's thread, and sends the string result to the Unity method
 * named by callbackName. Results are dropped when the callback name or the result is null, so
 * passing null makes a call fire-and-forget. Concurrent calls run on separate threads, so their
 * replies can arrive in any order.
 */
package com.obtalor.gamecenter.sdk.offline.api;

import com.obtalor.gamecenter.sdk.offline.biz.CommonRankBiz;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import java.util.Arrays;

public class RankAPI {
	
	private static final String TAG = "SdkAPI";
	
	/**
	 * Numbers arrive already turned into strings; for printLog("getPvpRankT", "10", "cb") the line
	 * reads "call method getPvpRankT and param is [10, cb]".
	 */
	private static void printLog(String methodName, String... args) {
		Log.i(TAG, "call method " + methodName + " and param is " + Arrays.deepToString(args));
	}
	
	public static void setPvpArchiveT(final String jsonData, final String callbackName) {
		printLog("setArchiveT", jsonData, callbackName);
		// One fresh thread per call, never pooled or joined, so the method returns before the
		// server replies.
		new Thread(){
			public void run() {
				String ret = CommonRankBiz.getInstance().setPvpArchive(jsonData);
				// The same null guard appears in every method: nothing reaches Unity unless both
				// the callback name and the reply are non-null.
				if (callbackName != null && ret != null) {
					SingleAPI.sendMessageToUnity(callbackName, ret);
				}
			}
		}.start();
	}

	
	public static void getPvpArchiveT(final String callbackName) {
		printLog("getPvpArchiveT", callbackName);
		new Thread() {
			public void run() {
				String ret = CommonRankBiz.getInstance().getPvpArchive();
				if (callbackName != null && ret != null) {
					SingleAPI.sendMessageToUnity(callbackName, ret);
				}
			}
		}.start();
	}
	
	/**
	 * length is handed on to getPvpRank unchanged as the size of the rank list.
	 */
	public static void getPvpRankT(final int length, final String callbackName) {
		printLog("getPvpRankT", length + "", callbackName);
		new Thread() {
			public void run() {
				String ret = CommonRankBiz.getInstance().getPvpRank(length);
				if (callbackName != null && ret != null) {
					SingleAPI.sendMessageToUnity(callbackName, ret);
				}
			}
		}.start();
	}
	
	public static void addPvpScoreT(final float score, final String callbackName) {
		printLog("addPvpScoreT", score + "", callbackName);
		new Thread() {
			public void run() {
				String ret = CommonRankBiz.getInstance().addPvpScore(score);
				if (callbackName != null && ret != null) {
					SingleAPI.sendMessageToUnity(callbackName, ret);
				}
			}
		}.start();
	}
	
	public static void getPvpRivalT(final String fuid, final String callbackName) {
		printLog("getPvpRivalT", fuid, callbackName);
		new Thread() {
			public void run() {
				String ret = CommonRankBiz.getInstance().getPvpRival(fuid);
				if (callbackName != null && ret != null) {
					SingleAPI.sendMessageToUnity(callbackName, ret);
				}
			}
		}.start();
	}
	
	public static void getPvpUserListT(final float score , final String callbackName) {
		printLog("getPvpUserListT", score + "", callbackName);
		new Thread(){
			@Override
			public void run() {
				String ret = CommonRankBiz.getInstance().getPvpUserList(score);
				if (callbackName != null && ret != null) {
					SingleAPI.sendMessageToUnity(callbackName, ret);
				}
			}
		}.start();
	}
	
	/**
	 * The four rank values go to setRanks in the same order they are declared here.
	 */
	public static void setRanksT(
			final String rank_type, 
			final float score, 
			final float score_ext, 
			final String black_ext_rules, 
			final String callbackName
		) {
		printLog("setRanksT", rank_type, score + "" , score_ext + "" , black_ext_rules, callbackName);
		new Thread(){
			@Override
			public void run() {
				String ret = CommonRankBiz.getInstance().setRanks(rank_type, score, score_ext, black_ext_rules);
				if (callbackName != null && ret != null) {
					SingleAPI.sendMessageToUnity(callbackName, ret);
				}
			}
		}.start();
	}
	
	public static void getRanksT(final String rank_type, final int limit, final String black_ext_rules, final String callbackName) {
		printLog("setRanksT", rank_type, limit + "", black_ext_rules, callbackName);
		new Thread(){
			@Override
			public void run() {
				String ret = CommonRankBiz.getInstance().getRanks(rank_type, limit, black_ext_rules);
				if (callbackName != null && ret != null) {
					SingleAPI.sendMessageToUnity(callbackName, ret);
				}
			}
		}.start();
	}
}
