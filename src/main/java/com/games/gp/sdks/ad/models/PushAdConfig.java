package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;

/**
 * One show request as it passes from AdSDKApi to AdController and back to its callback.
 */
public class PushAdConfig {
	public AdResultCallback callback;
	public int position;
	public boolean isConvert;
	public ChannelType signChannel = ChannelType.Null;
	public PushType realAdType = PushType.Null;
	public int width;
	public int height;
	public int xOfLeftBottom;
	public int yOfLeftBottom;
	public int flag;
}
