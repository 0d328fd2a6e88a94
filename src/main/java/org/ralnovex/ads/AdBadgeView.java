/*
 * A white, centered "Ad" label on a blue background for marking a native ad, set up once in the
 * constructor.
 */
package org.ralnovex.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The small "Ad" mark shown on a native ad.
 */
public class AdBadgeView extends TextView {

    public AdBadgeView(final Context context, final NativeAd nativeAd) {
        super(context);
        setText("Ad");
        // The one-argument setTextSize takes scaled pixels, so the badge follows the user's font
        // scale.
        setTextSize(10);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.rgb(0x1a, 0x73, 0xe8));
        setGravity(Gravity.CENTER);
    }
}
