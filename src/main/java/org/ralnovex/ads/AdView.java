/*
 * A banner container. loadAd starts the placement request. Each successful load, refreshes
 * included, runs showAd on the main thread, which replaces the child with a centered title that
 * opens the ad's link on click. destroy cancels the placement before clearing the view.
 */
package org.ralnovex.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner: a view of the size's height that shows the served ad and shows the next one each time
 * the placement refreshes.
 */
public class AdView extends FrameLayout {

    private final AdController controller;

    private AdListener listener;

    public AdView(final Context context, final String placementId, final AdSize size) {
        super(context);
        controller = new AdController(context, placementId, "banner", () -> listener, this::showAd);
        // The dp height becomes pixels by density; for example, 50 dp at density 2.0 gives 100 px,
        // and the width fills the parent.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                Math.round(size.height * context.getResources().getDisplayMetrics().density)));
    }

    public void setAdListener(final AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        controller.placement.load();
    }

    private void showAd() {
        // Removing first keeps exactly one child, which callers reach with getChildAt(0).
        removeAllViews();
        final TextView content = new TextView(getContext());
        content.setText(controller.text("title"));
        content.setGravity(Gravity.CENTER);
        content.setOnClickListener(controller);
        addView(content, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void destroy() {
        controller.placement.cancel();
        removeAllViews();
    }
}
