// Stand-in for the mediation host that loads this adapter: only what the adapter calls.
package com.support.google;

public interface RewardListener {
    void onBannerAdClicked();

    void onFullAdClosed();

    void onFullAdClicked();
}
