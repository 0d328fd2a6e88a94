/*
 * The result of parsing a body: a SUCCESS, ERROR or UNKNOWN status plus the placement bundle,
 * which may be null.
 */
package org.ralnovex.ads.internal.request;

import org.ralnovex.ads.internal.placement.PlacementBundle;

/**
 * A parsed response body; the bundle is null when the body held no placement.
 */
public class Response {

    public final ResponseStatus status;

    public final PlacementBundle bundle;

    public Response(final ResponseStatus status, final PlacementBundle bundle) {
        this.status = status;
        this.bundle = bundle;
    }

    public enum ResponseStatus {
        SUCCESS, ERROR, UNKNOWN
    }
}
