package com.games.gp.sdks.ad.models;

/**
 * How AdController picks the next channel of a type: 概率 draws by rate, 顺序 takes them in sequence.
 */
public enum PopType {
	概率, 顺序
}
