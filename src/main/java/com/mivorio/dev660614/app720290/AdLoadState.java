/*
 * Integer codes for when an action waiting on an interstitial runs: at once, while the ad shows,
 * on pause, or on resume.
 */
package com.mivorio.dev660614.app720290;

/**
 * When InterstitialHelperBase runs the action that waits on an interstitial ad.
 */
public final class AdLoadState {
    public static final int RUN_IMMEDIATELY = 0;
    public static final int RUN_WHILE_SHOWING = 1;
    public static final int RUN_ON_PAUSE = 2;
    public static final int RUN_ON_RESUME = 3;
}
