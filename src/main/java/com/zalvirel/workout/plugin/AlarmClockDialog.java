package com.zalvirel.workout.plugin;

import android.content.Context;
import android.view.View;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.plugin.listener.AlarmDialogListener;

public class AlarmClockDialog extends android.support.v7.app.d.a_2 implements View.OnClickListener {

    private android.support.v7.app.d dialog;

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
    public android.support.v7.app.d c() {
        // dialog must hold the result of super.c() before bindClickListeners runs, because the
        // buttons are looked up through it.
        dialog = super.c();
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
        super.b(R.layout.dialog_alarm_clock_layout);
    }


    @Override
    public void onClick(View v) {

        // Neither branch dismisses the dialog. That is left to the listener, which receives it.
        if ( v.getId() == R.id.alarm_cancel ) {

            if ( listener != null ) {
                listener.onCancel(dialog);
            }

        } else if ( v.getId() == R.id.alarm_start ) {

            if ( listener != null ) {
                listener.onStart(dialog);
            }
        }
    }


}
