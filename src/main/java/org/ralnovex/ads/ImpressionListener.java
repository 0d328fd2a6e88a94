/*
 * NativeAd calls this once per registration, when the tracked view first counts as viewable.
 */
package org.ralnovex.ads;

public interface ImpressionListener {

    void onImpression();
}
