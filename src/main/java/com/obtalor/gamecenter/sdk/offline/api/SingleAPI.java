package com.obtalor.gamecenter.sdk.offline.api;

import com.unity3d.player.UnityPlayer;

/**
 * Sends the game centre's answers to the game's receiving object in Unity.
 */
public class SingleAPI {
	/** The Unity object that receives the game centre's messages. */
	public static final String UNITY_OBJECT = "GameCenterSDK";

	public static void sendMessageToUnity(String callback, String msg) {
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, callback, msg);
	}
}
