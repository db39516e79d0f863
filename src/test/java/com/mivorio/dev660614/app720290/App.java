/*
 * Robolectric helpers shared by the tests. The tests drive the main looper by hand, so each helper
 * idles it after actions whose results are posted, such as picture deliveries and dialog clicks.
 * The permission helpers assume a screen whose "Set as wallpaper" entry asks for
 * WRITE_EXTERNAL_STORAGE with request code 2.
 */
package com.mivorio.dev660614.app720290;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Test helpers: the launcher's intent as Android builds it, waiting for pictures, and a person's
 * long press on a view followed by a tap on a context-menu entry.
 */
final class App {

    static Intent launchIntent() {
        // The MAIN/LAUNCHER intent a home launcher would send, so the activity starts as it would
        // from the home screen.
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Waits until no picture under root is still loading: a loading view's tag names its path.
     */
    static void waitForPictures(View root) throws InterruptedException {
        // At most 200 rounds of 25 ms, about five seconds, before the test fails.
        for (int i = 0; i < 200; i++) {
            // Runs posted main-thread work, which is where decoded pictures arrive.
            shadowOf(Looper.getMainLooper()).idle();
            if (!loading(root)) {
                return;
            }
            Thread.sleep(25);
        }
        fail("pictures still loading");
    }

    private static boolean loading(View view) {
        // A non-null tag on an ImageView is the pending-load marker that ThumbnailTask checks and
        // clears.
        if (view instanceof ImageView && view.getTag() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (loading(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    static void longPressAndChoose(View view, String entry) {
        // performLongClick returns true only when something handled it, here the context menu
        // registered on the view.
        assertTrue(view.performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter entries = menu.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            // Entries are matched by their exact title; the dialog's adapter items are MenuItems.
            if (entry.equals(((MenuItem) entries.getItem(i)).getTitle().toString())) {
                // A null view is accepted here; the list needs only the position and id.
                menu.getListView().performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no context-menu entry " + entry);
    }

    /**
     * Long-presses for the wallpaper where Android wants a rationale: no request until the
     * rationale's positive button, then the screen's request (code 2).
     */
    static void approveRationale(Activity activity, View view) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        longPressAndChoose(view, "Set as wallpaper");
        // With a rationale wanted, the long press must not request the permission yet.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        // The rationale is an AppCompat dialog, unlike the platform dialog used for the context
        // menu.
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    /**
     * The screen has asked for the storage permission; denied, it starts nothing.
     */
    static void denyPermission(Activity activity) {
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Takes that request off the started-activity queue, so the check below sees only what the
        // denial itself starts.
        shadowOf(activity).getNextStartedActivity(); // Android's permission request

        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
