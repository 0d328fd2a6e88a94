/*
 * A checked exception that tags a failure with its AdErrorType, usually made through
 * AdErrorType.withMessage.
 */
package org.ralnovex.ads.internal;

/**
 * A failed load: its type and the message that explains it.
 */
public class AdException extends Exception {

    public final AdErrorType type;

    public AdException(final AdErrorType type, final String message) {
        super(message);
        this.type = type;
    }
}
