package com.zalvirel.workout.plugin.listener;

import android.support.v7.app.AlertDialog;

/**
 * Receives the values of InputDialog's positive button, always in kg and cm, once they pass
 * its range checks. Returning false lets the dialog close; true keeps it open.
 */
public interface InputDialogListener {
    boolean onSubmit(AlertDialog dialog, float weightKg, int heightCm);
}
