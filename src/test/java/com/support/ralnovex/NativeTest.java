/*
 * Exercises the native entry Native in its cached and realtime modes, together with the views it
 * builds through AdModuleView. The load helper fixes cacheSize at 2 and timeout at 1000. Cached
 * tests therefore wait for two items, and realtime tests reach the timeout by idling the main
 * looper for one second. Realtime results arrive through realtimeListener, which records shown
 * views and counts failures; createView callbacks add clicked items to clicked. Lookups by tag,
 * such as ad_title, depend on the tags that AdModuleView.bind sets.
 */
package com.support.ralnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.support.google.AppRepository;
import com.support.google.ads.AdItem;
import com.support.google.ads.view.AdModuleView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.ralnovex.ads.AdBadgeView;
import org.robolectric.shadows.ShadowLog;

public class NativeTest extends AdTest {
    final List<AdItem> clicked = new ArrayList<>();
    final List<View> shown = new ArrayList<>();
    /**
     * Counts onNativeAdLoadFails calls. The realtime tests expect exactly one per failed load,
     * even after extra looper time.
     */
    int fails;
    final AdItem.AdItemClickListener realtimeListener = new AdItem.AdItemClickListener() {
        public void onNativeAdLoadSuccess(View view) {
            shown.add(view);
        }

        public void onNativeAdLoadFails() {
            fails++;
        }
    };

    /**
     * The tests pass actionOnlyRate as 0 or 1. With 0 the whole view takes clicks; with 1 only the
     * action button does, as the last test checks.
     */
    Native load(String placementId, boolean realtime, double actionOnlyRate, boolean preload) {
        AppRepository.AdSettings.NativeConfig config = new AppRepository.AdSettings.NativeConfig();
        config.placementId = placementId;
        config.cacheSize = 2;
        config.realtime = realtime;
        config.timeout = 1000;
        config.actionOnlyRate = actionOnlyRate;
        Native entry = new Native();
        entry.load(activity, "unit", placementId, config, preload);
        return entry;
    }

    /**
     * Finds the view tagged ad_title. If that tag is absent, findViewWithTag returns null and the
     * call fails with NullPointerException.
     */
    static String title(View moduleView) {
        return ((TextView) moduleView.findViewWithTag("ad_title")).getText().toString();
    }

    @Test
    public void cacheLoadsItemsAndNextStartsAReplacement() throws Exception {
        Native entry = load("native_feed_01", false, 0, true);
        await(() -> entry.count() == 2);
        // The two items come from separate requests, and the server hands out a placement's ads in
        // turn, so their titles must differ.
        assertNotEquals(entry.loadedAds.get(0).getTitle(), entry.loadedAds.get(1).getTitle());
        // next removes one item and starts one replacement. One request is then pending and one
        // item remains until the replacement arrives.
        AdItem item = entry.next();
        assertEquals(1, entry.pendingAds.size());
        assertEquals(1, entry.count());
        await(() -> entry.count() == 2);
        assertNotNull(item.getTitle());
    }

    @Test
    public void cacheStartsOneBatchWhenEmptyAndKeepsNothingWithoutAds() throws Exception {
        // With preload false nothing loads until refresh. Refresh followed by count must leave
        // exactly cacheSize requests pending, so a second trigger while a batch is in flight adds
        // none.
        Native entry = load("native_feed_01", false, 0, false);
        assertFalse(entry.hasAd());
        entry.refresh();
        entry.count();
        assertEquals(2, entry.pendingAds.size());
        await(entry::hasAd);

        // For a placement with no ads, every pending request must clear and leave nothing cached.
        Native empty = load("empty_slot_01", false, 0, true);
        await(() -> empty.pendingAds.isEmpty());
        assertFalse(empty.hasAd());
    }

    @Test
    public void realtimeShowsTheAdInANewOrRecycledView() throws Exception {
        Native entry = load("native_feed_01", true, 0, true);
        // Realtime mode starts no cache requests, so nothing is pending until loadRealtime is
        // called.
        assertEquals(0, entry.pendingAds.size());
        entry.loadRealtime(0, null, realtimeListener);
        await(() -> shown.size() == 1);
        AdModuleView recycled = (AdModuleView) shown.get(0);
        String first = title(recycled);
        // Passing the earlier view asks for it to be reused. The same view object must come back,
        // rebound to the next ad's title.
        entry.loadRealtime(0, recycled, realtimeListener);
        await(() -> shown.size() == 2);
        assertSame(recycled, shown.get(1));
        assertNotEquals(first, title(recycled));
        // Idling past the timeout must not count a failure for a load that already succeeded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, fails);
    }

    @Test
    public void realtimeFailsOnceOnErrorOrTimeout() throws Exception {
        // A no-fill counts one failure, and the timeout that follows must not count a second.
        load("empty_slot_01", true, 0, true).loadRealtime(0, null, realtimeListener);
        await(() -> fails == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, fails);

        // Here the timeout runs out before the served response is handled, which counts the second
        // failure. The load still succeeds afterwards but must not show a view.
        load("native_feed_01", true, 0, true).loadRealtime(0, null, realtimeListener);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, fails);
        await(() -> logged("AD_Native - load-success"));
        assertTrue(shown.isEmpty());
    }

    @Test
    public void itemShowsTheServedAdAndReportsClicksAndOneImpression() throws Exception {
        Native entry = load("native_feed_01", false, 0, true);
        await(() -> entry.count() == 2);
        FacebookNativeAd item = (FacebookNativeAd) entry.next();
        // The item's title must match the title held by its underlying native ad object.
        assertEquals(item.nativeAd.getAdTitle(), item.getTitle());
        View view = entry.createView(0, true, item, clicked::add);
        assertEquals(item.getTitle(), title(view));
        assertNotNull(item.getBody());
        assertNotNull(item.getSocialContext());
        assertNotNull(item.getDescription());
        ImageView icon = view.findViewWithTag("ad_icon"), cover = view.findViewWithTag("ad_cover");
        // Icon and cover are filled after the view is built, so the test waits until both have
        // drawables.
        await(() -> icon.getDrawable() != null && cover.getDrawable() != null);
        // Index 5 comes after the icon, title, body, cover and action that bind adds, so the badge
        // must be the sixth child.
        assertTrue(((AdModuleView) view).getChildAt(5) instanceof AdBadgeView);

        // With rate 0 the whole view takes the click. It must reach the callback once and start an
        // ACTION_VIEW activity.
        view.performClick();
        assertEquals(1, clicked.size());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // No impression may be logged before the view is attached. After attaching, three seconds
        // of looper time must still log exactly one.
        assertFalse(logged("AD_Native - show-success"));
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, ShadowLog.getLogsForTag("SdkLog").stream()
                .filter(log -> log.msg.startsWith("AD_Native - show-success")).count());

        // destroy must clear the native ad's listener, and releaseView must empty the module view
        // so it can be reused.
        item.destroy();
        assertNull(item.nativeAd.adListener);
        entry.releaseView(view);
        assertEquals(0, ((AdModuleView) view).getChildCount());
    }

    @Test
    public void actionOnlyRateMakesOnlyTheActionClickable() throws Exception {
        Native entry = load("native_feed_01", false, 1, true);
        await(() -> entry.count() == 2);
        FrameLayout parent = new FrameLayout(activity);
        // createAdView must add the view to the given parent. With rate 1 the root has no click
        // listener, and only the ad_action button reports the click.
        View view = entry.createAdView(0, parent, true, entry.next(), clicked::add);
        assertSame(parent, view.getParent());
        assertFalse(view.hasOnClickListeners());
        view.findViewWithTag("ad_action").performClick();
        assertEquals(1, clicked.size());
    }
}
