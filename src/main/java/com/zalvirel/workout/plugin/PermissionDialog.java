/*
 * Builds an alert dialog from a fixed permission layout and, once shown, forwards taps on its OK
 * and cancel views to an optional listener along with the shown dialog. The layout is set in the
 * constructor, and the click bindings happen in show() because those views only exist after the
 * dialog is created.
 */
package com.zalvirel.workout.plugin;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.plugin.listener.AlarmDialogListener;

public class PermissionDialog extends AlertDialog.Builder implements View.OnClickListener {

    private Context context = null;
    private AlarmDialogListener listener;
    public PermissionDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        inflateLayout();
    }

    public void setListener(AlarmDialogListener listener) {
        this.listener = listener;
    }

    private AlertDialog dialog;
    @Override
    public AlertDialog show() {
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
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
        dialog.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    private void inflateLayout() {
        super.setView(R.layout.dialog_permission_layout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Neither branch dismisses the dialog; that is left to the listener, and with no listener
        // a tap does nothing.
        if (id == R.id.btn_ok) {
            if(listener != null) {
                listener.onConfirm(dialog);
            }
        } else if (id == R.id.btn_cancel) {
            if(listener != null) {
                listener.onCancel(dialog);
            }
        }
    }
}
