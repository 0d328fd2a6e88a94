/*
 * Builds a new full-screen dialog on each show call from the controller's current fields: a close
 * button, then title, body and action button, stacked vertically. The action button shares the
 * controller's click handling, so it reports the click and opens the ad's link without closing the
 * dialog. Any dismissal, by the close button or by back, reaches the listener's onAdDismissed.
 */
package org.ralnovex.ads;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a loaded interstitial as a full-screen dialog with its action and a close button.
 */
public final class InterstitialAdapter {

    private final Context context;

    private final InterstitialAd ad;

    InterstitialAdapter(final Context context, final InterstitialAd ad) {
        this.context = context;
        this.ad = ad;
    }

    public void show() {
        final AdController controller = ad.controller;
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final Button close = new Button(context);
        close.setText("Close");
        close.setOnClickListener(view -> dialog.dismiss());
        layout.addView(close);
        final TextView title = new TextView(context);
        title.setText(controller.text("title"));
        layout.addView(title);
        final TextView body = new TextView(context);
        body.setText(controller.text("body"));
        layout.addView(body);
        final Button action = new Button(context);
        action.setText(controller.text("call_to_action"));
        action.setOnClickListener(controller);
        layout.addView(action);
        dialog.setContentView(layout);
        // The listener is read when the dialog closes, not when it opens, so a listener set while
        // the dialog is showing still gets the call.
        dialog.setOnDismissListener(d -> {
            if (ad.listener != null) {
                ad.listener.onAdDismissed(ad);
            }
        });
        dialog.show();
    }
}
