/*
 * Mutable static settings; both log fields start empty and the developer type starts at 0.
 */
package com.obtalor.gamecenter.sdk.offline.config;

public class Constants {
	/** 打开的log编号 */
	public static int[] arrLogInit = new int[0];
	/** log开关的json，AllParamBiz写入 */
	public static String logInitJson = "";
	public static int curDeveloperType = 0;
}
