/*
 * Public error value handed to AdListener.onError; an internal AdException becomes one by copying
 * its type's code and message.
 */
package org.ralnovex.ads;

import org.ralnovex.ads.internal.AdException;

/**
 * Why an ad failed, as the ad's listener gets it. Every code is nonzero.
 */
public final class AdError {

    public static final AdError NOT_LOADED = new AdError(2000, "The ad is not loaded");

    public final int code;

    public final String message;

    public AdError(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Example: an ERROR_MESSAGE exception becomes code 1001 with the exception's text.
     */
    AdError(final AdException exception) {
        this(exception.type.code, exception.getMessage());
    }
}
