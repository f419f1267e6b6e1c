/*
 * Applies a server ad configuration to shared SDK state. It parses each ad_detail entry into an
 * AdControl and groups the entries by channel. For each entry it sets the channel's app id and
 * key, registers the channel for its ad kind, and records per-position show limits and
 * probabilities. A second pass stores each entry's largest show count as the default limit for
 * that channel and ad kind. Results go only to AdController, ChannelManager, DataCenter and
 * AdSDKApi.price, and nothing is returned.
 */
package com.games.gp.sdks.ad.models;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowData {

	public static void Parse(JSONObject json) {
		try {
			// pop_type 0 selects PopType.概率 for each parsed ad kind, and any other value selects
			// PopType.顺序; price defaults to "1" and is used only by video entries.
			int _popType = JsonUtils.GetInt(json, "pop_type", 0);
			String price = JsonUtils.GetString(json, "price", "1");
			HashMap<ChannelType, ArrayList<AdControl>> adControls = new HashMap<ChannelType, ArrayList<AdControl>>();
			if (json.has("ad_detail")) {
				JSONArray addetailArray = json.optJSONArray("ad_detail");
				// A missing, empty or non-array ad_detail returns before any state is touched, the
				// default limits below included.
				if (addetailArray == null || addetailArray.length() == 0) {
					return;
				}
				for (int i = 0; i < addetailArray.length(); i++) {
					JSONObject item = addetailArray.getJSONObject(i);
					AdControl adItem = AdControl.Parse(item);
					if (adItem != null) {
						if (_popType == 0) {
							AdController.getInstance().setPopType(adItem.adtype, PopType.概率);
						}else {
							AdController.getInstance().setPopType(adItem.adtype, PopType.顺序);
						}
						if (!adControls.containsKey(adItem.adChannel)) {
							adControls.put(adItem.adChannel, new ArrayList<ShowData.AdControl>());
						}
						adControls.get(adItem.adChannel).add(adItem);
					}
				}
				Iterator<ChannelType> iter = adControls.keySet().iterator();
				if (iter != null) {
					while (iter.hasNext()) {
						ChannelType adChannel = iter.next();
						ArrayList<AdControl> items = adControls.get(adChannel);
						if (items != null && items.size() != 0) {
							// This map is rebuilt per channel group. Because groups are keyed by
							// channel, each (ad kind, channel) pair is registered at most once.
							HashMap<PushType, ArrayList<ChannelType>> alreadyAddToInits = new HashMap<PushType, ArrayList<ChannelType>>();
							for (int i = 0; i < items.size(); i++) {
								AdControl item = items.get(i);
								ChannelType type = item.adChannel;
								if (type != ChannelType.Null) {
									BaseChannel instance = ChannelManager.GetChannel(type);
									// Every entry overwrites the channel's app id and key, so the
									// last entry for a channel wins.
									instance.setAppId(item.adAppId);
									instance.setAppKey(item.adAppKey);
									if (!alreadyAddToInits.containsKey(item.adtype)) {
										alreadyAddToInits.put(item.adtype, new ArrayList<ChannelType>());
									}
									if (!alreadyAddToInits.get(item.adtype).contains(type)) {
										// Only Video, AD, Banner and PopBanner are added to
										// ChannelManager, but every kind, Null included, goes to
										// the controller's channel pool.
										if (item.adtype == PushType.Video) {
											if (!TextUtils.isEmpty(price)) {
												AdSDKApi.price = price;
												Logger.i("AdSDKApi.price = " + price);
											}
											ChannelManager.AddChannel(PushType.Video, type);
										} else if (item.adtype == PushType.AD) {
											ChannelManager.AddChannel(PushType.AD, type);
										} else if (item.adtype == PushType.Banner) {
											ChannelManager.AddChannel(PushType.Banner, type);
										}else if (item.adtype == PushType.PopBanner) {
											ChannelManager.AddChannel(PushType.PopBanner, type);
										}
										AdController.getInstance().AddToChennelPool(item.adtype, type);
										alreadyAddToInits.get(item.adtype).add(type);
									}
									if (item.placements != null && item.placements.size() > 0) {
										int maxTime = 0;
										for (int k = 0; k < item.placements.size(); k++) {
											AdControlPlacement placement = item.placements.get(k);
											maxTime = Math.max(maxTime, placement.adShowMaxCount);
											instance.setIndexOrRate(item.adtype, item.adUnitId, placement.adProbable);
											if (!TextUtils.isEmpty(placement.pos)) {
												// The key joins the channel, the ad kind's name and
												// the absolute positions. For a Video entry with
												// ad_pos "1, 3" the key ends "_video-1_3", while the
												// limits are stored at positions -1 and -3.
												String _key = item.adChannel + "_" + item.adtype.name + "-";
												String[] poses = placement.pos.split(",");
												for (int j = 0; j < poses.length; j++) {
													String _p = poses[j].trim();
													if (!TextUtils.isEmpty(_p)) {
														// A non-numeric piece throws here, which ends the
														// whole parse at the outer catch; settings applied
														// earlier are kept.
														int pos = Integer.parseInt(_p);
														if (j == 0) {
															_key += Math.abs(pos);
														} else {
															_key += "_" + Math.abs(pos);
														}
														// Video positions are passed negated: site 2 is
														// recorded as -2 for Video and as 2 for other kinds.
														if (item.adtype == PushType.Video) {
															pos *= -1;
														}
														AdController.getInstance().setChannelPlacmentMaxPlayTime(type, item.adtype, pos,
																placement.adShowMaxCount);
													}
												}
												DataCenter.checkAdConfigForPos(_key, item.adUnitId, true);
											}
										}
									}
								}
							}
						} else {
							break;
						}
					}
				}
			}
			// Runs after the per-position pass. Each entry's timeForAll becomes the default limit
			// for its channel and ad kind.
			if (adControls != null && adControls.size() > 0) {
				Iterator<ChannelType> iter = adControls.keySet().iterator();
				while (iter.hasNext()) {
					ChannelType channel = iter.next();
					ArrayList<AdControl> controls = adControls.get(channel);
					for (int i = 0; i < controls.size(); i++) {
						AdControl cont = controls.get(i);
						AdController.getInstance().setChannelPlacementDefaultMaxPlayTime(channel, cont.adtype, cont.timeForAll);
					}
				}
			}
		} catch (Exception e) {
			// Any exception stops the rest of the parse; settings already applied stay in place.
			Logger.e(e.getMessage());
			e.printStackTrace();
		}

	}

	/**
	 * One parsed ad_detail entry: its channel, ad kind, unit id and app credentials, plus the
	 * placements that allow at least one show.
	 */
	private static class AdControl implements Comparable<ShowData.AdControl> {
		public ChannelType adChannel;
		public PushType adtype;
		public String adUnitId;
		public String adAppId;
		public String adAppKey;
		public int timeForAll = 0;;
		private ArrayList<AdControlPlacement> placements;

		public static AdControl Parse(JSONObject json) {
			if (json == null) {
				return null;
			}
			AdControl item = new AdControl();
			item.adChannel = ChannelType.ParesType(json.optString("ad_source", ""));
			item.adtype = PushType.Parse(json.optInt("ad_type"));
			item.adUnitId = json.optString("ad_unit");
			// An unknown ad_source drops the whole entry; an unknown ad_type does not, and yields
			// PushType.Null.
			if (item.adChannel == ChannelType.Null) {
				return null;
			}
			item.adAppId = json.optString("ad_app", "");
			item.adAppKey = json.optString("ad_appKey", "");
			JSONArray placements = json.optJSONArray("ad_ext");
			if (placements != null) {
				item.placements = new ArrayList<ShowData.AdControlPlacement>();
				for (int i = 0; i < placements.length(); i++) {
					try {
						
						AdControlPlacement placement = new AdControlPlacement();
						JSONObject _json = placements.getJSONObject(i);
						// A missing ad_num reads as -1. The count feeds timeForAll, which starts
						// at 0 so it never goes negative, before the placement is kept or dropped.
						placement.adShowMaxCount = _json.optInt("ad_num", -1);
						Logger.d("adShowMaxCount:"+placement.adShowMaxCount);
						item.timeForAll = Math.max(item.timeForAll, placement.adShowMaxCount);
						Logger.d("timeForAll:"+item.timeForAll);
						if (placement.adShowMaxCount > 0) {
							// ad_probable must be an integer string; a missing or non-numeric
							// value throws, and only this placement is dropped.
							placement.adProbable = Integer.parseInt(_json.optString("ad_probable", ""));
							placement.pos = _json.optString("ad_pos", "");
							item.placements.add(placement);
						}
					} catch (Exception ee) {
						ee.printStackTrace();
					}
				}
			}
			return item;
		}

		@Override
		public int compareTo(ShowData.AdControl another) {
			return adChannel.compareTo(another.adChannel);
		}
	}

	private static class AdControlPlacement {
		public String pos;
		public int adProbable;
		public int adShowMaxCount;
	}
}
