/*
 * Links a placement to a public ad object. The placement's request manager calls onSuccess or
 * onError, and each is re-posted to the main thread before it touches state or the app's listener.
 * The served fields are kept as one JSON object read through text. The owner's onLoaded hook runs
 * before the listener, so views are filled by the time onAdLoaded fires. The controller is also
 * the click listener for every clickable ad view.
 */
package org.ralnovex.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.function.Supplier;

import org.json.JSONObject;
import org.ralnovex.ads.internal.AdException;
import org.ralnovex.ads.internal.placement.AdPlacement;
import org.ralnovex.ads.internal.request.AdRequestManager;
import org.ralnovex.ads.internal.request.SuccessResponse;

/**
 * What every ad type shares: loading its placement, keeping the first served ad, calling the
 * ad's listener on the main thread, and opening the ad's link on a click.
 */
final class AdController implements AdRequestManager.AdRequestListener, View.OnClickListener {

    /**
     * Static and bound to the main looper, so NativeAd also uses it for impression checks and for
     * delivering images.
     */
    static final Handler main = new Handler(Looper.getMainLooper());

    final AdPlacement placement;

    /**
     * A supplier rather than a fixed listener, so a listener set after construction is the one
     * that gets called.
     */
    private final Supplier<AdListener> listener;

    private final Runnable onLoaded;

    /**
     * Only assigned on the main thread, inside the posted success runnable.
     */
    JSONObject data;

    AdController(final Context context, final String placementId, final String type,
                 final Supplier<AdListener> listener, final Runnable onLoaded) {
        placement = new AdPlacement(context, placementId, type, this);
        this.listener = listener;
        this.onLoaded = onLoaded;
    }

    /**
     * A field of the served ad, or null before one is loaded.
     */
    String text(final String key) {
        return data == null ? null : data.optString(key, null);
    }

    @Override
    public void onSuccess(final SuccessResponse response) {
        // Only the first entry's fields are kept, and they are read before posting.
        final JSONObject first = response.bundle.entries.get(0).data;
        main.post(() -> {
            // Assigned before onLoaded, so a banner's showAd reads the new title rather than the
            // previous one.
            data = first;
            onLoaded.run();
            final AdListener adListener = listener.get();
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    @Override
    public void onError(final AdException error) {
        main.post(() -> {
            final AdListener adListener = listener.get();
            if (adListener != null) {
                adListener.onError(new AdError(error));
            }
        });
    }

    @Override
    public void onClick(final View view) {
        final AdListener adListener = listener.get();
        if (adListener != null) {
            adListener.onAdClicked();
        }
        // The listener hears of the click before the link opens; the new-task flag is needed
        // because the view's context need not be an activity.
        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text("link")))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
