package com.mivorio.dev660614.app720290;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: the launcher's intent, as Android builds it, and a layout pass for a view.
 */
final class App {

    static Intent launchIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
    }
}
