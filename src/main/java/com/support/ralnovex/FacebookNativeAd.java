/*
 * Adapts one SDK NativeAd to the AdItem interface used by the ad views, with getters and image
 * loaders reading straight from the wrapped ad. The five-argument constructor makes this object
 * the ad's load and impression listener, so load results flow back to the owning Native pool
 * through onAdResult. The four-argument constructor sets neither listener nor owner, so its caller
 * attaches listeners itself, as Native.loadRealtime does with the impression listener only.
 * registerView chooses which views take clicks, and every SDK callback is tracked through
 * AdAnalytics keyed by ad type and placement.
 */
package com.support.ralnovex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.common.SdkEnv;
import com.android.common.SdkLog;
import com.support.google.ads.AdAnalytics;
import com.support.google.ads.AdItem;
import com.support.google.AppRepository;

import java.util.ArrayList;

import org.ralnovex.ads.AdBadgeView;
import org.ralnovex.ads.AdError;
import org.ralnovex.ads.AdListener;
import org.ralnovex.ads.ImpressionListener;
import org.ralnovex.ads.NativeAd;

public final class FacebookNativeAd implements AdListener, ImpressionListener, AdItem {
    String adType;
    String placementId;
    NativeAd nativeAd;
    /**
     * Pool that receives load results; it stays null when the four-argument constructor is used.
     */
    Native owner;
    /**
     * Set by registerView; clicks arriving before registration are only tracked.
     */
    AdItem.AdItemCallback clickListener;
    AppRepository.AdSettings.NativeConfig config;

    public FacebookNativeAd(String placementId, String adType, AppRepository.AdSettings.NativeConfig config, NativeAd nativeAd, Native owner) {
        this.placementId = placementId;
        this.adType = adType;
        this.nativeAd = nativeAd;
        this.owner = owner;
        this.config = config;
        // These assignments route the SDK callbacks here; without them onAdResult is never called
        // and the pool keeps the ad as pending.
        nativeAd.adListener = this;
        nativeAd.impressionListener = this;
    }

    public FacebookNativeAd(String placementId, String adType, AppRepository.AdSettings.NativeConfig config, NativeAd nativeAd) {
        this.placementId = placementId;
        this.adType = adType;
        this.nativeAd = nativeAd;
        this.config = config;
    }

    @Override
    public String getPlacementId() {
        return this.placementId;
    }

    @Override
    public String getAdType() {
        return this.adType;
    }

    @Override
    public String getTitle() {
        return this.nativeAd.getAdTitle();
    }

    @Override
    public String getBody() {
        return this.nativeAd.getAdBody();
    }

    @Override
    public String getCallToAction() {
        return this.nativeAd.getAdCallToAction();
    }

    @Override
    public String getSocialContext() {
        return this.nativeAd.getAdSocialContext();
    }

    @Override
    public void loadIcon(ImageView into) {
        NativeAd.displayImage(nativeAd.getAdIcon(), into);
    }

    @Override
    public void loadCover(ImageView into) {
        NativeAd.displayImage(nativeAd.getAdCoverImage(), into);
    }

    @Override
    public String getDescription() {
        return this.nativeAd.getAdDescription();
    }

    @Override
    public void registerView(View root, AdItemCallback callback) {
        this.clickListener = callback;
        // At the configured rate only the action views are made clickable
        boolean actionOnly = Math.random() < config.actionOnlyRate;
        if(actionOnly){
            View adAction = root.findViewWithTag("ad_action");
            // The "ac_action_green" tag is tried first and "ad_action_green" is looked up only
            // when no view carries it.
            View adActionGreen = root.findViewWithTag("ac_action_green");
            if(adActionGreen==null) {
                adActionGreen = root.findViewWithTag("ad_action_green");
            }
            ArrayList<View> actions = new ArrayList<View>();
            if(adAction!=null){
                actions.add(adAction);
            }
            if(adActionGreen!=null){
                actions.add(adActionGreen);
            }
            // When no tagged action view is found, the whole root is registered, so action-only
            // mode falls back to a fully clickable ad.
            if(actions.size()>0) {
                this.nativeAd.registerClickableViews(root, actions);
            } else {
                this.nativeAd.registerView(root);
            }
        } else {
            this.nativeAd.registerView(root);
        }
    }

    @Override
    public void addBadge(View adView) {
        Context context = adView.getContext();
        AdBadgeView badgeView = new AdBadgeView(context, nativeAd);
        int size = SdkEnv.dp2px(24);
        ((ViewGroup)adView).addView(badgeView, size, size);
    }

    @Override
    public void destroy() {
        // Listeners are cleared before destroy so no late callback reaches the owner or analytics.
        nativeAd.adListener = null;
        nativeAd.impressionListener = null;
        nativeAd.destroy();
    }

    @Override
    public void onError(AdError error) {
        // The owner treats code 0 as success and any other code as failure; in both cases the ad
        // leaves its pending set.
        owner.onAdResult(this, error.code);
        SdkLog.log("Native#fb error " + error.message);
        AdAnalytics.track("AD_Native - ", AdAnalytics.join("load-fails", adType, placementId), "");
    }

    @Override
    public void onAdLoaded() {
        owner.onAdResult(this, 0);
        SdkLog.log("Native#fb ok");
        AdAnalytics.track("AD_Native - ", AdAnalytics.join("load-success", adType, placementId), "");
    }

    @Override
    public void onAdClicked() {
        AdAnalytics.track("AD_Native - ", AdAnalytics.join("ad-click", adType, placementId), "");
        if (clickListener != null) {
            // Null is passed as the clicked item.
            clickListener.onNativeAdClicked(null);
        }
    }

    @Override
    public void onImpression() {
        // Impressions are only tracked, not forwarded.
        AdAnalytics.track("AD_Native - ", AdAnalytics.join("show-success", adType, placementId), "");
    }
}
