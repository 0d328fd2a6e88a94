/*
 * Marks a parsed reply as successful and carries the placement bundle built by ResponseParser.
 */
package org.ralnovex.ads.internal.request;

import org.ralnovex.ads.internal.placement.PlacementBundle;

public final class SuccessResponse extends Response {

    public SuccessResponse(final PlacementBundle bundle) {
        super(ResponseStatus.SUCCESS, bundle);
    }

}
