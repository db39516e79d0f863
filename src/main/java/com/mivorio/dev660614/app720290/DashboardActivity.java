/*
 * Base activity for dashboard screens whose subclasses decide, through two abstract flags, whether
 * the action bar is hidden and whether a content ad is placed in the contentAdLayout view. When
 * the action bar stays visible, onCreate also resolves the activity's index through
 * MenuActionHandler. The options menu inflates a shared layout and appends a share item. Selecting
 * share starts the share intent, and every other item goes to MenuActionHandler before falling
 * back to the default handling.
 */
package com.mivorio.dev660614.app720290;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * -1 means unresolved; the index is only looked up when the action bar is shown, and a value
     * already set is kept.
     */
    int activityIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (shouldHideActionBar()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
        } else {
            if (activityIndex == -1) {
                // Find this activity's position among the app's activities; stays -1 if absent.
                activityIndex = MenuActionHandler.resolveSourceId(this);
            }
        }
        if (shouldShowContentAd()) {
            LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
            AdManager.showContentAd(this, contentAdLayout);
        }

        // Runs on every creation, whether or not a content ad was shown.
        AdManager.onActivityCreated();
    }


    private ImageView backgroundImage = null;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // Added in code after the inflated items, and always shown as an action with the share
        // icon.
        MenuItem shareMenuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }

        return super.onCreateOptionsMenu(menu);
    }

    protected abstract boolean shouldHideActionBar();

    protected abstract boolean shouldShowContentAd();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.share) {
            startActivity(FeatureCheck.createShareIntent(this));
            return true;
        }
        // handleMenuItem returns false for items it does not handle, and those reach the default
        // handling.
        if (!MenuActionHandler.handleMenuItem(this, item)) {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }



}
