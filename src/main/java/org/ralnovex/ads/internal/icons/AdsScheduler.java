/*
 * Static, main-looper state for placements. Refresh loads are posted with the placement as token,
 * so cancel removes only that placement's pending refresh. One cached response body per placement
 * is handed out at most once.
 */
package org.ralnovex.ads.internal.icons;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.ralnovex.ads.internal.placement.AdPlacement;

/**
 * Reloads placements when their refresh time comes, and keeps cached response bodies.
 */
public final class AdsScheduler {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Keyed by the placement object itself, since AdPlacement doesn't override equals.
     */
    private static final Map<AdPlacement, String> cached = new HashMap<AdPlacement, String>();

    private static final Set<AdPlacement> answeredFromCache = new HashSet<AdPlacement>();

    /**
     * Loads the placement again after delayMillis; nothing when delayMillis is not positive.
     */
    public static void schedule(final long delayMillis, final AdPlacement placement) {
        if (delayMillis > 0 && placement != null) {
            // Runs load on the main thread, where AdPlacement.load hands the request to the
            // executor.
            handler.postAtTime(placement::load, placement, SystemClock.uptimeMillis() + delayMillis);
        }
    }

    public static void cancel(final AdPlacement placement) {
        // A null token would remove every pending refresh.
        if (placement != null) {
            handler.removeCallbacksAndMessages(placement);
        }
    }

    /**
     * Keeps the body for the placement's next load, unless the body was itself just answered from
     * the cache, so that each body answers once.
     */
    public static synchronized void cache(final String body, final AdPlacement placement) {
        // Trace: takeCached returns body A and marks the placement; the next cache call only
        // clears that mark; a later cache(B) stores B.
        if (!answeredFromCache.remove(placement)) {
            cached.put(placement, body);
        }
    }

    /**
     * Removes the body as it returns it, so a second call without a new cache gives null.
     */
    public static synchronized String takeCached(final AdPlacement placement) {
        final String body = cached.remove(placement);
        if (body != null) {
            answeredFromCache.add(placement);
        }
        return body;
    }
}
