/*
 * Robolectric tests of the launcher screen and shared pieces: the activity list and a tap on it,
 * the share item, showAdThen without an ad, the Up item, and ColumnGridLayoutManager's column
 * count. Screens are built with setup(), which takes them through create, start and resume so that
 * menus and lists are ready.
 */
package com.mivorio.dev660614.app720290;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    private MainActivity launch() {
        Intent intent = App.launchIntent();
        // Passing the launch intent makes getIntent() match what a home launcher sends.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void listsTheGalleryAndATapOpensIt() {
        MainActivity activity = launch();
        RecyclerView list = activity.findViewById(R.id.recycler);
        // One row means R.array.activity_000_classes lists a single activity.
        assertEquals(1, list.getChildCount());
        TextView entry = (TextView) list.getChildAt(0);
        // The text is the manifest label, not the raw class entry.
        assertEquals("Gallery", entry.getText().toString());

        entry.performClick();
        // Robolectric records the start without running it; it appears at once because, with no
        // ad, showAdThen runs the action straight away.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery118824.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void shareItemSharesTheAppName() {
        MainActivity activity = launch();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The app_name string is the shared text.
        assertEquals("Photo Gallery", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showAdThenRunsItsActionOnceWithoutAnAd() {
        final int[] runs = {0};
        boolean adShown = AdManager.getInterstitialHelper().showAdThen(new Runnable() {
            @Override
            public void run() {
                runs[0]++;
            }
        });
        // With no ad loaded, showAdThen reports false and runs the action exactly once, at once.
        assertFalse(adShown);
        assertEquals(1, runs[0]);
    }

    @Test
    public void upItemClosesTheGallery() {
        Gallery118824 gallery = Robolectric.buildActivity(Gallery118824.class).setup().get();
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        // MenuActionHandler handled the Up item by calling finish.
        assertTrue(gallery.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void gridWidensItsColumnsToSuitTheListWidth() {
        // The layout manager's own example: 1080 px wide, reference width 720, two asked for.
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(list.getContext(), 2);
        list.setLayoutManager(manager);
        manager.onAttachedToWindow(list); // no width yet: counts again after the layout
        list.layout(0, 0, 1080, 100);
        list.getViewTreeObserver().dispatchOnGlobalLayout();
        // 360 dp at density 2 is 720 px, and scaling the two columns asked for by 1080 / 720 gives
        // 3.
        assertEquals(3, manager.getSpanCount());
        // Each attach starts again from the two asked for, not from the count computed before.
        manager.onAttachedToWindow(list);
        manager.onAttachedToWindow(list);
        assertEquals(3, manager.getSpanCount());
    }
}
