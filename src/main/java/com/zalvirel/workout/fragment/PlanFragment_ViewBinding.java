/*
 * Injects PlanFragment's nine package-private view fields from an inflated layout, and clears them
 * again later. The constructor looks up each id in source and casts it to the required type.
 * unbind nulls the fields and the stored target, so a second unbind throws. PlanFragment keeps
 * this as the Unbinder returned by ButterKnife.bind in onCreateView and calls unbind in
 * onDestroyView.
 */
package com.zalvirel.workout.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dailyexercises.fullbody.workout.R;

public class PlanFragment_ViewBinding implements Unbinder {
    private PlanFragment target;

    public PlanFragment_ViewBinding(PlanFragment target, View source) {
        this.target = target;

        // A missing id or a view of the wrong type fails here, at bind time, not later when the
        // field is used.
        target.warmUpProgressTextView = Utils.findRequiredViewAsType(source, R.id.plan_fragment_warmUp_progress_textView, "field 'warmUpProgressTextView'", TextView.class);
        target.warmUpProgressProgressBar = Utils.findRequiredViewAsType(source, R.id.plan_fragment_warmUp_progress_progressBar, "field 'warmUpProgressProgressBar'", ProgressBar.class);
        target.warmUpReLayout = Utils.findRequiredViewAsType(source, R.id.plan_fragment_warmUp_reLayout, "field 'warmUpReLayout'", RelativeLayout.class);

        target.absProgressTextView = Utils.findRequiredViewAsType(source, R.id.plan_fragment_abs_progress_textView, "field 'absProgressTextView'", TextView.class);
        target.absProgressProgressBar = Utils.findRequiredViewAsType(source, R.id.plan_fragment_abs_progress_progressBar, "field 'absProgressProgressBar'", ProgressBar.class);
        target.absReLayout = Utils.findRequiredViewAsType(source, R.id.plan_fragment_abs_reLayout, "field 'absReLayout'", RelativeLayout.class);

        target.buttProgressTextView = Utils.findRequiredViewAsType(source, R.id.plan_fragment_butt_progress_textView, "field 'buttProgressTextView'", TextView.class);
        target.buttProgressProgressBar = Utils.findRequiredViewAsType(source, R.id.plan_fragment_butt_progress_progressBar, "field 'buttProgressProgressBar'", ProgressBar.class);
        target.buttReLayout = Utils.findRequiredViewAsType(source, R.id.plan_fragment_butt_reLayout, "field 'buttReLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PlanFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so the guard above rejects any later unbind on
        // this instance.
        this.target = null;

        target.warmUpProgressTextView = null;
        target.warmUpProgressProgressBar = null;
        target.warmUpReLayout = null;

        target.absProgressTextView = null;
        target.absProgressProgressBar = null;
        target.absReLayout = null;

        target.buttProgressTextView = null;
        target.buttProgressProgressBar = null;
        target.buttReLayout = null;

    }
}
