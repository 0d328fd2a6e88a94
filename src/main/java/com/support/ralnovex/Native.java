/*
 * Keeps a pool of SDK native ads for AdEntry callers and also offers a one-shot realtime load. In
 * cached mode loadAds tops the pool up to config.cacheSize; each request stays in pendingAds until
 * its wrapper calls onAdResult, which moves successes into loadedAds and drops failures. next
 * takes the oldest loaded ad and at once requests a replacement, while count refills only when the
 * pool is empty and nothing is pending. Realtime mode skips the pool and races a single request
 * against a timeout, handing the outcome to the caller's listener.
 */
package com.support.ralnovex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.ads.AdAnalytics;
import com.support.google.ads.AdItem;
import com.support.google.ads.AdEntry;
import com.support.google.AppRepository;
import com.support.google.ads.view.AdModuleView;

import java.util.ArrayList;
import java.util.HashMap;

import org.ralnovex.ads.AdError;
import org.ralnovex.ads.AdListener;
import org.ralnovex.ads.AdsEnvironment;
import org.ralnovex.ads.NativeAd;

public class Native implements AdEntry {
    String placementId;
    String adUnitId;
    AppRepository.AdSettings.NativeConfig config;
    Context context;
    /**
     * Ready ads in load order; next removes from the front.
     */
    final ArrayList<AdItem> loadedAds = new ArrayList<AdItem>();
    /**
     * Only the keys matter here; count uses the size to avoid starting more loads while requests
     * are in flight.
     */
    final HashMap<AdItem, Boolean> pendingAds = new HashMap<AdItem, Boolean>();

    @Override
    public void load(Context context, String adUnitId, String placementId, AppRepository.AdSettings.NativeConfig config, boolean preload) {
        this.placementId = placementId;
        this.adUnitId = adUnitId;
        this.config = config;
        this.context = context;
        AdsEnvironment.registerDevice("22d21d9e826a85cc6217d1ee0366489b");
        // In realtime mode nothing is loaded here.
        if(!config.realtime) {
            if(preload) {
                loadAds("create");
            } else {
                SdkLog.log("Native#fb cache false");
            }
        } else {
            SdkLog.log("Native#fb real time");
        }
    }

    private void loadAds(String tag) {
        SdkLog.log("Native#fb start "+adUnitId+" - "+tag);
        AdAnalytics.track("AD_Native - ", AdAnalytics.join("load-start", adUnitId, placementId), tag+" - ");
        // Only the shortfall is requested: cacheSize 3 with 1 loaded ad makes 2 requests. Pending
        // requests are not subtracted, and a zero or negative difference makes none.
        int missing = config.cacheSize - loadedAds.size();
        for(int i=0;i<missing;i++){
            preloadAd();
        }
    }

    private void preloadAd() {
        // The SDK gets config.placementId while the wrapper is labelled with this.placementId.
        NativeAd nativeAd = new NativeAd(this.context, config.placementId);
        FacebookNativeAd ad = new FacebookNativeAd(placementId, adUnitId, config, nativeAd, this);
        nativeAd.loadAd(NativeAd.CacheMode.DEFAULT);
        pendingAds.put(ad, true);
    }

    public void onAdResult(FacebookNativeAd ad, int code) {
        // A failed ad is simply dropped; the pool regains that slot only through a later loadAds
        // or next.
        pendingAds.remove(ad);
        if(code == 0){
            loadedAds.add(ad);
        }
    }

    @Override
    public AdItem next() {
        // Throws IndexOutOfBoundsException on an empty pool, so callers check hasAd or count
        // first. Each call requests one replacement, keeping the pool size steady while loads
        // succeed.
        AdItem adItem = loadedAds.remove(0);
        preloadAd();
        return adItem;
    }

    @Override
    public int count() {
        int loaded = loadedAds.size();
        // Refilling only when nothing is ready and nothing is pending keeps repeated calls from
        // multiplying requests; the value returned is taken before the refill, so it is 0 in that
        // case.
        if(loaded == 0) {
            if(pendingAds.size() == 0) {
                loadAds("size");
            }
        }
        return loaded;
    }

    @Override
    public boolean hasAd() {
        return loadedAds.size() > 0;
    }

    @Override
    public void refresh() {
        // Called only for the refill that count may start.
        count();
    }

    /**
     * Mutable holder so the anonymous listener and the timeout runnable share one flag.
     */
    private final class LoadState {
        boolean handled;
    }


    @Override
    public void loadRealtime(final int layoutType, final View preView, final AdItem.AdItemClickListener clickListener) {
        SdkLog.log("Native#facebook start load");
        AdAnalytics.track("AD_Native - ", AdAnalytics.join("load-start", adUnitId, placementId, "realtime"), " - ");
        // The shared flag lets exactly one of success, error or timeout reach clickListener.
        // Whichever comes first wins; later ones are only logged and tracked, and destroy the ad.
        final LoadState state = new LoadState();
        // A fresh request per call that never enters the pool.
        final NativeAd adRequest = new NativeAd(SdkEnv.context(), config.placementId);
        adRequest.adListener = new AdListener() {
            @Override
            public void onError(AdError error) {
                SdkLog.log("Native#fb error: " + error.message);
                AdAnalytics.track("AD_Native - ", AdAnalytics.join("load-fails", adUnitId, placementId, "realtime"), error.code + " - ");
                if (!state.handled) {
                    state.handled = true;
                    clickListener.onNativeAdLoadFails();
                } else {
                    // Once the result is handled, a later error only destroys the request.
                    adRequest.destroy();
                }
            }

            @Override
            public void onAdLoaded() {
                AdAnalytics.track("AD_Native - ", AdAnalytics.join("load-success", adUnitId, placementId, "realtime"), "valid? " + !state.handled + " - ");
                if (!state.handled) {
                    state.handled = true;
                    SdkLog.log("Native#fb ok");
                    FacebookNativeAd ad = new FacebookNativeAd(placementId, adUnitId, config, adRequest);
                    // The wrapper gets only the impression listener; load callbacks stay with this
                    // anonymous listener, so the wrapper's null owner is never reached.
                    adRequest.impressionListener = ad;
                    View moduleView = preView;
                    // An existing view is released and rebound to the new ad, otherwise a new
                    // module view is built; preView must be an AdModuleView or the cast throws.
                    if (moduleView != null) {
                        releaseView(moduleView);
                        ((AdModuleView) preView).bind(ad, true, null);
                    } else {
                        moduleView = AdModuleView.create(SdkEnv.context(), layoutType, true, ad, null);
                    }
                    clickListener.onNativeAdLoadSuccess(moduleView);
                } else {
                    // A load that arrives after the timeout or an error is destroyed and never
                    // shown.
                    adRequest.destroy();
                }
            }

            @Override
            public void onAdClicked() {

            }
        };
        adRequest.loadAd(NativeAd.CacheMode.DEFAULT);
        SdkEnv.postDelay(new Runnable() {
            public void run() {
                if (!state.handled) {
                    SdkLog.log("Native#fb timeout");
                    state.handled = true;
                    clickListener.onNativeAdLoadFails();
                }
            }
        }, config.timeout);
    }

    @Override
    public View createView(int layoutType, boolean isShow, AdItem adItem, AdItem.AdItemCallback callback) {
        // createView and createAdView differ only in that createIn also takes a parent.
        return AdModuleView.create(SdkEnv.env().context, layoutType, isShow, adItem, callback);
    }

    public View createAdView(int layoutType, ViewGroup parent, boolean isShow, AdItem adItem, AdItem.AdItemCallback callback) {
        return AdModuleView.createIn(SdkEnv.env().context, parent, layoutType, isShow, adItem, callback);
    }

    @Override
    public void releaseView(View moduleView) {
        // Views of other types are left untouched.
        if(moduleView instanceof AdModuleView) {
            ((AdModuleView)moduleView).release();
        }
    }
}
