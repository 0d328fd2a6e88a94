/*
 * Manages one interstitial as a FullAdapter. load stores the context, ids and listener and calls
 * loadAd, which builds a new InterstitialAd whose listener tracks results, broadcasts
 * AdEvent.LOADED on success and forwards clicks and closes to the RewardListener. isValid reports
 * whether the current ad is loaded and, if not, posts a load request, so callers poll it until it
 * returns true. show either displays the ad or reports NOT_LOADED, then always starts a fresh
 * load, so each instance in facebookAd is used once.
 */
package com.support.ralnovex;

import android.content.Context;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.ads.AdAnalytics;
import com.support.google.ads.FullAdapter;
import com.support.google.ads.AdEvent;
import com.support.google.RewardListener;

import org.ralnovex.ads.Ad;
import org.ralnovex.ads.AdError;
import org.ralnovex.ads.InterstitialAd;
import org.ralnovex.ads.InterstitialAdListener;

public class Full implements FullAdapter {
    InterstitialAd facebookAd;
    Context context;
    /**
     * adSlot and adUnitId only label analytics events; placementId is what the SDK receives.
     */
    String adUnitId, adSlot, placementId;
    RewardListener listener;

    @Override
    public void load(Context context, String adSlot, String adUnitId, String placementId, boolean preload, RewardListener listener) {
        this.context = context;
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.adSlot = adSlot;
        this.listener = listener;
        if(preload){
            // "load-start" is tracked here only with preload; without it the first tracked start
            // comes from isValid.
            AdAnalytics.track("AD_Full - ", AdAnalytics.join("load-start", adUnitId, adSlot), "create - ");
        }
        loadAd(preload);
    }

    private void loadAd(boolean preload) {
        // A null or short id leaves facebookAd unchanged, null on a first load, in which case
        // isValid returns false.
        if(placementId==null || placementId.length()<=5) return;
        facebookAd = new InterstitialAd(context, placementId);
        facebookAd.listener = new InterstitialAdListener() {
            @Override
            public void onAdDismissed(Ad event) {
                try {
                    // Destroy failures are only printed so that the close is still reported to the
                    // listener.
                    event.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if(listener!=null){
                    listener.onFullAdClosed();
                }
            }

            @Override
            public void onError(AdError error) {
                SdkLog.log("Full#facebook error: "+error.message+" code "+error.code);
                // Errors are tracked but not passed to the listener; the next isValid call
                // requests again.
                AdAnalytics.track("AD_Full - ", AdAnalytics.join("load-fails", adUnitId, adSlot), error.code+" - ");
            }

            @Override
            public void onAdLoaded() {
                SdkLog.log("Full#facebook ok");
                AdAnalytics.track("AD_Full - ", AdAnalytics.join("load-success", adUnitId, adSlot), "");
                SdkEnv.sendEvent(AdEvent.LOADED, new AdEvent("facebook"));
            }

            @Override
            public void onAdClicked() {
                AdAnalytics.track("AD_Full - ", AdAnalytics.join("ad-click", adUnitId, adSlot), "");
                if(listener!=null){
                    listener.onFullAdClicked();
                }
            }
        };
        SdkLog.log("Full#facebook start...");
        // Without preload the ad exists but is not requested until isValid posts a load.
        if(preload) {
            facebookAd.loadAd();
        }
    }

    @Override
    public void show(String admob_placementid) {
        // Shows the loaded ad, or reports an error to its listener when none is ready
        InterstitialAd ad = this.facebookAd;
        if (!ad.loaded) {
            if (ad.listener != null) {
                ad.listener.onError(AdError.NOT_LOADED);
            }
            ad.destroy();
        } else {
            ad.adapter.show();
            ad.shown = true;
            // Clearing loaded keeps isValid from reporting this instance as ready again.
            ad.loaded = false;
        }
        AdAnalytics.track("AD_Full - ", AdAnalytics.join("load-start", adUnitId, adSlot), "afterShow - ");
        // A reload runs after every show, whether or not an ad was shown. It replaces facebookAd
        // with a new instance; one that was not loaded is destroyed above.
        loadAd(true);

    }

    @Override
    public boolean isValid(String admob_placementid) {
        if(facebookAd==null) {
            return false;
        }
        if(facebookAd.loaded) {
            return true;
        }
        // The load happens later on the posted runnable, which reads facebookAd when it runs, and
        // this call still returns false; a later call sees the result.
        SdkEnv.post(new Runnable() {
            public void run() {
                try {
                    AdAnalytics.track("AD_Full - ", AdAnalytics.join("load-start", adUnitId, adSlot), "isValid - ");
                    facebookAd.loadAd();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return false;
    }

    @Override
    public void init(Context context) {
    }

    public void destroy() {
        if(facebookAd!=null){
            facebookAd.destroy();
            // After destroy, isValid returns false without scheduling a load.
            facebookAd = null;
        }
    }
}
