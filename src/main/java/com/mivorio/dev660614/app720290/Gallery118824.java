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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery118824 extends MivorioActivity implements OnPhotoClickListener {

    private static boolean shareSupported = true;
    /**
     * Fixed once, when the class loads. The static flags are also read by the static holder class,
     * which has no activity reference.
     */
    private static boolean wallpaperSupported = !FeatureCheck.isRestricted();
    private static MivorioActivity.AdPolicy adPolicy = new AdPolicy();
    GalleryAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    int permissionRequestCode;
    private int pendingPosition;
    int sourceId = -1;
    private int cachedPosition = -1;
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int columnWidth = 0, columnCount = 0;
    //Layout mode - 0 = linear, 1 = grid
    private int layoutMode = 1;

    /**
     * Copies the image asset at the given position into the public pictures folder and asks the media scanner to pick it up.
     *
     * @param position    Zero-based index of the image in the file list
     * @param asWallpaper whether the exported file should be named "wallpaper"
     * @return the file URI of the exported image, or null if there is no image at the position
     */
    private Uri exportImageToPictures(int position, boolean asWallpaper) {
        String assetPath = getAssetPath(position);
        File exportFile = null;
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String name = assetUri.getLastPathSegment();
                String extension = name.substring(name.lastIndexOf("."));
                if (asWallpaper) {
                    if (name != null && !"".equals(name)) {
                        // Wallpaper exports keep the source extension but use a fixed name.
                        // Repeated exports therefore become wallpaper1, wallpaper2 and so on.
                        name = "wallpaper";
                    } else {
                        name = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (name == null || "".equals(name)) {
                    name = "image";
                    extension = ".jpg";
                }
                File directory;
                // Froyo and later ask the platform for the public pictures folder. Earlier
                // versions build the same path by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Best of Dragon Wallpapers");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                            + File.separator + "Best of Dragon Wallpapers");
                }
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String exportPath = directory.getAbsolutePath();
                if (exportPath != null) {
                    exportPath = makeUniqueFileUrl(exportPath, name, extension);
                }
                Uri exportUri;
                if (exportPath != null) {
                    exportUri = Uri.parse(exportPath);
                    if (exportUri != null) {
                        exportFile = new File(exportUri.getPath());
                    }
                } else {
                    exportUri = null;
                }
                if (exportFile != null) {
                    try {
                        copyAsset(getResources().getAssets().openFd(assetPath), exportFile);
                        // The media scanner is asked to index the new file so it shows up in
                        // galleries.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        exportFile.delete();
                    }
                }
                // The export URI is returned even when the copy threw; the partial file is
                // deleted, so the caller finds no file to offer.
                return exportUri;
            }
        }
        return null;
    }

    /**
     * Builds a file URL in the given directory whose file does not exist yet, adding a counter to the name if needed.
     */
    private static String makeUniqueFileUrl(String directory, String name, String extension) {
        String fileName = name + extension;
        File file = new File(directory, fileName);
        int counter = 0;
        // The first candidate is name + extension; collisions try name1, name2 and so on. For
        // example, if wallpaper.jpg and wallpaper1.jpg exist, the result uses wallpaper2.jpg. The
        // loop only ends on a name with no existing file.
        while (file.exists()) {
            counter++;
            fileName = name + counter + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }

    /**
     * Copies the content of the asset into the given file.
     */
    private static void copyAsset(AssetFileDescriptor descriptor, File file) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(file));
            int read;
            // read returns -1 at end of stream, and each write covers only the bytes actually
            // read.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrown after logging so the caller's catch decides what to do.
            throw e;
        } finally {
            // An exception thrown while closing replaces any exception from the copy itself.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Gets the package-relative URL of the specified image asset.
     *
     * @param position Zero-based index of the image in the file list (also the order the images appear in the index)
     * @return the asset path, or an empty string if no file is set for the position
     */
    private String getAssetPath(int position) {
        String[] imageFiles = getResources().getStringArray(R.array.Gallery118824_photo_files);
        // An empty entry in the array means no image is set for that position.
        if (!"".equals(imageFiles[position])) {
            return "Gallery118824/gallery_720290_660614_118824/" + imageFiles[position];
        }
        return "";
    }

    /**
     * Sets the image at the given position as wallpaper.
     * On older platforms the image is set directly. Otherwise it is exported to the pictures folder and offered
     * to a "Set as" chooser; if no activity can handle that, the wallpaper fallback is opened when available,
     * else the image is set directly.
     *
     * @param position Zero-based index of the image in the file list
     */
    private void applyWallpaper(final int position) {
        //exit if we don't support wallpapers
        if (!wallpaperSupported) {
            return;
        }
        // On older platforms the wallpaper is set straight from the asset stream, with no export
        // or media store entry. The pending flag is raised before setStream so the change
        // broadcast can report success, and lowered on failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.isAttachDataSupported()) {
            String assetUrl = getAssetPath(position);
            if (assetUrl != "") {
                try {
                    wallpaperPending = true;
                    InputStream in = getResources().getAssets().open(assetUrl);
                    WallpaperManager.getInstance(Gallery118824.this).setStream(in);
                    in.close();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery118824.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        } else if (wallpaperSupported) {
            String assetUrl = getAssetPath(position);
            if (assetUrl != "") {
                //a file was specified, so we are good to go
                Uri file = exportImageToPictures(position, wallpaperSupported);
                File exportedFile = new File(file.getPath());
                //try to find the image in the media store...
                Uri exportedUri = null;
                String filePath = exportedFile.getAbsolutePath();
                // The media store is matched on the DATA column, which holds the absolute file
                // path of the export.
                Cursor cursor = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media._ID},
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[]{filePath}, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int id = cursor.getInt(cursor
                            .getColumnIndex(MediaStore.Images.Media._ID));
                    exportedUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                } else {
                    //not in the media store yet, so add it ourselves
                    if (exportedFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        exportedUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (exportedUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(exportedUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The chooser target reads the media store URI, so read and write access are
                    // granted with the intent.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        //Launch the intent
                        startActivity(chooser);
                    } catch (final ActivityNotFoundException e) {
                        //something went wrong, let's fall back to another mechanism if specified
                        if (WallpaperFallback.isLegacyPickerAvailable()) {
                            WallpaperFallback.showLegacyPicker(this);
                        } else {
                            //no fallback is specified, let's do it the old fashioned way
                            try {
                                if (assetUrl != "") {
                                    wallpaperPending = true;
                                    InputStream in = getResources().getAssets().open(assetUrl);
                                    WallpaperManager.getInstance(Gallery118824.this).setStream(in);
                                    in.close();
                                }
                            } catch (IOException exx) {
                                wallpaperPending = false;
                                Toast.makeText(Gallery118824.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException ex) {
                                //nothing we can do here
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a chooser for sharing the image at the given position, or returns null if there is no image.
     */
    private Intent getShareIntent(int position) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpeg");
        String assetUrl = getAssetPath(position);
        if (assetUrl != "") {
            // Sharing goes through the app's content provider straight from the assets. That is
            // why the share action asks for no storage permission and exports no file.
            shareIntent.putExtra(Intent.EXTRA_STREAM,
                    Uri.parse("content://com.mivorio.dev660614.app720290.provider.FileAssetProvider/" + assetUrl));
            return Intent.createChooser(shareIntent, getString(R.string.share_using));
        }
        return null;
    }

    @Override
    public final void onPhotoSelected(int position) {
        try {
            // The content activity is looked up by name. If that class is absent, a tap on a
            // thumbnail does nothing.
            Class content = Class.forName("com.mivorio.dev660614.app720290.Gallery118824_Content");
            Intent intent = new Intent(this, content);
            //this flag has the OS reuse the activity if it exists on the stack as opposed to creating a new one
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The key must match what the receiving activity reads to pick the photo.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(Gallery118824.this, intent);
        } catch (ClassNotFoundException e) {
            //nothing to do...
        }
    }

    @Override
    protected final boolean isActionBarPinned() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getContentType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery118824_activity_title);
    }

    @Override
    protected final boolean shouldShowAds() {
        return adPolicy.shouldShow(this, "none");
    }

    @Override
    protected final void setLayout() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void loadBannerAd() {
        super.loadBannerAd();
        AdManager.showBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();
        //When an item is selected, the position is placed in the item id field.
        //This allows item groups to tell the menu actions apart.
        if (position != -1) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share.
            // Group 2 is consumed without doing anything.
            switch (item.getGroupId()) {
                case 1:
                    if (wallpaperSupported) {
                        //can't proceed with this option if we don't support wallpapers
                        permissionRequestCode = 2;
                        pendingPosition = position;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is shown, the request is only made if the user
                            // presses the positive button. The method returns here either way.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery118824.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                                break;
                                        }
                                    }
                                };
                                new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                return true;
                            }
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        } else {
                            applyWallpaper(position);
                        }
                    }
                    return true;
                case 2:
                    return true;
                case 3:
                    if (shareSupported) {
                        Intent shareIntent = getShareIntent(position);
                        //Launch the intent
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy; the two must stay paired.
        // Unregistering a receiver that was never registered throws IllegalArgumentException.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        // -1 marks a source id not yet resolved, so it is only resolved once per instance.
        if (sourceId == -1) {
            sourceId = MenuActionHandler.resolveSourceId(this);
        }
        setupActivity();
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            //Get the dimensions of the screen in the current orientation
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // The cast to double compares against the fractional quotient, so any leftover width
            // rounds the column count up. Columns then shrink to fill the row instead of leaving a
            // gap.
            if (columnCount < (double) display.getWidth() / columnWidth) {
                columnCount++;
            }
            //Now calculate the actual width we want the columns to be - this has to be the same for the number of columns we use
            columnWidth = display.getWidth() / columnCount;
            // the items have a fixed size, so we can improve performance a bit
            recyclerView.setHasFixedSize(true);
            // pick the layout manager for the configured layout mode
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new GalleryAdapter(this, columnWidth, this);
            // The spacing decoration only applies in grid mode.
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
            }
            recyclerView.setAdapter(adapter);
        }
        AdManager.showBanner(this, (LinearLayout) findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the wallpaper request code is handled here; anything else goes to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, so set the wallpaper
                    applyWallpaper(pendingPosition);
                }
                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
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
     * Item count comes from the photo index array. Clicks and menu actions report adapter
     * positions that the activity uses for the photo file array.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private int thumbnailSize;
        private OnPhotoClickListener listener;
        Resources resources;
        String[] photoFiles;
        int indexFilesResId = R.array.Gallery118824_photo_index_files;

        public GalleryAdapter(Context context, int thumbnailSize, OnPhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(indexFilesResId);
            //Used by the thumbnail adapter to fit the incoming bitmap to the view
            this.thumbnailSize = thumbnailSize;
            //save the click listener for later
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            //Get the holder
            final ThumbnailHolder tHolder = (ThumbnailHolder) holder;
            if (tHolder != null && tHolder.thumbnail != null) {
                //load image
                final String url = "Gallery118824/gallery_720290_660614_118824/" + photoFiles[position];
                final ThumbnailTask task = new ThumbnailTask(tHolder.thumbnail, url);
                // The tag records which url this view is waiting for. It is cleared when the
                // loader returns a bitmap straight away, so no pending result is tied to the view.
                tHolder.thumbnail.setTag(url);
                BitmapDrawable loaded = imageLoader.load(url, task);
                if (loaded != null) {
                    tHolder.thumbnail.setImageDrawable(loaded);
                    tHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //Creates the holder
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            // thumbnailSize is the computed column width, so every thumbnail is a square that
            // fills one column.
            return new ThumbnailHolder(v, thumbnailSize, listener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            public ThumbnailHolder(View v, int thumbnailSize, OnPhotoClickListener listener) {
                super(v);
                this.listener = listener;
                //set the click listener now
                itemView.setOnClickListener(this);
                //Set the context menu if we have wallpaper or sharing support
                if (wallpaperSupported || shareSupported) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                //Get the ImageView of interest
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    //resize the layout to fill the specified size
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(params);
                }

            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // getAdapterPosition can be -1 while the list is changing layout. That value
                // becomes the menu item id, which onContextItemSelected skips.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperSupported) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareSupported) {

                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // The broadcast arrives for any wallpaper change. The toast is shown only while a set
            // started here is pending, and the flag is cleared so one set gives one toast. The
            // chooser path never sets the flag.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
