/*
 * Reads the display size from resources: whether a width is reported yet, and the shorter side
 * taken as the portrait width.
 */
package com.mivorio.dev660614.app720290;

import android.content.Context;
import android.util.DisplayMetrics;

public final class ScreenMetrics {

    public static boolean isWidthKnown(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels > 0;
    }

    /**
     * The screen's width in portrait, in pixels: the shorter side of the display.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1920 × 1080 in landscape gives 1080, the same as in portrait.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
