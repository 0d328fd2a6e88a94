// Stand-in for the mediation host that loads this adapter: only what the adapter calls.
package com.support.google.ads;

import android.content.Context;

import com.support.google.RewardListener;

public interface FullAdapter {
    void load(Context context, String adSlot, String adUnitId, String placementId, boolean preload, RewardListener listener);

    void show(String placementId);

    boolean isValid(String placementId);

    void init(Context context);
}
