// Stand-in for the mediation host that loads this adapter: only what the adapter calls.
package com.support.google.ads;

public interface NativeAdSource {
    void onLoaded(BannerAdapter adapter);
}
