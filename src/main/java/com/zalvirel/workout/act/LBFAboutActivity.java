/*
 * Shows the about screen with the app's version name. The base activity takes the layout from
 * getLayoutId, initViews finds the version label and initData fills it, so initData needs
 * initViews to have run first.
 */
package com.zalvirel.workout.act;

import android.view.MenuItem;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.util.AppHelper;
import com.zalvirel.workout.myBase.MyBaseActivity;

public class LBFAboutActivity extends MyBaseActivity {

    private TextView versionText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about_layout;
    }

    @Override
    public void initViews() {
        versionText = (TextView) findViewById(R.id.version);
    }

    @Override
    public void initData() {
        versionText.setText(getResources().getString(R.string.version_name, AppHelper.getAppVersionName(this)));
    }

    @Override
    public void setupToolbar() {
        toolbar.setTitle(R.string.about);
        toolbar.setNavigationIcon(R.mipmap.ic_back);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation icon set in setupToolbar reports the id android.R.id.home, so tapping the
        // back arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
