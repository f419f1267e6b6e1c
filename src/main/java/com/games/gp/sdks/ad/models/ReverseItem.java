/*
 * Turns one JSON config object into a list of ReverseItem entries, one per position in its
 * comma-separated ext_site field; all entries share the type, rate, play limit, channel and
 * cooldown flag read from the other fields.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReverseItem {
	public PushType mPushType;
	public int position;
	public int mPushRate = 0;
	public ChannelType signChannel = ChannelType.Null;
	public int maxPlayTime;
	public boolean useCd = false;
	
	public static List<ReverseItem> Parse(JSONObject json){
		List<ReverseItem> results = new ArrayList<ReverseItem>();
		try {
			String positions = JsonUtils.GetString(json, "ext_site", "");
			List<String> list = new ArrayList<String>();
			// For "3,7" this gives two entries at positions 3 and 7; pieces are not trimmed, so
			// "3, 7" gives " 7", whose parse fails and that entry is silently skipped.
			if ( positions.contains(",") ){
				String[] strs = positions.split(",");
				for (int i = 0; i < strs.length; i++) {
					list.add(strs[i]);
				}
			}else{
				list.add(positions);
			}
			for (int i = 0; i < list.size(); i++) {
				ReverseItem item = new ReverseItem();
				try {
					item.position = Integer.parseInt(list.get(i));
					int _push_type = JsonUtils.GetInt(json, "ext_type", 0);
					item.mPushType = PushType.Parse(_push_type);
					item.mPushRate = JsonUtils.GetInt(json, "ext_prop", 0);
					item.maxPlayTime = JsonUtils.GetInt(json, "ext_limit", 0);
					String channelName = JsonUtils.GetString(json, "ext_plat", "");
					// An empty ext_plat leaves signChannel at ChannelType.Null.
					if ( !"".equalsIgnoreCase(channelName) )
					  item.signChannel = ChannelType.ParesType(channelName);
					item.useCd = JsonUtils.GetInt(json, "ext_cd", 0) == 1;
					results.add(item);
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
			// A failure outside the per-entry block returns null, not a partial list, so callers
			// must handle both null and an empty list.
			results = null;
		}
		return results;
	}
	
	
}
