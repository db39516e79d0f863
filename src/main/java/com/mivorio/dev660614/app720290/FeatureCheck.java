/*
 * Two helpers for screens: one builds the app-name share chooser, the other tells whether the
 * device lets the app set a wallpaper.
 */
package com.mivorio.dev660614.app720290;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Build;

public final class FeatureCheck {

    /**
     * A chooser for a plain-text message naming the app.
     */
    public static Intent createShareIntent(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.app_name));
        return Intent.createChooser(intent, activity.getString(R.string.share_using));
    }

    /**
     * True where the device does not let the app set a wallpaper.
     */
    public static boolean isRestricted() {
        // isSetWallpaperAllowed exists only from API 24 (N), so older devices are reported as
        // unrestricted without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        // Uses the application instance because the method takes no context, so
        // MivorioApplication.onCreate must already have run.
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
