/*
 * Pairs a viewability status with a viewable percentage. Only IS_VIEWABLE counts as viewable,
 * whatever the percentage is.
 */
package org.ralnovex.ads.internal.viewability;

public final class ViewabilityState {
    float viewablePercent;

    ViewabilityStatus status;

    public ViewabilityState(final ViewabilityStatus status) {
        // The percentage defaults to 0 when only a status is given.
        this(status, 0f);
    }

    public ViewabilityState(final ViewabilityStatus status, final float viewablePercent) {
        this.status = status;
        this.viewablePercent = viewablePercent;
    }

    public final boolean isViewable() {
        return status == ViewabilityStatus.IS_VIEWABLE;
    }
}
