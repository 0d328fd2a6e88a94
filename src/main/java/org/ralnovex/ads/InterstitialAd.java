/*
 * A full-screen ad. Its onLoaded hook, run on the main thread, creates the InterstitialAdapter and
 * sets loaded; the app then calls adapter.show.
 */
package org.ralnovex.ads;

import android.content.Context;

/**
 * A full-screen ad. Once loaded, adapter holds what shows it.
 */
public class InterstitialAd implements Ad {

    public InterstitialAdListener listener;

    public boolean loaded;

    public boolean shown;

    public InterstitialAdapter adapter;

    final AdController controller;

    public InterstitialAd(final Context context, final String placementId) {
        controller = new AdController(context, placementId, "interstitial", () -> listener, () -> {
            adapter = new InterstitialAdapter(context, this);
            loaded = true;
        });
    }

    public void loadAd() {
        controller.placement.load();
    }

    @Override
    public void destroy() {
        controller.placement.cancel();
        // Only loaded is reset; the adapter stays assigned.
        loaded = false;
    }
}
