/*
 * Every ad call here returns at once and does nothing. The one shared interstitial helper reports
 * no loaded, ready or available ad.
 */
package com.mivorio.dev660614.app720290;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service glue: the ad network is not rebuilt here, so no ad is ever shown and
 * the ad slots stay empty. Its interstitial helper never has an ad, so showAdThen runs its action
 * at once.
 */
public final class AdManager {
    private static final InterstitialHelperBase interstitialHelper = new NoAdInterstitialHelper();

    public static InterstitialHelperBase getInterstitialHelper() {
        return interstitialHelper;
    }

    public static void showContentAd(Activity activity, LinearLayout layout) {
    }

    public static void onActivityCreated() {
    }

    public static void showBanner(Activity activity, LinearLayout layout) {
    }

    public static void showBanner(Activity activity, LinearLayout layout, AdConfig.AdPlacement placement) {
    }

    public static void onInterstitialDone() {
    }

    /**
     * Stand-in interstitial helper that never loads or shows an ad.
     */
    static final class NoAdInterstitialHelper extends InterstitialHelperBase {
        @Override
        protected boolean showAdOn(Activity activity) {
            return false;
        }

        @Override
        protected int getAdLoadState() {
            return AdLoadState.RUN_IMMEDIATELY;
        }

        @Override
        protected boolean isAdLoaded() {
            return false;
        }

        @Override
        protected boolean isAdReady() {
            return false;
        }

        @Override
        protected boolean isAdAvailable() {
            return false;
        }

        @Override
        protected void loadAd() {
        }
    }
}
