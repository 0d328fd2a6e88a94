/*
 * A native ad that hands its served fields to the app's own layout. After loadAd, the getters read
 * the first served entry through the controller and return null until it arrives. Registering a
 * view sets the controller as click listener on the chosen views. It also starts a main-thread
 * loop that measures the tracked view once a second and fires the impression listener once, when
 * at least half of the view's area is on screen. Registering again, or destroying, undoes the
 * previous registration first.
 */
package org.ralnovex.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.ralnovex.ads.internal.request.AdRequestManager;
import org.ralnovex.ads.internal.viewability.ViewabilityState;
import org.ralnovex.ads.internal.viewability.ViewabilityStatus;

/**
 * A native ad: its texts and images for the app's own layout, clicks on the views registered for
 * it, and one impression once enough of the registered view shows.
 */
public class NativeAd implements Ad {

    /** How much of the view, in percent, must show for an impression. */
    static final float VIEWABLE_PERCENT = 50f;

    /**
     * Delay between viewability checks while the view is not yet viewable.
     */
    static final long CHECK_INTERVAL_MILLIS = 1000;

    public AdListener adListener;

    public ImpressionListener impressionListener;

    final AdController controller;

    private final List<View> clickableViews = new ArrayList<View>();

    private View trackedView;

    /**
     * Runs on the main handler: each run either reports and stops by clearing trackedView, or
     * reposts itself, so at most one chain is pending.
     */
    private final Runnable impressionCheck = new Runnable() {
        @Override
        public void run() {
            // Ends a run left over after the impression fired or the view was unregistered.
            if (trackedView == null) {
                return;
            }
            if (measure(trackedView).isViewable()) {
                // Cleared before calling out, so the impression fires at most once per
                // registration.
                trackedView = null;
                if (impressionListener != null) {
                    impressionListener.onImpression();
                }
            } else {
                AdController.main.postDelayed(this, CHECK_INTERVAL_MILLIS);
            }
        }
    };

    public NativeAd(final Context context, final String placementId) {
        // No step is needed after loading, because the getters read the fields on demand.
        controller = new AdController(context, placementId, "native", () -> adListener, () -> { });
    }

    public enum CacheMode {
        DEFAULT
    }

    public void loadAd(final CacheMode cacheMode) {
        controller.placement.load();
    }

    public String getAdTitle() {
        return controller.text("title");
    }

    public String getAdBody() {
        return controller.text("body");
    }

    public String getAdCallToAction() {
        return controller.text("call_to_action");
    }

    public String getAdSocialContext() {
        return controller.text("social_context");
    }

    public String getAdDescription() {
        return controller.text("description");
    }

    public String getAdIcon() {
        return controller.text("icon");
    }

    public String getAdCoverImage() {
        return controller.text("image");
    }

    /**
     * Fetches the image off the main thread and sets it on the view on the main thread.
     */
    public static void displayImage(final String image, final ImageView view) {
        // If the bytes don't decode, decodeStream gives null and the view's image is cleared; a
        // failed fetch is only logged.
        AdRequestManager.executor.execute(() -> {
            try (InputStream in = new URL(image).openStream()) {
                final Bitmap bitmap = BitmapFactory.decodeStream(in);
                AdController.main.post(() -> view.setImageBitmap(bitmap));
            } catch (final IOException e) {
                Log.w("NativeAd", "image " + image + " not loaded", e);
            }
        });
    }

    public void registerView(final View view) {
        final List<View> views = new ArrayList<View>();
        views.add(view);
        registerClickableViews(view, views);
    }

    /**
     * Only the given views take clicks; the whole view is measured for the impression.
     */
    public void registerClickableViews(final View view, final List<View> clickables) {
        // Dropping the previous registration first prevents a second polling chain and stale click
        // listeners.
        unregisterView();
        for (final View clickable : clickables) {
            clickable.setOnClickListener(controller);
            clickableViews.add(clickable);
        }
        trackedView = view;
        // Posted rather than run directly, so the first check happens on the main thread.
        AdController.main.post(impressionCheck);
    }

    private void unregisterView() {
        for (final View clickable : clickableViews) {
            clickable.setOnClickListener(null);
        }
        clickableViews.clear();
        trackedView = null;
        AdController.main.removeCallbacks(impressionCheck);
    }

    /**
     * A hidden view, a zero-area view, or one with no on-screen part is NOT_VIEWABLE; otherwise
     * the visible rect's share of the area decides. Example: a 200 by 100 view with a 200 by 60
     * visible rect gives 60 percent, which is viewable, while 200 by 40 gives 40 percent, which is
     * not.
     */
    static ViewabilityState measure(final View view) {
        final Rect visible = new Rect();
        // The cast comes before the multiply, so a large width times height doesn't overflow int.
        final float area = (float) view.getWidth() * view.getHeight();
        if (!view.isShown() || area == 0 || !view.getGlobalVisibleRect(visible)) {
            return new ViewabilityState(ViewabilityStatus.NOT_VIEWABLE);
        }
        final float percent = 100f * visible.width() * visible.height() / area;
        return new ViewabilityState(percent >= VIEWABLE_PERCENT ? ViewabilityStatus.IS_VIEWABLE
                : ViewabilityStatus.NOT_VIEWABLE, percent);
    }

    @Override
    public void destroy() {
        // Click listeners and the pending check go before the request is stopped.
        unregisterView();
        controller.placement.cancel();
    }
}
