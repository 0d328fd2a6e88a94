/*
 * Runs the adapter's banner, interstitial and native entries once each against the local AdServer
 * and prints what each returns, with no assertions. One copy-on-write list collects markers from
 * load callbacks and from host events, and each await is given a condition on that list before the
 * next step reads views or dialogs. The interstitial marker comes from the SdkEnv events hook
 * rather than from the listener, so the hook has to be installed before Full.load is called.
 */
package com.support.ralnovex;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.common.SdkEnv;
import com.support.google.AppRepository;
import com.support.google.RewardListener;
import com.support.google.ads.AdItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The start: plays the mediation host's part against the ad server stand-in and prints what comes back. */
public class Example extends AdTest {
    /**
     * Only prints. The later checks read views and dialogs directly, so nothing here adds markers
     * to the list.
     */
    final RewardListener listener = new RewardListener() {
        public void onBannerAdClicked() {
            System.out.println("banner clicked");
        }

        public void onFullAdClosed() {
            System.out.println("interstitial closed");
        }

        public void onFullAdClicked() {
            System.out.println("interstitial clicked");
        }
    };

    @Test
    public void run() throws Exception {
        // Copy-on-write, so callbacks can add markers while the test thread reads the list, with
        // no lock.
        List<String> loaded = new CopyOnWriteArrayList<>();
        Banner banner = new Banner();
        banner.load(activity, "banner_home_01", adapter -> loaded.add("banner"), true, listener);
        await(() -> loaded.contains("banner"));
        // The first child of the banner view is cast to TextView, so a different layout fails here
        // with ClassCastException.
        System.out.println("banner shows: " + ((TextView) ((ViewGroup) banner.getView()).getChildAt(0)).getText());

        // Any event at all adds the marker, so this relies on the interstitial being the next
        // thing that reports to the host.
        SdkEnv.env().events = (event, adEvent) -> {
            System.out.println("event " + event + " from " + adEvent.network);
            loaded.add("interstitial");
        };
        Full full = new Full();
        full.load(activity, "slot", "unit", "interstitial_01", true, listener);
        await(() -> loaded.contains("interstitial"));
        System.out.println("interstitial valid: " + full.isValid(null));
        // A null placement id goes to both isValid and show. The shown ad is then found as the
        // latest Robolectric dialog.
        full.show(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("interstitial showing: " + dialog.isShowing());
        ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        await(() -> !dialog.isShowing());

        AppRepository.AdSettings.NativeConfig config = new AppRepository.AdSettings.NativeConfig();
        config.placementId = "native_feed_01";
        config.cacheSize = 2;
        config.timeout = 5000;
        Native natives = new Native();
        natives.load(activity, "unit", config.placementId, config, true);
        await(() -> natives.count() == 2);
        // Two next calls match cacheSize 2, which the wait above requires to be cached before the
        // loop runs.
        for (int i = 0; i < 2; i++) {
            AdItem item = natives.next();
            System.out.println("native: " + item.getTitle() + " / " + item.getBody() + " [" + item.getCallToAction() + "]");
        }

        // The server answers no fill for empty_slot_01, as RequestTest checks, so the load
        // callback never runs; the wait is on the error log line instead.
        Banner empty = new Banner();
        empty.load(activity, "empty_slot_01", adapter -> { }, true, listener);
        await(() -> logged("Banner#facebook error"));
        System.out.println("empty placement: banner valid " + empty.isValid());
    }
}
