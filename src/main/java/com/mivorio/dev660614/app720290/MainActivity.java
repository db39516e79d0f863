/*
 * Sets up the inherited dashboard through its hooks: the action bar is shown and not pinned, there
 * is a content ad slot, and the app name is the title.
 */
package com.mivorio.dev660614.app720290;

/**
 * The launcher: the dashboard with its action bar and content ad slot shown.
 */
public class MainActivity extends DashboardActivity {

    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return true;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    @Override
    protected boolean shouldShowAds() {
        // False, so MivorioActivity.onCreate never calls loadBannerAd for this screen.
        return false;
    }

    @Override
    protected String getContentType() {
        return "Dashboard";
    }

    @Override
    protected boolean isActionBarPinned() {
        return false;
    }
}
