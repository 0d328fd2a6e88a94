/*
 * Records the app's package name for the app param of every request; the first call sets it and
 * later calls leave it unchanged.
 */
package org.ralnovex.ads.internal.placement;

import android.content.Context;

/**
 * Reads what every request reports about the app, once per process.
 */
public final class AdsInitializer {

    static String packageName;

    public static synchronized void initialize(final Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }
    }
}
