/*
 * Builds one viewer page from its argument Bundle: title, caption and asset path fill the views.
 * The photo is drawn either at once from ImageLoader's cache or later by a ThumbnailTask. While a
 * load is pending, the ImageView's tag holds the asset path. Caption visibility is written back
 * into the arguments, so a recreated page shows the same state.
 */
package com.mivorio.dev660614.app720290;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One photo of the viewer, with its title and caption; a long press opens the screen's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private ImageLoader imageLoader;
    private View captions;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("assetPath", assetPath);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionsVisible", captionsVisible);
        fragment.setArguments(args);
        // The loader goes in a field, not the Bundle, so it is lost when the fragment is
        // recreated.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString("caption"));
        captions = view.findViewById(R.id.photo_captions);
        // No animation when the page is first built; the starting state comes from the arguments.
        setCaptionsVisible(args.getBoolean("captionsVisible"), false);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // Registered on the activity, so a long press opens the activity's context menu, not one
        // owned by this fragment.
        getActivity().registerForContextMenu(photo);
        // A page restored after recreation was not handed a loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getContext());
        }
        String assetPath = args.getString("assetPath");
        // The tag marks the load as pending; ThumbnailTask draws only while the tag still equals
        // this path.
        photo.setTag(assetPath);
        BitmapDrawable loaded = imageLoader.load(assetPath, new ThumbnailTask(photo, assetPath));
        if (loaded != null) {
            photo.setImageDrawable(loaded);
            // Also cleared on a cache hit, so the tag stays set only while a decode is still
            // outstanding.
            photo.setTag(null);
        }
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is true.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Written first, so the choice is kept even when this is called before onCreateView, while
        // captions is still null.
        getArguments().putBoolean("captionsVisible", visible);
        if (captions != null) {
            if (animate) {
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(300);
                captions.startAnimation(fade);
            }
            // Visibility changes at once; the fade only animates that change over 300 ms.
            captions.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
