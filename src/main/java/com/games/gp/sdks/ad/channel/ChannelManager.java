/*
 * Keeps, for each ad kind, a queue of channels and starts them one after another. AddChannel fills
 * the static map, with no duplicates and no Null entries. StartInit then begins one chain per
 * kind. In each chain, InitNext takes the head channel, removes it, and calls that kind's init on
 * the channel's BaseChannel. The result callback calls InitNext again for the same kind. So
 * channels of one kind start in the order they were added, while the four kinds advance
 * independently. Initialization consumes the queues, and a channel that never calls back stalls
 * the rest of its kind.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.share.OnResultListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * ChannelManager
 * 渠道管理器 - 调用管理器的单例实现接口
 */
public class ChannelManager {

    /**
     * Maps each ad kind to its pending channels in insertion order; InitNext removes entries as it
     * goes, so a queue is empty once its chain has finished.
     */
    private static HashMap<PushType, List<ChannelType>> maps = new HashMap<PushType, List<ChannelType>>();

    /**
     * AddChannel
     * 添加新的渠道
     */
    public static void AddChannel(PushType _pushType, ChannelType _channel) {
        Logger.e("AddChannel : " + _channel + " , " + _pushType);
        // VIP users never register interstitial, banner or pop-banner channels, so StartInit finds
        // nothing to initialize for those kinds; Video is still registered.
        if (AdSDKApi.IsVip() && (_pushType == PushType.AD || _pushType == PushType.Banner || _pushType == PushType.PopBanner)) {
            return;
        }
        if (_channel == ChannelType.Null)
            return;
        if (!maps.containsKey(_pushType)) {
            maps.put(_pushType, new ArrayList<ChannelType>());
        }
        // The contains check keeps each channel queued at most once per kind, so it is initialized
        // only once per kind.
        if (!maps.get(_pushType).contains(_channel))
            maps.get(_pushType).add(_channel);
    }

    /**
     * RemoveChannel
     * 删除渠道
     */
    private static void RemoveChannel(PushType _pushType, ChannelType _type) {
        // Only InitNext calls this, right after GetNextChannel returned a real channel, so the key
        // is known to exist.
        maps.get(_pushType).remove(_type);
    }

    /**
     * GetNextChannel
     * 获取下一个渠道
     *
     * @return 返回渠道类型
     */
    private static ChannelType GetNextChannel(PushType _type) {
        // Returns Null both for a kind that was never registered and for one whose queue is
        // drained; InitNext treats either as the end of the chain.
        if (!maps.containsKey(_type))
            return ChannelType.Null;
        if (maps.get(_type).size() == 0)
            return ChannelType.Null;
        return maps.get(_type).get(0);
    }

    /**
     * StartInit
     * 开始初始化
     */
    public static void StartInit() {
        // Each call only starts a chain; later channels of a kind start from the callbacks, not
        // from this method.
        InitNext(PushType.AD);
        InitNext(PushType.Video);
        InitNext(PushType.Banner);
        InitNext(PushType.PopBanner);
    }

    private static void InitNext(final PushType _type) {
        final ChannelType channel = GetNextChannel(_type);
        if (channel != ChannelType.Null) {

            Logger.e(channel + " [InitChannel]开始初始化 : " + channel + "(" + _type + ")");
            // Removal happens before the init call so that a callback firing synchronously inside
            // InitAd picks the next channel instead of the same one again.
            RemoveChannel(_type, channel);
            switch (_type) {
                case AD:
                    GetChannel(channel).InitAd(new OnResultListener() {
                        @Override
                        public void OnResult(boolean value, Object extra) {
                            Logger.i(channel + " [InitChannel]" + _type + " 插屏初始化结果: " + value);
                            // The chain continues whether value is true or false, so a failing
                            // channel does not block the ones queued after it.
                            InitNext(_type);
                        }
                    });
                    break;
                case Video:
                    GetChannel(channel).InitVideo(new OnResultListener() {
                        @Override
                        public void OnResult(boolean value, Object extra) {
                            Logger.i(channel + " [InitChannel]" + _type + " 视频初始化结果: " + value);
                            InitNext(_type);
                        }
                    });
                    break;
                case Banner:
                    GetChannel(channel).InitBanner(new OnResultListener() {
                        @Override
                        public void OnResult(boolean value, Object extra) {
                            Logger.i(channel + " [InitChannel]" + _type + " Banner初始化结果: " + value);
                            InitNext(_type);
                        }
                    });
                    break;
                case PopBanner:
                    GetChannel(channel).InitPopBanner(new OnResultListener() {
                        @Override
                        public void OnResult(boolean value, Object extra) {
                            Logger.i(channel + " [InitChannel]" + _type + " PopBanner初始化结果: " + value);
                            InitNext(_type);
                        }
                    });
                    break;
            }


        }
    }

    /**
     * Resolves the singleton through ChannelType.Manager, which may hand back DefaultChannel if
     * the channel's class cannot be loaded.
     */
    public static BaseChannel GetChannel(ChannelType _channel) {
        return _channel.Manager();
    }
}
