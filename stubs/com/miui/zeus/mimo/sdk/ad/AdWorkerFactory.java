// Stand-in for the Xiaomi Mimo ad SDK's AdWorkerFactory: just what MIManager calls; not the real SDK.
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * getAdWorker ignores context, container and type, so every worker acts alike, whereas the Mimo
 * SDK builds a worker for the given type; any non-empty id loads without a network request.
 */
public class AdWorkerFactory {
    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener,
            AdType type) throws Exception {
        return new Worker(listener);
    }

    private static class Worker implements IAdWorker {
        private final MimoAdListener listener;
        private volatile boolean loaded;

        Worker(MimoAdListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isReady() {
            return loaded;
        }

        @Override
        public void load(final String adId) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(adId)) {
                        listener.onAdFailed("empty ad id");
                    } else if (!loaded) {
                        loaded = true;
                        listener.onAdLoaded();
                    }
                }
            });
        }

        /** Does nothing unless loaded; afterwards the worker needs a new load(). */
        @Override
        public void show() {
            if (!loaded) {
                return;
            }
            loaded = false;
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdPresent();
                    listener.onAdDismissed();
                }
            });
        }

        private static void post(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
