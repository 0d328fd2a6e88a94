/*
 * One served ad: the adapter that handles it, its field values such as title and link, and its
 * trackers.
 */
package org.ralnovex.ads.internal.placement;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One ad of a placement as the server sent it.
 */
public final class AdEntry {

    public final String adapter;

    public final JSONObject data;

    public final JSONArray trackers;

    public AdEntry(final String adapter, final JSONObject data, final JSONArray trackers) {
        this.adapter = adapter;
        this.data = data;
        this.trackers = trackers;
    }
}
