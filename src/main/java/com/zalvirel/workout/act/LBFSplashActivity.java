/*
 * Routes each launch. While sp_is_first is unset or true it opens LBFSettingBasicActivity, which
 * stores false after a confirmed setup; otherwise it opens LBFHomeActivity.
 */
package com.zalvirel.workout.act;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.util.AppHelper;
import com.zalvirel.workout.myBase.MyBaseActivity;

public class LBFSplashActivity extends MyBaseActivity {

    private boolean isFirst;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);


        isFirst = AppHelper.getBooleanWithDefault(this,
                "sp_is_first",
                true);

        if (isFirst) {
            startActivity(new Intent(this, LBFSettingBasicActivity.class));
            // Finishing in both branches keeps back from the next screen from returning to the
            // splash.
            finish();
        } else {
            startActivity(new Intent(this, LBFHomeActivity.class));
            finish();
        }
    }

    @Override
    protected boolean shouldShowBack() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash_layout;
    }

}
