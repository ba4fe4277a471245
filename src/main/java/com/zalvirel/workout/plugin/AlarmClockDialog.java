/*
 * Builds a styled alert dialog from a fixed layout holding a cancel view and a start view. After
 * show() returns the dialog, both views get this object as their click handler, and onClick passes
 * the shown dialog to whichever listener is set at click time.
 */
package com.zalvirel.workout.plugin;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.plugin.listener.AlarmDialogListener;

public class AlarmClockDialog extends AlertDialog.Builder implements View.OnClickListener {

    private AlertDialog dialog;

    private Context context = null;

    private AlarmDialogListener listener;


    public AlarmClockDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        setContentLayout();
    }


    public void setListener(AlarmDialogListener listener) {
        this.listener = listener;
    }


    @Override
    public AlertDialog show() {
        // dialog must hold the result of super.show() before bindClickListeners runs, because the
        // buttons are looked up through it.
        dialog = super.show();
        bindViews();
        return dialog;
    }


    private void bindViews() {
        bindClickListeners();
    }


    private void bindClickListeners() {
        dialog.findViewById(R.id.alarm_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.alarm_start).setOnClickListener(this);
    }


    private void setContentLayout() {
        super.setView(R.layout.dialog_alarm_clock_layout);
    }


    /**
     * Neither branch dismisses the dialog, so closing it is up to the listener. With no listener
     * set, both views do nothing. setListener may be called after show(), since the listener is
     * read on each click.
     */
    @Override
    public void onClick(View v) {

        if ( v.getId() == R.id.alarm_cancel ) {

            if ( listener != null ) {
                listener.onCancel(dialog);
            }

        } else if ( v.getId() == R.id.alarm_start ) {

            if ( listener != null ) {
                listener.onConfirm(dialog);
            }
        }
    }


}
