package com.zalvirel.workout.myBase;

import android.view.MenuItem;
import android.view.Window;

import com.dailyexercises.fullbody.workout.R;

/**
 * The app's activities start here: the intent is read before the layout, and the toolbar gets a
 * back arrow where a screen asks for one.
 */
public abstract class MyBaseActivity extends MyAbstractActivity {

    @Override
    public void initBeforeLayout() {
        if (!useActionBar()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        loadPlanFromIntent();
    }

    public void loadPlanFromIntent() {
    }

    protected boolean useActionBar() {
        return true;
    }

    protected boolean shouldShowBack() {
        return false;
    }

    @Override
    public void setupToolbar() {
        if (shouldShowBack()) {
            toolbar.setNavigationIcon(R.mipmap.ic_back);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's back arrow arrives as android.R.id.home once it is the action bar.
        if (item.getItemId() == android.R.id.home && shouldShowBack()) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initData() {
    }
}
