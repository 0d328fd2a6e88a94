/*
 * Callbacks an app gets from an ad; AdController posts them on the main thread.
 */
package org.ralnovex.ads;

public interface AdListener {

    void onError(AdError error);

    void onAdLoaded();

    void onAdClicked();
}
