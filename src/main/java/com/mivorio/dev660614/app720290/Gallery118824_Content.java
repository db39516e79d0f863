/*
 * Shows the bundled asset photos in a swipeable pager, with titles and captions taken from string
 * arrays, and lets the user share the current photo or set it as wallpaper. PhotoPagerAdapter
 * builds one PhotoViewerFragment per entry of the photo files array. It keeps weak references to
 * the fragments it has instantiated, so the activity can push the caption toggle to pages already
 * on screen. Setting a wallpaper first checks the storage permission. On the main route it then
 * copies the asset into public Pictures, finds or adds a MediaStore row and offers an ATTACH_DATA
 * chooser, with direct WallpaperManager fallbacks. The wallpaperPending flag is shared with the
 * WALLPAPER_CHANGED receiver and decides whether a success toast appears. Caption visibility
 * survives recreation under the "CaptionState" key.
 */
package com.mivorio.dev660614.app720290;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery118824_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so one ad policy object is shared by every instance of this screen; shouldShowAds
     * delegates to it.
     */
    private static MivorioActivity.AdPolicy adPolicy = new MivorioActivity.AdPolicy();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int currentPosition = -1;
    /**
     * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
     */
    private boolean useIntentIndex = true;
    /**
     * Fixed when the activity is constructed; it gates the wallpaper entries in both menus and the
     * whole of applyPhotoAsWallpaper.
     */
    private boolean wallpaperSupported = !FeatureCheck.isRestricted();
    private boolean shareSupported = true;
    /**
     * Starts false and becomes true in onCreate once a non-empty caption is found; it decides
     * whether the captions menu item is kept.
     */
    private boolean captionsAvailable = false;

    /**
     * The same instance is registered in onCreate and unregistered in onDestroy, so the field must
     * not be replaced between those calls.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set to true just before a direct WallpaperManager.setStream call, and back to false when
     * that call fails or when the receiver handles the next WALLPAPER_CHANGED broadcast.
     */
    private boolean wallpaperPending = false;
    /**
     * When fields are initialized captionsAvailable is still false, so this starts false; onCreate
     * assigns the value that takes effect.
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Obtained in onCreate and handed to every fragment the adapter creates, so it must be set
     * before the pager adapter is attached.
     */
    private ImageLoader imageLoader = null;

    @Override
    protected String getActivityTitle() {
        return this.getString(R.string.Gallery118824_activity_title);
    }

    @Override
    protected boolean shouldShowAds() {
        return adPolicy.shouldShow(this, "none");
    }

    @Override
    protected void setLayout() {
        this.setContentView(R.layout.photo_main);
    }

    @Override
    protected String getContentType() {
        return "Photo";
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Maps the two unpinned detail styles to their pinned forms, which keeps the theme in line
     * with isActionBarPinned returning true; any other style passes through unchanged.
     */
    @Override
    protected int getThemeStyle() {
        int theme = super.getThemeStyle();

        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }

        return theme;
    }

    @Override
    protected boolean isActionBarPinned() { return true; }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();

        // The captions option is offered when any photo has a caption.
        for (String caption : getResources().getStringArray(R.array.Gallery118824_photo_captions)) {
            // The OR accumulates across all entries, so one non-empty caption is enough: {"",
            // "Sunset", ""} yields true. This loop must run before captionsVisible is set below,
            // because a fresh launch copies this flag.
            captionsAvailable |= !"".equals(caption);
        }

        // After recreation the saved flag wins, and it defaults to true if the key is absent; on a
        // first launch captions are shown only if some exist.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsAvailable;

        imageLoader = ImageLoader.getInstance(this);

        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; the receiver reports success only for sets
        // made while wallpaperPending is true.
        this.registerReceiver(wallpaperReceiver, intentFilter);

        this.pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        pager = (PhotoViewPager) this.findViewById(R.id.pager);

        // Converts 16dp to pixels for the gap between pages; at a display density of 2.0 this
        // gives 32 px.
        final int gutter = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16.0f, getResources().getDisplayMetrics());
        pager.setPageMargin(gutter);

        // The adapter must be attached before setCurrentItem below, or there are no pages to jump
        // to.
        pager.setAdapter(this.pagerAdapter);
        pager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Intent src = this.getIntent();
            Bundle extras = src.getExtras();

            int initialItem = -1;
            if (extras != null) {
                // -1 marks a missing extra; in that case the pager stays on its default first
                // page.
                initialItem = extras.getInt("index_position", -1);
            }

            if (initialItem != -1) {
                // false jumps straight to the page with no smooth-scroll animation.
                pager.setCurrentItem(initialItem, false);
            }
        }

        // Ads
        AdManager.showBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the same key, with the same default of true, as onCreate, so both restore paths agree.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Written under the key that onCreate and onRestoreInstanceState read back.
            outState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Matches the registerReceiver call in onCreate.
        this.unregisterReceiver(wallpaperReceiver);
    }

    // Ads
    @Override
    public void loadBannerAd() {
        super.loadBannerAd();

        // Shows the banner in the same container and placement that onCreate uses.
        AdManager.showBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
    }


    /**
     * Dispatches on the group id set in onCreateContextMenu: 1 sets the wallpaper and 3 shares the
     * current page. Group 2 is consumed with no action, and any other group goes to the
     * superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int position = pager.getCurrentItem();

        if (position != -1) {
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        this.requestWritePermissionAndSetWallpaper();
                    }
                    break;

                case 2:
                    break;

                case 3:
                    if (shareSupported) {
                        final Intent intent = createShareIntent(position);
                        // createShareIntent returns null when sharing is off or the current page
                        // has no file name, and then nothing is launched.
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }

            return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Both items use item id 0, so the group id (1 for wallpaper, 3 for share) is what
     * onContextItemSelected uses to tell them apart.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
        super.onCreateContextMenu(menu, view, info);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperSupported) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareSupported) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // hide captions option if none are available
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }

            // hide wallpaper option if not available
            if (!wallpaperSupported) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareSupported) {
            // The share item is added here rather than inflated, and it always shows as an
            // action-bar icon.
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);

            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();

        switch (itemId) {
            case R.id.set_as_wallpaper:
                requestWritePermissionAndSetWallpaper();
                return true;

            case R.id.share:
                final int position = pager.getCurrentItem();
                final Intent intent = createShareIntent(position);
                this.startActivity(intent);
                return true;

            // Toggles captions. The current page animates the change, while the other pages that
            // are still cached switch without animation.
            case R.id.captions:
                captionsVisible = !captionsVisible;

                int currentPage = pager.getCurrentItem();
                updatePageState(currentPage, captionsVisible, true);

                // Walks every position and looks up its weak reference. Entries that were never
                // created, were cleared in destroyItem, or were garbage-collected give null and
                // are skipped; pages created later pick up the flag in getItem.
                for (int index = 0; index < pagerAdapter.getCount(); index++) {
                    Fragment cachedFragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(index);
                    if (fragmentRef != null) {
                        cachedFragment = fragmentRef.get();
                    }

                    PhotoViewerFragment fragment = (PhotoViewerFragment) cachedFragment;
                    if ((index != currentPage) && (fragment != null)) {
                        fragment.setCaptionsVisible(captionsVisible, false);
                    }
                }

                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(final int state) { }

    /**
     * During a swipe the page at position and the one after it can both be on screen, so both get
     * the current caption state. updatePageState ignores position + 1 on the last page: with 5
     * photos, position 4 makes it check 5, which is out of range.
     */
    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        updatePageState(position, captionsVisible, false);
        updatePageState(position + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int position) {
        pager.pageListener = null;

        // Reapplies the caption state to the newly selected page without animation.
        updatePageState(position, captionsVisible, false);
    }

    /**
     * Uses instantiateItem rather than getItem, so the adapter returns the fragment it already
     * holds for that position or creates one, and records it in fragmentRefs. Positions outside 0
     * to getCount()-1 are ignored. The captionsVisible parameter shadows the field of the same
     * name.
     */
    private void updatePageState(final int position, final boolean captionsVisible, final boolean animate) {
        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            final PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionsVisible(captionsVisible, animate);
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent typed image/jpeg whose EXTRA_STREAM is a content URI made of
     * the provider prefix plus the asset path from getPhotoPath, and wraps it in a chooser. For a
     * files entry "a.jpg" the URI ends in the gallery folder path followed by "/a.jpg". Returns
     * null when sharing is off or the path is empty.
     */
    private Intent createShareIntent(final int position) {
        Intent intent = null;
        if (shareSupported) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");

            final String fileName = this.getPhotoPath(position);
            if (fileName != "") {
                final String PROVIDER_URL_PREFIX = "content://com.mivorio.dev660614.app720290.provider.FileAssetProvider/";
                Uri fileUri = Uri.parse(PROVIDER_URL_PREFIX + fileName);
                intent.putExtra(Intent.EXTRA_STREAM, fileUri);
            } else {
                intent = null;
            }
        }

        if (intent != null) {
            return Intent.createChooser(intent, getString(R.string.share_using));
        }

        return null;
    }

    /**
     * Copies the asset's bytes into the file in 8 KB chunks. IOExceptions from the copy or from
     * closing are printed and then rethrown, so the caller can clean up.
     */
    private static void copyAssetToFile(final AssetFileDescriptor assetFileDescriptor, final File file) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            int bufferSize = 8192;
            byte[] buffer = new byte[bufferSize];

            in = new BufferedInputStream(assetFileDescriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));

            int count;
            // Only count bytes are written because the last read can be partial: a 20000-byte
            // asset is read as 8192, 8192 and 3616 bytes.
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException iex) {
            iex.printStackTrace();
            throw iex;
        } finally {
            try {
                //noinspection ThrowFromFinallyBlock
                if (in != null) {
                    in.close();
                }

                //noinspection ThrowFromFinallyBlock
                if (out != null) {
                    out.close();
                }

            } catch (IOException iex2) {
                iex2.printStackTrace();
                throw iex2;
            }
        }
    }

    /**
     * Returns the asset-relative path under the fixed gallery folder for a valid index. It returns
     * "" for an out-of-range index or an empty files entry, and callers test for that result
     * before using the path.
     */
    private String getPhotoPath(final int position) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery118824_photo_files);
        if ((position >= 0) && (position < photoFiles.length) && (photoFiles[position] != "")) {
            return "Gallery118824/gallery_720290_660614_118824" + "/" + photoFiles[position];
        }

        return "";
    }

    private Uri copyPhotoToPictures(final int position, final boolean addAsMedia) {
        Uri contentUri = null;
        String fileName = this.getPhotoPath(position);

        if (fileName != "") {
            Uri appUri = Uri.parse(fileName);
            if (appUri != null) {
                final String assetFileName = appUri.getLastPathSegment();
                // The extension keeps its dot and is taken from the last '.', so "sky.png" gives
                // ".png".
                String fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                String targetFileName = assetFileName;

                if (addAsMedia) {
                    if ((assetFileName != null) && (!"".equals(assetFileName))) {
                        // The wallpaper flow passes true, so its copies are named wallpaper.ext,
                        // wallpaper1.ext and so on, not after the asset.
                        targetFileName = "wallpaper";
                    } else {
                        fileExtension = ".jpg";
                        targetFileName = "wallpaper";
                    }
                } else {
                    if ((assetFileName == null) || ("".equals(assetFileName))) {
                        fileExtension = ".jpg";
                        targetFileName = "image";
                    }
                }

                File picturesDir = null;

                // On FROYO and later the public Pictures directory comes from the platform API.
                // Older releases build the same path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Best of Dragon Wallpapers");
                } else {
                    picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +  File.separator + "Best of Dragon Wallpapers");
                }

                if (!picturesDir.exists()) {
                    // mkdirs also creates any missing parent folders.
                    picturesDir.mkdirs();
                }

                String targetUrl = picturesDir.getAbsolutePath();

                if (targetUrl != null) {
                    targetUrl = uniqueFileUrl(targetUrl, targetFileName, fileExtension);
                }

                File createdFile = null;
                if (targetUrl != null) {
                    contentUri = Uri.parse(targetUrl);

                    if (contentUri != null) {
                        createdFile =  new File(contentUri.getPath());
                    }
                }

                if (createdFile != null) {
                    try {
                        // openFd needs the asset to be stored uncompressed in the package.
                        // Otherwise it throws an IOException, which lands in the catch below and
                        // deletes the target file.
                        AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(fileName);
                        copyAssetToFile(assetDescriptor, createdFile);

                        // The scan broadcast lets the media database and gallery apps pick up the
                        // new file.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException iex) {
                        iex.printStackTrace();
                        createdFile.delete();
                    }
                }
            }
        }

        return contentUri;
    }

    private static String uniqueFileUrl(final String directory, final String theFilename, final String theExtension) {
        String filename = theFilename + theExtension;
        File file = new File(directory, filename);
        int num = 0;
        while (file.exists()) {
            filename = theFilename + ++num + theExtension;
            file = new File(directory, filename);
        }

        return "file://" + directory + File.separator + filename;
    }

    /**
     * Uses one of two routes. Below GINGERBREAD without attach-data support, it streams the asset
     * straight into WallpaperManager. Otherwise it copies the photo into Pictures, resolves a
     * MediaStore content URI and opens an ATTACH_DATA chooser, which lets the user pick the app
     * that applies it.
     */
    private void applyPhotoAsWallpaper(final int position) {
        if (wallpaperSupported) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperFallback.isAttachDataSupported())) {
                // Fallback wallpaper method
                final String assetUrl = this.getPhotoPath(position);

                if (assetUrl != "") {
                    try {
                        // Set before setStream so the WALLPAPER_CHANGED broadcast that follows is
                        // recognised and announced by WallpaperSetReceiver.
                        wallpaperPending = true;

                        InputStream srcStream = getResources().getAssets().open(assetUrl);

                        WallpaperManager manager = WallpaperManager.getInstance(this);
                        manager.setStream(srcStream);
                        srcStream.close();
                    } catch (IOException e) {
                        wallpaperPending = false;

                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }

                // Returns here, so the legacy route never falls through to the copy-and-chooser
                // route.
                return;
            }

            Uri contentUri = null;

            if (wallpaperSupported) {
                final String assetUrl = this.getPhotoPath(position);
                if (assetUrl != "") {
                    // wallpaperSupported is true at this point, so the copy is made under the
                    // "wallpaper" base name.
                    contentUri = copyPhotoToPictures(position, wallpaperSupported);
                    File createdFile = new File(contentUri.getPath());

                    // check for image already in media content provider
                    String absolutePath = createdFile.getAbsolutePath();
                    String[] mediaProjection = {MediaStore.Images.Media._ID};

                    // Looks for an existing MediaStore row whose _data path equals the copied
                    // file, so that a file already indexed (for example by the scan broadcast) is
                    // reused and not inserted twice.
                    Cursor mediaCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            mediaProjection, "_data=? ", new String[]{absolutePath}, null);

                    if (mediaCursor != null && mediaCursor.moveToFirst()) {
                        int idCol = mediaCursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int id = mediaCursor.getInt(idCol);
                        // Builds the row's content URI by appending its id, so id 42 gives
                        // EXTERNAL_CONTENT_URI followed by "/42".
                        contentUri = Uri.withAppendedPath(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (createdFile.exists()) {
                        // add file to Media Content Provider
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        // Adds a row holding only the file path; insert returns the content URI of
                        // the new row.
                        contentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } else {
                        // With no row and no file on disk there is nothing to offer, so the
                        // chooser below is skipped.
                        contentUri = null;
                    }
                    // Closes the cursor after all three branches have finished reading it.
                    if (mediaCursor != null) {
                        mediaCursor.close();
                    }

                    if (contentUri != null) {
                        final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(contentUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let whichever app the user picks open the MediaStore
                        // URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        // NEW_TASK is added to the chooser intent itself, so it launches in its
                        // own task.
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException ex) {
                            // Use fallback method
                            if (WallpaperFallback.isLegacyPickerAvailable()) {
                                WallpaperFallback.showLegacyPicker(this);
                            } else {
                                try {
                                    if (assetUrl != "") {
                                        try {
                                            // Same direct WallpaperManager route as the
                                            // pre-GINGERBREAD branch, used only when no app
                                            // handles ATTACH_DATA and no legacy picker exists.
                                            wallpaperPending = true;

                                            InputStream srcStream = getResources().getAssets().open(assetUrl);

                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(srcStream);
                                            srcStream.close();
                                        } catch (IOException e) {
                                            wallpaperPending = false;

                                            Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                            toast.show();
                                        }
                                    }
                                    return;
                                } catch (NullPointerException npe) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Set to 2 before each permission request; onRequestPermissionsResult handles that value in
     * its case 2.
     */
    private int permissionRequestCode;

    /**
     * If WRITE_EXTERNAL_STORAGE is already granted, applies the current page as wallpaper at once.
     * Otherwise it requests the permission, first showing a rationale dialog when the platform
     * asks for one. The result then arrives in onRequestPermissionsResult.
     */
    private void requestWritePermissionAndSetWallpaper() {
        this.permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final DialogInterface.OnClickListener requestClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Both dialog buttons share this listener, and only the positive button
                        // goes on to request the permission.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            //noinspection NullableProblems
                            ActivityCompat.requestPermissions(Gallery118824_Content.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                };

                final String message = getString(R.string.file_save_permission_request);
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, requestClickListener).setNegativeButton(android.R.string.cancel, requestClickListener);
                final AlertDialog alert = builder.create();
                alert.show();

            } else {
                // No explanation needed, we can request the permission.

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
            }
        } else {
            // Permission has already been granted
            final int position = pager.getCurrentItem();
            applyPhotoAsWallpaper(position);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            // The page is read when the result arrives, so if the user swiped while the permission
            // prompt was open, the page now showing is used.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    final int position = pager.getCurrentItem();
                    applyPhotoAsWallpaper(position);
                }

                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Shows the success toast only while wallpaperPending is true, so changes made through the
     * chooser or by other apps are not reported. It then clears the flag, so one direct set gives
     * at most one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (wallpaperPending) {
                final int message = R.string.wallpaper_set_successfully;
                final Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
                toast.show();

                wallpaperPending = false;
            }
        }
    }

    /**
     * Reads the page count from the photo files array. getItem indexes the titles and captions
     * arrays by the same position, so each of those needs at least as many entries as the files
     * array.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by page position. The references are weak so the map does not keep fragments alive
         * after the adapter lets go of them.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            Resources resources = Gallery118824_Content.this.getResources();
            String[] photoFiles = resources.getStringArray(R.array.Gallery118824_photo_files);

            return photoFiles.length;
        }

        @Override
        public Fragment getItem(final int position) {
            Resources resources = Gallery118824_Content.this.getResources();
            if (resources != null) {
                String[] photoFiles = resources.getStringArray(R.array.Gallery118824_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery118824_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery118824_photo_captions);

                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    // Builds the same gallery path as getPhotoPath, without its check for an empty
                    // entry.
                    String fileName = "Gallery118824/gallery_720290_660614_118824" + "/" + photoFiles[position];
                    String title = photoTitles[position];
                    String caption = photoCaptions[position];

                    // Reads the caption flag when the page is created, so new pages match the
                    // current toggle.
                    return PhotoViewerFragment.newInstance(fileName, title, caption, captionsVisible, imageLoader);
                }
            }

            return null;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The superclass returns the fragment it already holds for this position or a newly
            // created one; each call records the current result in the map.
            Object createdObject = super.instantiateItem(container, position);
            if (createdObject != null) {
                final PhotoViewerFragment createdFragment = (PhotoViewerFragment) createdObject;
                final WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);

                if (fragmentRef != null) {
                    // Clears the old reference before replacing it, so the map holds one live
                    // reference per position.
                    fragmentRef.clear();
                }

                fragmentRefs.put(position, new WeakReference<Fragment>(createdFragment));
            }

            return createdObject;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            super.destroyItem(container, position, object);

            // The key stays in the map, but a cleared reference returns null, so the captions loop
            // in onOptionsItemSelected skips this page.
            final WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }

    }
}
