/*
 * Static helpers for activities: one handles the Up menu item, the other finds a screen's position
 * in its own list of activity classes.
 */
package com.mivorio.dev660614.app720290;

import android.app.Activity;
import android.view.MenuItem;

public final class MenuActionHandler {

    /**
     * Handles the Up item by closing the screen; returns false for any other item.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        // android.R.id.home is the Up item that MivorioActivity.setupActionBar enables.
        if (item.getItemId() == android.R.id.home) {
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * The activity's index among its getActivityClasses(), or -1 when it is not listed. Entries are
     * relative to the app package, e.g. "X" matches the class "<package>.X".
     */
    public static int resolveSourceId(Activity activity) {
        // The activity must be a MivorioActivity, or this cast throws ClassCastException.
        String[] classNames = ((MivorioActivity) activity).getActivityClasses();
        for (int i = 0; i < classNames.length; i++) {
            // For example, entries {"A", "B"} and the class <package>.B give 1; only the first
            // match counts.
            if (activity.getClass().getName().equals(activity.getPackageName() + "." + classNames[i])) {
                return i;
            }
        }
        return -1;
    }
}
