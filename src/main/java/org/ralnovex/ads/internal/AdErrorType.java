/*
 * Internal load failures with codes 1000 to 1004, which AdError copies for the app.
 */
package org.ralnovex.ads.internal;

/**
 * The kinds of failure a load can end in, each with its own nonzero code.
 */
public enum AdErrorType {
    NETWORK_ERROR(1000),
    ERROR_MESSAGE(1001),
    UNKNOWN_RESPONSE(1002),
    AD_REQUEST_FAILED(1003),
    PARSER_FAILURE(1004);

    public final int code;

    AdErrorType(final int code) {
        this.code = code;
    }

    /**
     * The type with this code, or the fallback when no type has it.
     */
    public static AdErrorType resolve(final int code, final AdErrorType fallback) {
        // A linear scan; for example, resolve(1003, NETWORK_ERROR) gives AD_REQUEST_FAILED, and
        // resolve(500, NETWORK_ERROR) gives NETWORK_ERROR.
        for (final AdErrorType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return fallback;
    }

    public AdException withMessage(final String message) {
        return new AdException(this, message);
    }
}
