/*
 * Wires one course grid cell's nine child views into the fields of a CourseViewHolder by looking
 * each one up by id in the cell's view and casting it to the field's type, and clears them again
 * in unbind. The holder holds its views only between the constructor and unbind, so it must not
 * touch those fields outside that window.
 */
package com.zalvirel.workout.act;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dailyexercises.fullbody.workout.R;

public class LBFCourseActivity$CourseAdapter$CourseViewHolder_ViewBinding implements Unbinder {
    /**
     * Kept only so unbind can reach the holder; it is set to null once unbind has run, which is
     * also how a second unbind is detected.
     */
    private LBFCourseActivity.CourseAdapter.CourseViewHolder target;

    public LBFCourseActivity$CourseAdapter$CourseViewHolder_ViewBinding(LBFCourseActivity.CourseAdapter.CourseViewHolder target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field if the cell lacks the
        // id or the view is not of the requested type, so a layout mismatch fails here rather than
        // later in onBindViewHolder.
        target.leftTopImageView = Utils.findRequiredViewAsType(source, R.id.course_activity_left_top_imageView, "field 'leftTopImageView'", ImageView.class);
        target.leftBottomImageView = Utils.findRequiredViewAsType(source, R.id.course_activity_left_bottom_imageView, "field 'leftBottomImageView'", ImageView.class);
        target.rightTopImageView = Utils.findRequiredViewAsType(source, R.id.course_activity_right_top_imageView, "field 'rightTopImageView'", ImageView.class);
        target.rightBottomImageView = Utils.findRequiredViewAsType(source, R.id.course_activity_right_bottom_imageView, "field 'rightBottomImageView'", ImageView.class);
        // leftView and rightView stay plain Views because only their visibility and background
        // colour are used.
        target.leftView = Utils.findRequiredView(source, R.id.course_activity_left_view, "field 'leftView'");
        target.completeImageView = Utils.findRequiredViewAsType(source, R.id.course_activity_complete_imageView, "field 'completeImageView'", ImageView.class);
        target.rightView = Utils.findRequiredView(source, R.id.course_activity_right_view, "field 'rightView'");
        target.dayTextView = Utils.findRequiredViewAsType(source, R.id.course_activity_day_TextView, "field 'dayTextView'", TextView.class);
        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LBFCourseActivity.CourseAdapter.CourseViewHolder target = this.target;
        // A second call finds the target already cleared and throws rather than silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.leftTopImageView = null;
        target.leftBottomImageView = null;
        target.rightTopImageView = null;
        target.rightBottomImageView = null;
        target.leftView = null;
        target.completeImageView = null;
        target.rightView = null;
        target.dayTextView = null;
        target.rootView = null;
    }
}
