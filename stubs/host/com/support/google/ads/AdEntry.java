// Stand-in for the mediation host that loads this adapter: only what the adapter calls.
package com.support.google.ads;

import android.content.Context;
import android.view.View;

import com.support.google.AppRepository;

public interface AdEntry {
    void load(Context context, String adUnitId, String placementId, AppRepository.AdSettings.NativeConfig config, boolean preload);

    AdItem next();

    int count();

    boolean hasAd();

    void refresh();

    void loadRealtime(int layoutType, View preView, AdItem.AdItemClickListener clickListener);

    View createView(int layoutType, boolean isShow, AdItem adItem, AdItem.AdItemCallback callback);

    void releaseView(View moduleView);
}
