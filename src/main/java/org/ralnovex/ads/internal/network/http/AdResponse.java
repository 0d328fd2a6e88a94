/*
 * Holds an answer's body text, which is empty when the answer had no body.
 */
package org.ralnovex.ads.internal.network.http;

/**
 * The body of one answer.
 */
public final class AdResponse {

    private final String body;

    AdResponse(final String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
