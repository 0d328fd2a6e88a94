/*
 * The verdict NativeAd.measure returns; IS_VIEWABLE ends the polling and fires the impression.
 */
package org.ralnovex.ads.internal.viewability;

/**
 * Whether enough of an ad's view shows for it to count as seen.
 */
public enum ViewabilityStatus {
    IS_VIEWABLE, NOT_VIEWABLE
}
