/*
 * Returns a new AdLoader on every call, so each request has its own cancel flag and connection;
 * the context and type don't change the result.
 */
package org.ralnovex.ads.internal.icons;

import android.content.Context;

import org.ralnovex.ads.internal.network.http.AdLoader;

/**
 * Makes the loader for one request; every placement type uses the same HTTPS loader.
 */
public final class AdLoaderFactory {

    public static AdLoader createLoader(final Context context, final String type) {
        return new AdLoader();
    }
}
