package com.obtalor.gamecenter.sdk.offline.biz;

import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.net.CommonRankNet;

/**
 * Lazily created singleton that forwards each rank call to CommonRankNet and returns its reply
 * unchanged.
 */
public class CommonRankBiz {
	private static CommonRankBiz instance;
	private static CommonRankNet net;

	public static synchronized CommonRankBiz getInstance() {
		if (instance == null) {
			instance = new CommonRankBiz();
		}
		return instance;
	}

	/**
	 * The net client is built once from SdkAPI.getContext() at the first getInstance call, so that
	 * context must already be available then.
	 */
	private CommonRankBiz() {
		net = new CommonRankNet(SdkAPI.getContext());
	}
	/**
	 * set pvp archive to server
	 */
	public String setPvpArchive(String jsonData) {
		return net.setPvpArchive(jsonData);
	}
	/**
	 * get pvp archive from server
	 */
	public String getPvpArchive() {
		return net.getPvpArchive();
	}
	/**
	 * get pvp rank list
	 */
	public String getPvpRank(int limit) {
		return net.getPvpRank(limit);
	}
	/**
	 * add score to user 
	 */
	public String addPvpScore(float score) {
		return net.addPvpScore(score);
	}
	/**
	 * get other user info
	 */
	public String getPvpRival(String fuid) {
		return net.getPvpRival(fuid);
	}
	/**
	 * get user list
	 */
	public String getPvpUserList(float score) {
		return net.getPvpUserList(score);
	}
	/**
	 * set user rank values
	 */
	public String setRanks( String rank_type, float score, float score_ext, String black_ext_rules) {
		return net.setRanks(rank_type, score, score_ext, black_ext_rules);
	}
	/**
	 * get user rank list
	 */
	public String getRanks( String rank_type, int limit, String black_ext_rules) {
		return net.getRanks(rank_type, limit, black_ext_rules);
	}
}
