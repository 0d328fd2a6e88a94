/*
 * Gets one outcome per load, on the thread that called load.
 */
package org.ralnovex.ads.internal.network.http;

/**
 * Receives the end of one load.
 */
public abstract class AdLoadCallback {

    public abstract void onSuccess(AdResponse response);

    public abstract void onError(Exception error);
}
