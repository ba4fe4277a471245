package com.zalvirel.workout.plugin;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.dailyexercises.fullbody.workout.R;
import com.prolificinteractive.materialcalendarview.b_2;
import com.prolificinteractive.materialcalendarview.j;
import com.prolificinteractive.materialcalendarview.k;

/**
 * Applies one selector drawable to calendar days.
 */
public class SelectorDecorator implements j {

    private final Drawable selectorDrawable;

    public SelectorDecorator(Activity context) {
        selectorDrawable = context.getResources().getDrawable(R.drawable.my_selector);
    }

    @Override
    public boolean a(b_2 day) {
        // Answers true for every day passed in.
        return true;
    }

    @Override
    public void a(k view) {
        // The same drawable instance is handed to every view given.
        view.b(selectorDrawable);
    }
}
