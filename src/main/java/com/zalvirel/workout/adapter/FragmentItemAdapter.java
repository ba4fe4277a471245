package com.zalvirel.workout.adapter;

import android.support.v4.app.i;
import android.support.v4.app.m;
import android.support.v4.app.q;

import java.util.List;

/**
 * Holds the caller's fragment list by reference and returns entries by position.
 */
public class FragmentItemAdapter extends q {

    private List<i> items;

    public FragmentItemAdapter(m fm, List<i> items) {
        super(fm);
        this.items = items;
    }

    @Override
    public i a(int position) {
        return items.get(position);
    }

    @Override
    public int b() {
        return items.size();
    }
}
