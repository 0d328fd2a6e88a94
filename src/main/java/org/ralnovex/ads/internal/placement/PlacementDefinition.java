/*
 * Server policy for one placement, read from JSON with optInt and optBoolean.
 */
package org.ralnovex.ads.internal.placement;

import org.json.JSONObject;

/**
 * How the server wants a placement handled: how often it refreshes and whether its answer may be
 * cached.
 */
public final class PlacementDefinition {

    public final int refreshSeconds;

    public final boolean cacheEnabled;

    PlacementDefinition(final int refreshSeconds, final boolean cacheEnabled) {
        this.refreshSeconds = refreshSeconds;
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Missing keys mean no refresh and no caching.
     */
    public static PlacementDefinition fromJson(final JSONObject json) {
        // Example: {refresh_seconds: 30} gives 30 with caching off; optInt also accepts the number
        // as a string.
        return new PlacementDefinition(json.optInt("refresh_seconds", 0), json.optBoolean("cache_enabled", false));
    }
}
