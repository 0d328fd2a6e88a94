/*
 * Wraps an SDK AdView as a BannerAdapter. load builds the view and its listener, and the
 * listener's callbacks set the shared loaded flag and tell the NativeAdSource once a banner
 * arrives. isValid reports that flag and, while it is false, schedules another load through
 * SdkEnv.post, so polling it keeps retrying until a banner loads. Clicks go to the RewardListener
 * when one was given.
 */
package com.support.ralnovex;

import android.content.Context;
import android.view.View;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.ads.BannerAdapter;
import com.support.google.ads.NativeAdSource;
import com.support.google.RewardListener;

import org.ralnovex.ads.AdError;
import org.ralnovex.ads.AdListener;
import org.ralnovex.ads.AdSize;
import org.ralnovex.ads.AdView;

public class Banner implements BannerAdapter {
    AdView adView;
    boolean loaded;

    @Override
    public void load(Context context, String placementId, NativeAdSource source, boolean preload, final RewardListener listener) {
        // Ids of five characters or fewer are ignored and adView stays as it was (null on a first
        // call), so getView then returns null and isValid returns false.
        if (placementId == null || placementId.length() <= 5) return;
        adView = new AdView(context, placementId, AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(AdError error) {
                SdkLog.log("Banner#facebook error: "+error.message);
                // A failure only clears the flag; the next isValid call schedules the retry.
                loaded = false;
            }

            @Override
            public void onAdLoaded() {
                SdkLog.log("Banner#facebook ok");
                loaded = true;
                source.onLoaded(Banner.this);
            }

            @Override
            public void onAdClicked() {
                if(listener!=null){
                    listener.onBannerAdClicked();
                }
            }
        });
        // Without preload the view is built but not requested, and the first isValid call starts
        // the request.
        if(preload){
            adView.loadAd();
        }
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public View getView() {
        return adView;
    }

    @Override
    public boolean isValid() {
        if(!loaded && adView!=null){
            SdkEnv.post(new Runnable() {
                public void run() {
                    // Checked again inside the runnable because destroy can null adView between
                    // posting and running.
                    if(adView!=null) {
                        try {
                            adView.loadAd();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        return loaded;
    }

    public void release(){
    }

    public void destroy() {
        if(adView!=null){
            adView.destroy();
            // With adView null, isValid schedules no further loads.
            adView = null;
        }
    }
}
