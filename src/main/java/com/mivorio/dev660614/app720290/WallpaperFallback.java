/*
 * Asks the package manager whether some activity handles the attach-data or set-wallpaper intents,
 * and can start the set-wallpaper one.
 */
package com.mivorio.dev660614.app720290;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's ways of setting a wallpaper, for when the "set as" chooser cannot be used.
 */
public final class WallpaperFallback {

    public static boolean isAttachDataSupported() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    public static boolean isLegacyPickerAvailable() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showLegacyPicker(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        // resolveActivity returns null when no activity matches; the application instance is used
        // because these static methods take no context.
        return intent.resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }
}
