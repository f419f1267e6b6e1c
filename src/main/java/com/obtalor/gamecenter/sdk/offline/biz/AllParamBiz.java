/*
 * Fetches the app's full parameter bundle from the server for an app key and spreads its sections
 * to the parts of the SDK that use them: update check, splash ads, recharge and mail activities,
 * activity center, log switches, a full-page flag and missed orders. Each section handler looks
 * for its own key in the data object and acts only when it is present, and the handlers catch
 * their own JSON failures, so one bad section does not stop the others. When the fetch or the
 * status check fails, only the log settings get a default and the stored recharge ads are cleared.
 */
package com.obtalor.gamecenter.sdk.offline.biz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.obtalor.gamecenter.sdk.offline.Global;
import com.obtalor.gamecenter.sdk.offline.api.SdkAPI;
import com.obtalor.gamecenter.sdk.offline.api.SingleAPI;
import com.obtalor.gamecenter.sdk.offline.config.Constants;
import com.obtalor.gamecenter.sdk.offline.net.AllParamNet;
import com.obtalor.gamecenter.sdk.offline.utils.GameUpdateUtil;
import com.obtalor.gamecenter.sdk.offline.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllParamBiz {
	private static AllParamBiz instance = null;
	private Context context = null;

	/**
	 * The first context passed in is kept; later calls return the same instance and ignore their
	 * argument.
	 */
	public static AllParamBiz getInstance(Context context) {
		if (instance == null) {
			instance = new AllParamBiz(context);
		}
		return instance;
	}

	private AllParamBiz(Context context) {
		this.context = context;
	}

	@SuppressLint("CommitPrefEdits")
	public void getAllParam(String appKey) {
		try {
			AllParamNet net = new AllParamNet(context);
			String ret = net.getAllParam(appKey);
			Log.i("SdkAPI","ret="+ret);
			JSONObject json = new JSONObject(ret);
			if(json.has("status")) {
				int status = json.getInt("status");
				// Success needs both a status key and status 1; then every section handler runs in
				// a fixed order and the method returns.
				if(status==1) {
					JSONObject data = json.getJSONObject("data");
					//升级协议
					checkVersion(data);
					//开屏广告
					getAdList(data);
					//充值活动
					getRechargeList(data);
					//邮件活动
					getMailList(data);
					//活动中心数据
					getActivityList(data);
					//活动中心开关
					getActivityIcon(data);
					//控制log显示开关
					getLogInit(data);
					//otherParam
					getOtherParams(data);
					//漏单协议
					getMissOrderParams(data);
					return;
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		} 
		// Reached on an absent status, any status other than 1, or any exception while fetching or
		// parsing. The empty getLogInit value makes getLogInit skip parsing, so only its default
		// applies.
		JSONObject json = new JSONObject();
		try {
			json.put("getLogInit", "");
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			getLogInit(json);
			// Also wipes the stored recharge ads, so a failed fetch does not leave the earlier
			// ones in place.
			clearRechargeList();
		}
	}

	/**
	 * 游戏漏单订单数据
	 */
	private void getMissOrderParams(JSONObject j) {
		boolean hasOrder=j.has("getOmissionOrders");
		if (hasOrder) {
			try {
				JSONObject orders=j.getJSONObject("getOmissionOrders");
				Log.i("SdkAPI", orders.toString());
				if (!orders.toString().equals("")||orders.toString()!=null) {
					SdkAPI.Orderinfo = orders.toString();
					try {
						// Class.forName throws when the Unity player class cannot be loaded, which
						// skips the send; that and any error from the send are swallowed by the
						// empty catch.
						Class.forName("com.unity3d.player.UnityPlayer");
						SingleAPI.sendMessageToUnity("MissionOrders", orders.toString());	
					} catch (Exception e) {
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * 控制其他参数
	 */
	private void getOtherParams(JSONObject j) {
		boolean hasOtherParams=j.has("otherParam");
		if (hasOtherParams) {
			try {
				// otherParam 1 sets the full-page flag and any other integer clears it; an absent
				// key or a non-integer value leaves it unchanged.
				int code=j.getInt("otherParam");
				if (code==1) {
					Global.isShowFullPage=true;
				}else {
					Global.isShowFullPage=false;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 控制log显示
	 */
	private void getLogInit(JSONObject j) {
		try {
			boolean hasLogs = j.has("getLogInit");
			// This return, like the one below, still runs the finally block.
			if(!hasLogs) return;
			String logData = j.getString("getLogInit");
			if(logData!=null&&!"".equals(logData)) {
				JSONObject o = new JSONObject();
				o.put("status", 1);
				JSONArray logDataJson=new JSONArray(logData);
				o.put("data", logDataJson);
				
				// Example: a value of "[1,3]" gives arrLogInit {1, 3} and logInitJson
				// {"status":1,"data":[1,3]}; "[]" keeps the old array but still stores status 1
				// with empty data.
				if (logDataJson!=null&&logDataJson.length()>0) {
					Constants.arrLogInit=new int[logDataJson.length()];
					for (int i = 0; i < logDataJson.length(); i++) {
						Constants.arrLogInit[i] = logDataJson.getInt(i);
					}
				} 
				Constants.logInitJson = o.toString();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			// The status 0 default is written only while logInitJson is still the empty string, so
			// it does not replace settings stored by an earlier call.
			if("".equals(Constants.logInitJson)) {
				JSONArray a = new JSONArray();
				JSONObject o = new JSONObject();
				try {
					o.put("status", 0);
					o.put("data", a);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				Constants.logInitJson = o.toString();
			}
		}
	}

	/**
	 * 获取活动中心图标
	 */
	private void getActivityIcon(JSONObject j) {
		try {
			boolean hasActData = j.has("getActData_icon");
			if(hasActData) {
				JSONObject data = j.getJSONObject("getActData_icon");
				ActivityCenterBiz am = ActivityCenterBiz.getInstance(context);
				am.getActIcon(data);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}

	/**
	 * 获取活动中心列表信息
	 */
	private void getActivityList(JSONObject j) {
		try {
			boolean hasActData = j.has("getActData");
			if(hasActData) {
				JSONArray data=j.getJSONArray("getActData");
				ActivityCenterBiz am = ActivityCenterBiz.getInstance(context);
				am.getActData(data);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * 检测应用更新
	 */
	private void checkVersion(JSONObject j) {
		try {
			boolean checkVersion = j.has("checkVersion");
			if(checkVersion) {
				JSONObject data = j.getJSONObject("checkVersion");
				if(data==null) return;
				String dw = "";
				int is_update = 0;
				if(data.has("download")) {
					dw = data.getString("download");
				} 
				// redirect_url is used only when download is absent or empty; with neither, no
				// update is started, and is_update defaults to 0.
				if("".equals(dw)&&data.has("redirect_url")) {
					dw = data.getString("redirect_url");
				}
				if(data.has("is_update")) {
					is_update = data.getInt("is_update");
				}
				if(!"".equals(dw)) {
					GameUpdateUtil updateUtil = GameUpdateUtil.getInstance(Global.gameContext);
					updateUtil.updateGame(dw, is_update);
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}
	/**
	 * 获取开屏广告的地址列表
	 */
	@SuppressLint("CommitPrefEdits")
	private void getAdList(JSONObject j) {
		try {
			boolean hasAd = j.has("getAdList");
			if(hasAd) {
				JSONArray data = j.getJSONArray("getAdList");
				// An empty list wipes the stored splash ads; an absent key leaves them untouched.
				if(data==null||data.length()<=0) {
					SharedPreferences shared = context.getSharedPreferences(
							"init_ad_file", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = shared.edit();
					edit.putString("init_ad", "");
					edit.commit();
				} else {
					GameAdBiz am = GameAdBiz.getInstance(context);
					am.loadNetData(data);
					// Developer type 1 also runs checkData, on the instance obtained with
					// Global.gameContext.
					if(Constants.curDeveloperType==1) {
						GameAdBiz gab=GameAdBiz.getInstance(Global.gameContext);
						gab.checkData();
					}
				}
			}
		} catch(Exception e) {
			// Any failure while handling the list also wipes the stored splash ads.
			e.printStackTrace();
			SharedPreferences shared = context.getSharedPreferences(
					"init_ad_file", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = shared.edit();
			edit.putString("init_ad", "");
			edit.commit();
		}
	}
	/**
	 * 获取充值列表的广告
	 */
	@SuppressLint("CommitPrefEdits")
	private void getRechargeList(JSONObject j) {
		SharedPreferences shared = context.getSharedPreferences(
				"activity_ad_file", Context.MODE_PRIVATE);
		try {
			boolean has = j.has("getRecharge");
			if(has) {
				JSONArray data = j.getJSONArray("getRecharge");
				// Only a non-empty array is stored, as its JSON text; an absent key, an empty
				// array or a failure falls through and clears the stored list.
				if(data!=null&&data.length()>0) {
					SharedPreferences.Editor edit = shared.edit();
					edit.putString("activity_ad", data.toString());
					edit.commit();
					return;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		clearRechargeList();
	}

	/**
	 * 清空充值活动广告
	 */
	@SuppressLint("CommitPrefEdits")
	private void clearRechargeList() {
		SharedPreferences shared = context.getSharedPreferences(
				"activity_ad_file", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = shared.edit();
		edit.putString("activity_ad", "");
		edit.commit();
	}

	/**
	 * 获取邮件列表数据
	 */
	private void getMailList(JSONObject j) {
		try {
			boolean hasActData = j.has("getMailList");
			if(hasActData) {
				// An absent key leaves the mail data untouched; a value that is not an array is
				// caught and ignored.
				JSONArray data=j.getJSONArray("getMailList");
				MailBiz mb = MailBiz.getInstance();
				mb.getMailList(data);
			} 
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}
}
