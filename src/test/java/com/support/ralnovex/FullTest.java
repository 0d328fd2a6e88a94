/*
 * Checks the interstitial entry Full through a whole cycle: load, show in a dialog, click, close
 * and reload. It also covers a show before any load and a placement the server cannot fill. The
 * load helper installs a host event hook that counts LOADED events, and the listener counts clicks
 * and closes. All three counters are atomic because callback threads and the test thread share
 * them.
 */
package com.support.ralnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;

import com.android.common.SdkEnv;
import com.support.google.RewardListener;
import com.support.google.ads.AdEvent;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.ralnovex.ads.InterstitialAd;
import org.robolectric.shadows.ShadowDialog;

public class FullTest extends AdTest {
    final AtomicInteger loadedEvents = new AtomicInteger(), clicks = new AtomicInteger(), closes = new AtomicInteger();
    final RewardListener listener = new RewardListener() {
        public void onBannerAdClicked() {
        }

        public void onFullAdClosed() {
            closes.incrementAndGet();
        }

        public void onFullAdClicked() {
            clicks.incrementAndGet();
        }
    };

    /**
     * Each call replaces the hook on the shared SdkEnv, but the counter is shared, so LOADED
     * events from any Full in the same test add to loadedEvents.
     */
    Full load(String placementId, boolean preload) {
        SdkEnv.env().events = (event, adEvent) -> {
            if (event == AdEvent.LOADED) loadedEvents.incrementAndGet();
        };
        Full full = new Full();
        full.load(activity, "slot", "unit", placementId, preload, listener);
        return full;
    }

    @Test
    public void loadShowClickAndCloseThenLoadsAgain() throws Exception {
        Full full = load("interstitial_01", true);
        await(() -> loadedEvents.get() == 1);
        assertTrue(full.isValid(null));
        InterstitialAd first = full.facebookAd;
        full.show(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup layout = (ViewGroup) dialog.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) layout.getChildAt(0);
        // The last child of the dialog content is clicked as the ad and must report exactly one
        // click. The first child then acts as the close control.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals(1, clicks.get());
        content.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        await(() -> closes.get() == 1);
        // After closing, the entry must hold a new interstitial object and load it without another
        // load call, which gives the second LOADED event.
        assertNotSame(first, full.facebookAd);
        await(() -> loadedEvents.get() == 2);
        assertTrue(full.isValid(null));
    }

    @Test
    public void showBeforeLoadAndEmptyPlacementFail() throws Exception {
        // With preload false nothing is loaded, so show must log the not-loaded error with code
        // 2000 instead of opening a dialog.
        Full full = load("interstitial_01", false);
        full.show(null);
        assertTrue(logged("Full#facebook error: The ad is not loaded code 2000"));

        Full loading = load("interstitial_01", true);
        InterstitialAd first = loading.facebookAd;
        // A show during a preload is expected to leave the first object unloaded. The wait is on
        // whatever object the field holds afterwards, and the sleep plus a main-looper idle give
        // late callbacks for the first object time to run before the check.
        loading.show(null);
        await(() -> loading.facebookAd.loaded);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.loaded);

        // A placement with no fill only logs the error, and the entry must then report itself not
        // valid.
        Full empty = load("empty_slot_01", true);
        await(() -> logged("Full#facebook error: No fill"));
        assertFalse(empty.isValid(null));
    }
}
