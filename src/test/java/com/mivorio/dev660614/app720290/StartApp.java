/*
 * Prints every visible non-empty text of the launcher screen to standard output and saves a PNG of
 * it. The @Config qualifiers fix the screen at 360x640 dp and xhdpi, so the picture is the same
 * size on every run.
 */
package com.mivorio.dev660614.app720290;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host, as the README says (mvn test -Dtest=StartApp): launches the
 * activity that the manifest names as launcher, prints the texts its screen shows and writes a
 * picture of the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Intent intent = App.launchIntent();
        // The cast checks nothing, so a component that is not an Activity only fails later in
        // buildActivity. A launch intent without a component throws a NullPointerException here.
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        View screen = activity.getWindow().getDecorView();
        System.out.println("Launcher " + launcher.getSimpleName() + " shows:");
        printTexts(screen);

        // The size comes from the laid-out decor view: 360x640 dp at xhdpi (2 px per dp) gives
        // 720x1280 px. A view of zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // or FileOutputStream throws.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order. A view that is INVISIBLE or GONE skips its whole
     * subtree, and buttons print too because they are TextViews.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
