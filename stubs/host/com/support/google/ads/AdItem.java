// Stand-in for the mediation host that loads this adapter: only what the adapter calls.
package com.support.google.ads;

import android.view.View;
import android.widget.ImageView;

public interface AdItem {
    String getPlacementId();

    String getAdType();

    String getTitle();

    String getBody();

    String getCallToAction();

    String getSocialContext();

    String getDescription();

    void loadIcon(ImageView into);

    void loadCover(ImageView into);

    void registerView(View root, AdItemCallback callback);

    void addBadge(View adView);

    void destroy();

    interface AdItemCallback {
        void onNativeAdClicked(AdItem item);
    }

    interface AdItemClickListener {
        void onNativeAdLoadSuccess(View view);

        void onNativeAdLoadFails();
    }
}
