/*
 * Sends every activity start through AdManager's interstitial helper. The intent is started inside
 * the callback that showAdThen runs, so an ad may come before the new screen.
 */
package com.mivorio.dev660614.app720290;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher {

    /**
     * Starts the activity once the interstitial helper lets it go on.
     */
    public static void launch(final Activity activity, final Intent intent) {
        AdManager.getInterstitialHelper().showAdThen(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
