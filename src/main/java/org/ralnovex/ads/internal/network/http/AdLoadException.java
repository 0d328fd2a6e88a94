/*
 * Lets an onError handler still read the body of a non-2xx answer; the message is "HTTP " plus the
 * status.
 */
package org.ralnovex.ads.internal.network.http;

/**
 * The server answered with an error status; the response carries its body.
 */
public class AdLoadException extends Exception {

    public final AdResponse response;

    public AdLoadException(final String message, final AdResponse response) {
        super(message);
        this.response = response;
    }
}
