/*
 * Opens the SDK's SharedPreferences file in private mode; every instance reads the same named
 * file.
 */
package org.ralnovex.ads.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences, where the settings sent with each placement are kept.
 */
public final class AdPreferences {

    public final SharedPreferences sharedPreferences;

    public AdPreferences(final Context context) {
        sharedPreferences = context.getSharedPreferences("ralnovex_ads", Context.MODE_PRIVATE);
    }
}
