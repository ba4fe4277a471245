package com.zalvirel.workout.act;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.adapter.FragmentItemAdapter;
import com.zalvirel.workout.fragment.BmiReportFragment;
import com.zalvirel.workout.fragment.ChallengeFragment;
import com.zalvirel.workout.fragment.PlanFragment;
import com.zalvirel.workout.myBase.MyBaseActivity;
import com.zalvirel.workout.plugin.RemoveADDialog;
import com.zalvirel.workout.util.WorkoutStats;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: Plan, Challenge and Report tabs on a ViewPager, and a toolbar menu to
 * Settings, Reminders and the remove-ads dialog.
 */
public class LBFHomeActivity extends MyBaseActivity {

    private ViewPager viewPager;
    private View[] tabs;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_layout;
    }

    @Override
    public void initViews() {
        viewPager = findViewById(R.id.home_viewPager);
        tabs = new View[]{findViewById(R.id.home_tab_plan), findViewById(R.id.home_tab_challenge),
                findViewById(R.id.home_tab_report)};

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new PlanFragment());
        fragments.add(new ChallengeFragment());
        fragments.add(new BmiReportFragment());
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(new FragmentItemAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabs.length; i++) {
            final int position = i;
            tabs[i].setOnClickListener(v -> viewPager.setCurrentItem(position));
        }
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        WorkoutStats.checkAndShow(this);
        WorkoutStats.showResidentNotification(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            startActivity(new Intent(this, LBFSettingsActivity.class));
        } else if (id == R.id.menu_reminder) {
            startActivity(new Intent(this, LBFReminderActivity.class));
        } else if (id == R.id.menu_remove_ad) {
            new RemoveADDialog(this).show();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
