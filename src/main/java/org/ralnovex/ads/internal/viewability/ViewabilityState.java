package org.ralnovex.ads.internal.viewability;

/**
 * Holds whether an ad counts as viewable and what percent of it is visible.
 */
public final class ViewabilityState {
    float viewablePercent;

    ViewabilityStatus isViewable;

    /**
     * The visible percent starts at 0.
     */
    public ViewabilityState(final ViewabilityStatus isViewable) {
        this(isViewable, 0f);
    }

    public ViewabilityState(final ViewabilityStatus isViewable, final float viewablePercent) {
        this.isViewable = isViewable;
        this.viewablePercent = viewablePercent;
    }

    /**
     * True only for IS_VIEWABLE; every other status counts as not viewable.
     */
    public final boolean isViewable() {
        return isViewable == ViewabilityStatus.IS_VIEWABLE;
    }
}
