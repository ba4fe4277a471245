package com.zalvirel.workout.plugin.listener;

import android.support.v7.app.AlertDialog;

/**
 * The two buttons of the app's small dialogs; each gets the dialog it was tapped in.
 */
public interface AlarmDialogListener {

    void onConfirm(AlertDialog dialog);

    void onCancel(AlertDialog dialog);
}
