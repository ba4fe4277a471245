/*
 * Builds an alert dialog from a fixed snooze layout and, once shown, forwards taps on its cancel
 * and OK views to an optional listener along with the shown dialog. The layout is set in the
 * constructor, and the clicks are bound in show() because those views only exist after the dialog
 * is created.
 */
package com.zalvirel.workout.plugin;

import android.content.Context;
import android.view.View;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.plugin.listener.AlarmDialogListener;

public class SnoozeDialog extends android.support.v7.app.AlertDialog.Builder implements View.OnClickListener {

    private Context context = null;
    private AlarmDialogListener listener;
    public SnoozeDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        inflateLayout();
    }

    public void setListener(AlarmDialogListener listener) {
        this.listener = listener;
    }

    private android.support.v7.app.AlertDialog dialog;
    @Override
    public android.support.v7.app.AlertDialog show() {
        // The views are looked up on the dialog that was just shown, so binding has to follow
        // super.show().
        dialog = super.show();
        setupView();
        return dialog;
    }

    private void setupView() {
        bindClickListeners();
    }

    private void bindClickListeners() {
        dialog.findViewById(R.id.snooze_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.snooze_ok).setOnClickListener(this);
    }

    private void inflateLayout() {
        super.setView(R.layout.dialog_snooze_layout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Neither branch dismisses the dialog; that is left to the listener, and with no listener
        // a tap does nothing.
        if (id == R.id.snooze_cancel) {
            if(listener != null) {
                listener.onCancel(dialog);
            }
        } else if (id == R.id.snooze_ok) {
            if(listener != null) {
                listener.onConfirm(dialog);
            }
        }
    }
}
