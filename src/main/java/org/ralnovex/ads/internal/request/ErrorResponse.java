/*
 * Carries a failed reply's server message and numeric code, plus the placement bundle when the
 * error payload included one.
 */
package org.ralnovex.ads.internal.request;

import org.ralnovex.ads.internal.placement.PlacementBundle;

public final class ErrorResponse extends Response {

    final int code;

    final String message;

    public ErrorResponse(final String message, final int code, final PlacementBundle bundle) {
        super(ResponseStatus.ERROR, bundle);
        this.code = code;
        this.message = message;
    }

}
