/*
 * Drives Banner against the running AdServer, counting source loads and banner clicks, to check
 * preloading, clicking, refresh, destroy and a failing slot.
 */
package com.support.ralnovex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.support.google.RewardListener;
import com.support.google.ads.NativeAdSource;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.ralnovex.ads.AdView;

public class BannerTest extends AdTest {
    final AtomicInteger loads = new AtomicInteger(), clicks = new AtomicInteger();
    /**
     * Each call to the source bumps loads, which the tests wait on to know a banner arrived.
     */
    final NativeAdSource source = adapter -> loads.incrementAndGet();
    final RewardListener listener = new RewardListener() {
        public void onBannerAdClicked() {
            clicks.incrementAndGet();
        }

        public void onFullAdClosed() {
        }

        public void onFullAdClicked() {
        }
    };

    static String shown(Banner banner) {
        // Reads the title text of the AdView's single child.
        return ((TextView) ((AdView) banner.getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void preloadShowsTheServedBannerAndClicksOpenItsLink() throws Exception {
        Banner banner = new Banner();
        banner.load(activity, "banner_home_01", source, true, listener);
        await(() -> loads.get() == 1);
        assertTrue(banner.isValid());
        TextView content = (TextView) ((AdView) banner.getView()).getChildAt(0);
        // The click goes through the view's listener, so the click count rises and a VIEW intent
        // is started on the activity.
        content.performClick();
        assertEquals(1, clicks.get());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().toString().startsWith("https://localhost/"));
    }

    @Test
    public void refreshShowsTheNextAdUntilDestroyed() throws Exception {
        Banner banner = new Banner();
        banner.load(activity, "banner_home_01", source, true, listener);
        await(() -> loads.get() == 1);
        String first = shown(banner);
        // Advancing the main looper's clock by 30 seconds lets a refresh posted on it come due;
        // the second load must show a different title.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> loads.get() == 2);
        assertFalse(first.equals(shown(banner)));
        banner.destroy();
        // After destroy, another 60 seconds, a short sleep for worker threads and one more idle
        // must still leave the count at 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loads.get());
    }

    @Test
    public void loadWaitsForIsValidAndFailsWithoutAds() throws Exception {
        Banner banner = new Banner();
        // With the fourth argument false, isValid is false right after load and turns true only
        // later.
        banner.load(activity, "banner_home_01", source, false, listener);
        assertFalse(banner.isValid());
        await(banner::isValid);

        Banner empty = new Banner();
        // This slot serves no ad; the test waits for the adapter's error line and expects no valid
        // banner.
        empty.load(activity, "empty_slot_01", source, true, listener);
        await(() -> logged("Banner#facebook error"));
        assertFalse(empty.isValid());

        Banner shortId = new Banner();
        // With this five-character id, getView is null right after load.
        shortId.load(activity, "12345", source, true, listener);
        assertNull(shortId.getView());
    }
}
