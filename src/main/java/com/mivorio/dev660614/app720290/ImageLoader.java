package com.mivorio.dev660614.app720290;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Decodes asset pictures through Glide and keeps each decoded picture in memory.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final Context context;
    private final Map<String, BitmapDrawable> loaded = new HashMap<String, BitmapDrawable>();

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton does not hold on to whichever
            // activity asked first.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the picture when it was decoded before; otherwise starts decoding it, hands it to the
     * task when done and returns null.
     */
    public BitmapDrawable load(final String assetPath, final ThumbnailTask task) {
        BitmapDrawable drawable = loaded.get(assetPath);
        // On a hit the task is never touched, so a null task is allowed then.
        if (drawable != null) {
            return drawable;
        }
        Glide.with(context).load(Uri.parse("file:///android_asset/" + assetPath)).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        BitmapDrawable result = new BitmapDrawable(context.getResources(), bitmap);
                        // The result is cached before the callback, so a load() made from inside
                        // onLoaded already hits.
                        loaded.put(assetPath, result);
                        task.onLoaded(result);
                    }
                });
        // Nothing is cached for this path until Glide delivers, so a second call before then
        // starts another decode.
        return null;
    }
}
