/*
 * Feeds a pager from a list of ready-made fragments: getItem returns the fragment at the page
 * position and getCount the list size, so page indexes are list indexes.
 */
package com.zalvirel.workout.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentItemAdapter extends FragmentPagerAdapter {

    private List<Fragment> items;

    public FragmentItemAdapter(FragmentManager fm, List<Fragment> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
