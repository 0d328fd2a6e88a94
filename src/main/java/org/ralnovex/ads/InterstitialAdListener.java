/*
 * Adds a callback that fires whenever the interstitial's dialog is dismissed.
 */
package org.ralnovex.ads;

public interface InterstitialAdListener extends AdListener {

    void onAdDismissed(Ad ad);
}
