/*
 * Gives every day of a calendar view the same selection drawable, since shouldDecorate accepts all
 * days.
 */
package com.zalvirel.workout.plugin;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.dailyexercises.fullbody.workout.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class SelectorDecorator implements DayViewDecorator {

    private final Drawable selectorDrawable;

    public SelectorDecorator(Activity context) {
        // Loaded once here and shared by every decorated day cell.
        selectorDrawable = context.getResources().getDrawable(R.drawable.my_selector);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(selectorDrawable);
    }
}
