// Stand-in for the mediation host that loads this adapter: only what the adapter calls.
package com.support.google.ads;

import android.content.Context;
import android.view.View;

import com.support.google.RewardListener;

public interface BannerAdapter {
    void load(Context context, String placementId, NativeAdSource source, boolean preload, RewardListener listener);

    void init(Context context);

    View getView();

    boolean isValid();
}
