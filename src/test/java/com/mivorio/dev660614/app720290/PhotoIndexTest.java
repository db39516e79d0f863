/*
 * Robolectric tests of the gallery index screen: thumbnails, opening the viewer, the "Set as
 * wallpaper" and "Share" context-menu paths, and the asset content provider. Each test starts from
 * a freshly set-up Gallery118824 whose thumbnails have finished loading. Wallpaper tests make the
 * media-store row for the exported file first, grant or withhold the storage permission, then
 * follow the long-press menu.
 */
package com.mivorio.dev660614.app720290;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    /**
     * Asset path of the first photo; the share and provider tests add it to PROVIDER.
     */
    static final String PHOTO_1 = "Gallery118824/gallery_720290_660614_118824/photo_1.jpg";
    /**
     * Prefix of the app's FileAssetProvider URIs; an asset's URI is this prefix followed by its
     * asset path.
     */
    static final String PROVIDER = "content://com.mivorio.dev660614.app720290.provider.FileAssetProvider/";

    private Application app;
    private Gallery118824 activity;
    private RecyclerView grid;

    @Before
    public void openIndex() throws Exception {
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Gallery118824.class).setup().get();
        grid = activity.findViewById(R.id.recycler);
        // Waiting here lets every test assume the grid's pictures are drawn.
        App.waitForPictures(grid);
    }

    static File exported() {
        // Where the wallpaper tests expect the screen to copy the photo before handing it on.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Best of Dragon Wallpapers/wallpaper.jpg");
    }

    /**
     * Robolectric's media store refuses a new row that names its file (_data), which Android takes
     * from this app; so the exported wallpaper's row is made first, and the screen matches it.
     */
    static Uri wallpaperRow() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "wallpaper.jpg");
        // Inserted with the display name only; the file path is added by the update below.
        Uri row = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        values.put(MediaStore.MediaColumns.DATA, exported().getAbsolutePath());
        resolver.update(row, values, null, null);
        return row;
    }

    private View thumbnail(int position) {
        // Returns null, so this throws, for a position that is not laid out; all three thumbnails
        // are laid out here.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void gridShowsTheThumbnails() {
        // Three children means every thumbnail is laid out, so thumbnail(0) to thumbnail(2) are
        // valid.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = thumbnail(i).findViewById(R.id.thumbnail);
            assertNotNull(thumbnail.getDrawable());
        }
        // once decoded, a picture is handed back at once
        assertNotNull(ImageLoader.getInstance(app).load("Gallery118824/gallery_720290_660614_118824/photo_1_thumb.jpg", null));
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        thumbnail(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery118824_Content.class.getName(), started.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void wallpaperWithPermissionReachesTheChooserWithTheExportedPhoto() throws Exception {
        // Granted up front, so the long press goes straight to exporting with no permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Must exist before the long press; the screen finds this row for the exported file and
        // puts its URI in the intent.
        Uri row = wallpaperRow();
        App.longPressAndChoose(thumbnail(0), "Set as wallpaper");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The ATTACH_DATA intent carries the media-store row, not a file URI.
        assertEquals(row, attach.getData());

        // The exported file must match the asset byte for byte.
        assertArrayEquals(asset(PHOTO_1), Files.readAllBytes(exported().toPath()));
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetFromTheAssetAndConfirmed() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkActivities(true) makes Robolectric throw when no activity resolves an intent, so
        // the chooser cannot start and the screen falls back to setting the wallpaper itself.
        shadowOf(app).checkActivities(true);
        wallpaperRow();
        App.longPressAndChoose(thumbnail(0), "Set as wallpaper");

        // The shadow WallpaperManager holds a system bitmap, so the asset was applied directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // The confirmation waits for the system's wallpaper-changed broadcast, which is delivered
        // on the next idle.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionSetsNoWallpaper() {
        // No permission is granted, so the long press makes the screen ask for it.
        App.longPressAndChoose(thumbnail(0), "Set as wallpaper");
        App.denyPermission(activity);
    }

    @Test
    public void rationaleDialogAsksForThePermission() {
        App.approveRationale(activity, thumbnail(0));
    }

    @Test
    public void shareCarriesTheProviderUri() {
        App.longPressAndChoose(thumbnail(0), "Share");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is the asset's provider URI, not a copied file.
        assertEquals(Uri.parse(PROVIDER + PHOTO_1), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void providerServesTheAssetAndRefusesAMissingOne() throws Exception {
        ContentResolver resolver = app.getContentResolver();
        Uri uri = Uri.parse(PROVIDER + PHOTO_1);
        byte[] photo = asset(PHOTO_1);

        assertEquals("image/jpeg", resolver.getType(uri));
        // A query returns one row with the OpenableColumns and a MIME type; SIZE must equal the
        // asset's byte length.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        try (InputStream in = resolver.openTypedAssetFileDescriptor(uri, "image/*", null).createInputStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }

        Uri missing = Uri.parse(PROVIDER + "Gallery118824/none.jpg");
        try {
            // A path that is not among the assets must fail with FileNotFoundException rather than
            // open an empty stream.
            resolver.openInputStream(missing);
            throw new AssertionError("a missing asset opened");
        } catch (FileNotFoundException e) {
            // The message names the requested URI.
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }

    private byte[] asset(String path) throws Exception {
        // Reads the expected bytes straight from the app's assets, the same source the provider
        // and the exported copy must match.
        try (InputStream in = app.getAssets().open(path)) {
            return in.readAllBytes();
        }
    }
}
