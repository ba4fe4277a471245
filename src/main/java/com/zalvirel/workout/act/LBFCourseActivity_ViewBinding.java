/*
 * Connects the course screen's ten views, from the day grid to the completion panel, to the
 * matching fields of LBFCourseActivity by id and type, and breaks that link again in unbind.
 * ButterKnife.bind(this) in the activity's initViews leads to this constructor, so the fields that
 * refreshProgress, updateProgressText and updateHeaderImage use are null before it runs and after
 * unbind.
 */
package com.zalvirel.workout.act;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.plugin.RoundProgressBar;

public class LBFCourseActivity_ViewBinding implements Unbinder {
    private LBFCourseActivity target;

    public LBFCourseActivity_ViewBinding(LBFCourseActivity target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException carrying the quoted field name if the layout
        // lacks the id or holds a different view type there.
        target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.course_list_recycleView, "field 'mRecycleView'", RecyclerView.class);
        target.mCourseLeftDays = Utils.findRequiredViewAsType(source, R.id.course_left_days, "field 'mCourseLeftDays'", TextView.class);
        target.mCourseProgressText = Utils.findRequiredViewAsType(source, R.id.tv_course_progress, "field 'mCourseProgressText'", TextView.class);
        target.mCourseProgress = Utils.findRequiredViewAsType(source, R.id.course_progress, "field 'mCourseProgress'", ProgressBar.class);
        target.mCourseImage = Utils.findRequiredViewAsType(source, R.id.course_image, "field 'mCourseImage'", ImageView.class);
        // The custom RoundProgressBar is cast like the stock widgets, so the view under this id
        // must be that class or a subclass.
        target.mCourseRoundProgress = Utils.findRequiredViewAsType(source, R.id.course_activity_progress_bar, "field 'mCourseRoundProgress'", RoundProgressBar.class);
        target.mCourseTaskDay = Utils.findRequiredViewAsType(source, R.id.course_activity_task_day_TextView, "field 'mCourseTaskDay'", TextView.class);
        target.mGoBtn = Utils.findRequiredViewAsType(source, R.id.course_activity_go_imageview, "field 'mGoBtn'", ImageView.class);
        target.mCourseTaskView = Utils.findRequiredViewAsType(source, R.id.course_activity_task_view, "field 'mCourseTaskView'", RelativeLayout.class);
        target.mCourseCompleteView = Utils.findRequiredViewAsType(source, R.id.course_activity_complete_view, "field 'mCourseCompleteView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // The target is copied to a local and the field cleared before the views are released, so
        // a repeated unbind throws instead of running twice.
        LBFCourseActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecycleView = null;
        target.mCourseLeftDays = null;
        target.mCourseProgressText = null;
        target.mCourseProgress = null;
        target.mCourseImage = null;
        target.mCourseRoundProgress = null;
        target.mCourseTaskDay = null;
        target.mGoBtn = null;
        target.mCourseTaskView = null;
        target.mCourseCompleteView = null;
    }
}
