/*
 * Pairs an ImageView with the asset path it asked for, so ImageLoader's late result is drawn only
 * if the view still wants it.
 */
package com.mivorio.dev660614.app720290;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Sets a decoded picture on its view, unless the view's tag has moved on to another path.
 */
public class ThumbnailTask {
    private final ImageView view;
    private final String assetPath;

    public ThumbnailTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    void onLoaded(BitmapDrawable drawable) {
        // For example, a view re-tagged to photo_2 ignores photo_1's result; clearing the tag
        // marks the view as loaded.
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
