/*
 * Base for interstitial ad helpers. showAdThen stores an action and runs it at the moment
 * getAdLoadState chooses: at once, while the ad shows, when no ad is available, or when the host
 * activity pauses or resumes. AdManager.onInterstitialDone is called at each of these points. The
 * class also holds static audio state: a local-broadcast receiver that records the current
 * AudioItem on a Paused update, and a method that unregisters it.
 */
package com.mivorio.dev660614.app720290;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

public abstract class InterstitialHelperBase {
    boolean canShowAd = true;
    private Runnable pendingAction;

    /**
     * Returns whether an ad was available. With RUN_IMMEDIATELY the action runs before the
     * availability check, and runPendingAction then clears it, so the second run attempt in the
     * same call does nothing.
     */
    public final boolean showAdThen(Runnable action) {
        pendingAction = action;

        if (getAdLoadState() == AdLoadState.RUN_IMMEDIATELY) {
            runPendingAction();
            AdManager.onInterstitialDone();
        }

        final boolean adAvailable = isAdAvailable();

        if (!adAvailable || getAdLoadState() == AdLoadState.RUN_WHILE_SHOWING) {
            runPendingAction();
            AdManager.onInterstitialDone();
        }

        return adAvailable;
    }

    protected abstract boolean showAdOn(Activity activity);
    protected abstract int getAdLoadState();
    protected abstract boolean isAdLoaded();
    protected abstract boolean isAdReady();
    protected abstract boolean isAdAvailable();
    protected abstract void loadAd();
    /**
     * Runs the stored action at most once, because it is cleared after running; later lifecycle
     * callbacks then find nothing left to run.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
    protected void onAdClosed() { }
    protected final void onActivityPaused() {
        // RUN_ON_RESUME waits for onActivityResumed, when the ad has closed.
        if (getAdLoadState() == AdLoadState.RUN_ON_PAUSE) {
            runPendingAction();
        }

        // AdManager is notified on every pause, whatever the load state.
        AdManager.onInterstitialDone();
    }
    protected final void onActivityResumed() {
        if (getAdLoadState() == AdLoadState.RUN_ON_RESUME) {
            runPendingAction();
        }

        AdManager.onInterstitialDone();
    }

    static AudioItem currentAudioItem;
    static boolean awaitingAudioItem;
    static AudioServiceReceiver audioReceiver;
    static Context appContext;
    static LocalBroadcastManager localBroadcastManager;

    public static class AudioServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String action = intent.getStringExtra("");
                // valueOf throws if the extra is not the name of a PlaybackState constant.
                AudioPlayerHelper.PlaybackState state = AudioPlayerHelper.PlaybackState.valueOf(action);

                switch (state) {
                    case Preparing:
                        break;

                    case Playing:
                        break;

                    case Paused:
                        // Only the first Paused update after awaitingAudioItem is set stores the
                        // item; the flag is then cleared.
                        if (awaitingAudioItem) {
                            currentAudioItem = intent.getParcelableExtra("");
                            awaitingAudioItem = false;
                        }
                        break;

                    case Stopped:
                        break;

                    default:
                        break;
                }
            }
        }
    }

    static void unregisterAudioReceiver() {
        if (audioReceiver != null) {
            try {
                // An IllegalArgumentException here, thrown when the receiver is not registered, is
                // logged. The field is still cleared below, so a second call does nothing.
                localBroadcastManager.unregisterReceiver(audioReceiver);
            } catch (IllegalArgumentException illegalEx) {
                Log.e("InterstitialHelperBase", "IllegalArgumentException calling unRegisterReceiver: " + illegalEx.getMessage());
                illegalEx.printStackTrace();
            }

            audioReceiver = null;
        }
    }
}
