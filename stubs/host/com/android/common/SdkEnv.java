// Stand-in for the mediation host that loads this adapter: only what the adapter calls.
package com.android.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.support.google.ads.AdEvent;

import java.util.function.BiConsumer;

public class SdkEnv {
    private static final SdkEnv env = new SdkEnv();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** The host's context; the host sets it before it loads any adapter. */
    public Context context;

    /** Where the host hands on the adapters' events. */
    public BiConsumer<Integer, AdEvent> events;

    public static SdkEnv env() {
        return env;
    }

    public static Context context() {
        return env.context;
    }

    public static void post(Runnable runnable) {
        main.post(runnable);
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        main.postDelayed(runnable, delayMillis);
    }

    public static int dp2px(float dp) {
        return Math.round(dp * env.context.getResources().getDisplayMetrics().density);
    }

    public static void sendEvent(int event, AdEvent adEvent) {
        SdkLog.log("event " + event + " from " + adEvent.network);
        if (env.events != null) {
            env.events.accept(event, adEvent);
        }
    }
}
