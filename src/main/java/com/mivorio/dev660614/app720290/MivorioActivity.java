/*
 * The template for every screen. onCreate calls the abstract hooks in a fixed order: theme, then
 * layout, then title, then the banner if ads are allowed. Subclasses fill in these hooks. Menu
 * selections go to MenuActionHandler first, and AdPolicy decides from an ad type string whether
 * ads show.
 */
package com.mivorio.dev660614.app720290;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: applies the theme, sets the layout and title during onCreate and
 * loads the banner ad when the screen allows ads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate creates the window; set later, it would
        // not style the window decor.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so subclasses that look up views after their own
        // super.onCreate call find the layout in place.
        setLayout();
        setTitle(getActivityTitle());
        if (shouldShowAds()) {
            loadBannerAd();
        }
    }

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowAds();

    protected abstract void setLayout();

    protected abstract String getContentType();

    /**
     * Class names of the app's listed activities, relative to the app package.
     */
    public abstract String[] getActivityClasses();

    protected abstract boolean isActionBarPinned();

    /**
     * The app has no background image, so screens start from the unpinned plain theme.
     */
    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    public void loadBannerAd() {
    }

    protected void setupActivity() {
        setupActionBar();
    }

    /**
     * Shows the Up item, which MenuActionHandler handles.
     */
    protected void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up item is handled here first; any other item falls through to AppCompat's own
        // handling.
        return MenuActionHandler.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    public static class AdPolicy {
        /**
         * An ad type of "none" means the screen shows no ads.
         */
        public boolean shouldShow(Activity activity, String adType) {
            // A null ad type also counts as showing ads, since only the exact string "none" hides
            // them.
            return !"none".equals(adType);
        }
    }
}
