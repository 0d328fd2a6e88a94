/*
 * The entry point from every ad type into loading. load builds a fresh AdRequestManager, points it
 * at this placement and its listener, and runs either the cached body or a network RequestRunnable
 * on AdRequestManager's executor. The latest manager is kept so cancel can detach and stop it.
 * Both methods lock the placement, so a cancel can't slip between creating a manager and storing
 * it.
 */
package org.ralnovex.ads.internal.placement;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.ralnovex.ads.AdsEnvironment;
import org.ralnovex.ads.internal.icons.AdsScheduler;
import org.ralnovex.ads.internal.request.AdRequestManager;
import org.ralnovex.ads.internal.request.RequestRunnable;

/**
 * One placement of an ad and the single way every ad type starts loading it.
 */
public final class AdPlacement {

    public final String type;

    final Context context;

    final String placementId;

    final AdRequestManager.AdRequestListener listener;

    private AdRequestManager manager;

    public AdPlacement(final Context context, final String placementId, final String type,
                       final AdRequestManager.AdRequestListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.type = type;
        this.listener = listener;
    }

    /**
     * The form params of the request; a missing placement id is sent empty.
     */
    public Map<String, String> getParams() {
        // A fresh map on every call. test_devices is the registered hashes joined by commas, or
        // empty when there are none; app stays null until AdsInitializer.initialize runs.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("placement_id", placementId == null ? "" : placementId);
        params.put("type", type);
        params.put("app", AdsInitializer.packageName);
        params.put("test_devices", TextUtils.join(",", AdsEnvironment.getDeviceHashes()));
        return params;
    }

    /**
     * Starts a request on the shared executor, or answers from the cached body when there is one.
     */
    public synchronized void load() {
        final AdRequestManager requestManager = new AdRequestManager(context);
        // Wired before the task is queued, since the executor may start it at once on another
        // thread.
        requestManager.requestData = this;
        requestManager.listener = listener;
        manager = requestManager;
        // Checked on every load, so a body cached by an earlier response answers this one without
        // a request.
        final String cached = AdsScheduler.takeCached(this);
        if (cached != null) {
            AdRequestManager.executor.execute(() -> requestManager.handleResponse(cached));
        } else {
            AdRequestManager.executor.execute(new RequestRunnable(requestManager, this));
        }
    }

    /**
     * Drops a pending refresh and stops a request that is still running, so it reports nothing.
     */
    public synchronized void cancel() {
        AdsScheduler.cancel(this);
        if (manager != null) {
            manager.listener = null;
            manager.cancelLoad();
        }
    }
}
