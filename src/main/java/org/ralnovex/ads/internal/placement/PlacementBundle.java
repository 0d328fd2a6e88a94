/*
 * Groups a placement's definition, its settings as raw JSON text, and a list of entries that
 * starts empty and is filled after construction.
 */
package org.ralnovex.ads.internal.placement;

import java.util.ArrayList;
import java.util.List;

/**
 * One placement of a response: its definition, its feature config as JSON text and its ads.
 */
public final class PlacementBundle {

    public final PlacementDefinition definition;

    public final String settings;

    public final List<AdEntry> entries = new ArrayList<AdEntry>();

    public PlacementBundle(final PlacementDefinition definition, final String settings) {
        this.definition = definition;
        this.settings = settings;
    }
}
