/*
 * Robolectric tests for the Gallery118824_Content photo pager, each opened at the third photo. The
 * @Before method builds the activity and waits through App.waitForPictures before any test reads a
 * page. Pages are reached through the adapter's fragmentRefs, so a test can only read pages whose
 * fragment the adapter still holds. The tests check the shown title and caption, the wallpaper and
 * share flows through a chooser, the permission paths, and that hiding captions persists across
 * recreation.
 */
package com.mivorio.dev660614.app720290;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * Asset of the page at position 2. It serves both as the source bytes the wallpaper export is
     * compared with and as the path appended to PhotoIndexTest.PROVIDER for the share URI.
     */
    private static final String PHOTO_3 = "Gallery118824/gallery_720290_660614_118824/photo_3.jpg";

    private Application app;
    private ActivityController<Gallery118824_Content> controller;
    private Gallery118824_Content activity;

    @Before
    public void openAtTheThirdPhoto() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The index is zero-based, so 2 opens the third photo, the one PHOTO_3 names.
        Intent intent = new Intent(app, Gallery118824_Content.class).putExtra("index_position", 2);
        // setup() takes the activity through create, start and resume, so the pager and its first
        // fragments exist before the wait below.
        controller = Robolectric.buildActivity(Gallery118824_Content.class, intent).setup();
        activity = controller.get();
        App.waitForPictures(activity.pager);
    }

    private View page(int position) {
        // Any missing entry, cleared reference or fragment without a view ends in a
        // NullPointerException rather than a null page.
        return activity.pagerAdapter.fragmentRefs.get(position).get().getView();
    }

    @Test
    public void opensAtTheGivenPhotoWithItsTitle() {
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals("Red triangle", ((TextView) page(2).findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A dark triangle on red.", ((TextView) page(2).findViewById(R.id.photo_caption)).getText().toString());
        assertNotNull(((ImageView) page(2).findViewById(R.id.photo)).getDrawable());
    }

    @Test
    public void wallpaperItemReachesTheChooserWithTheShownPhoto() throws Exception {
        // Granting the permission before the click lets the activity go straight to exporting
        // instead of asking. The denial and rationale tests below cover the other paths.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Uri row = PhotoIndexTest.wallpaperRow();
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);

        // The started activity is a chooser, and the real ACTION_ATTACH_DATA intent travels inside
        // it as EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(row, attach.getData());
        try (InputStream photo = app.getAssets().open(PHOTO_3)) {
            // The exported file must equal the asset byte for byte, so any re-encoding or scaling
            // of the photo fails here.
            assertArrayEquals(photo.readAllBytes(), Files.readAllBytes(PhotoIndexTest.exported().toPath()));
        }
    }

    @Test
    public void deniedPermissionSetsNoWallpaper() {
        // No permission is granted in this test, so the click leads to a request. The test makes
        // no assertion itself and leaves any check to App.denyPermission.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        App.denyPermission(activity);
    }

    @Test
    public void rationaleDialogAsksForThePermission() {
        App.approveRationale(activity, page(2).findViewById(R.id.photo));
    }

    @Test
    public void longPressSharesTheShownPhoto() {
        App.longPressAndChoose(page(2).findViewById(R.id.photo), "Share");
        // Sharing also goes through a chooser. The expected stream URI is PROVIDER followed by the
        // asset path of the third photo.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.parse(PhotoIndexTest.PROVIDER + PHOTO_3), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void captionsToggleHidesThemAndSurvivesRecreation() throws Exception {
        Menu options = new RoboMenu(activity);
        // The menu is built by calling onCreateOptionsMenu directly so the presence of the
        // captions item can be checked.
        activity.onCreateOptionsMenu(options);
        assertNotNull(options.findItem(R.id.captions));
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.photo_captions).getVisibility());
        shadowOf(activity).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, page(2).findViewById(R.id.photo_captions).getVisibility());
        // Page 1 is an already created neighbour, so the toggle must reach every live page and not
        // only the shown one.
        assertEquals(View.GONE, page(1).findViewById(R.id.photo_captions).getVisibility());

        controller.recreate();
        // recreate() makes a new activity instance, so the field is reassigned and the pictures
        // are awaited again before pages are read. The expected position and hidden captions show
        // that both survive recreation.
        activity = controller.get();
        App.waitForPictures(activity.pager);
        assertEquals(2, activity.pager.getCurrentItem());
        assertEquals(View.GONE, page(2).findViewById(R.id.photo_captions).getVisibility());
    }
}
