package com.zalvirel.workout.plugin.listener;

import android.support.v7.app.AlertDialog;

/**
 * Receives the weight of WeightInputDialog's positive button, in kg, with the day picked on its
 * calendar as a yyyyMMdd string. Returning false lets the dialog close; true keeps it open.
 */
public interface OnWeightSaveListener {
    boolean onSave(AlertDialog dialog, String date, float weightKg);
}
