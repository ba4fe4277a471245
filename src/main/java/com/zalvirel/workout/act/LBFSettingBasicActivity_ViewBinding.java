/*
 * Binds the view fields of LBFSettingBasicActivity for ButterKnife. The constructor looks up each
 * view by id in the source tree and assigns it to the matching field, and unbind clears those
 * fields again. The activity's ButterKnife.bind call creates this binding, so each id listed here
 * must exist in the layout with the stated type.
 */
package com.zalvirel.workout.act;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dailyexercises.fullbody.workout.R;
import com.zkk.view.rulerview.RulerView;

public class LBFSettingBasicActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; a null value afterwards marks the binding as cleared.
     */
    private LBFSettingBasicActivity target;

    public LBFSettingBasicActivity_ViewBinding(LBFSettingBasicActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view has another type, and it
        // uses the quoted text to name the field in the error. A layout mismatch therefore fails
        // at bind time rather than at first use.
        target.heightCmRulerView = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_ruler_height_cm_rulerView, "field 'heightCmRulerView'", RulerView.class);
        target.weightKgRulerView = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_ruler_weight_kg_rulerView, "field 'weightKgRulerView'", RulerView.class);
        target.switchKgTextView = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_switch_kg_textView, "field 'switchKgTextView'", TextView.class);
        target.switchInTextView = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_switch_in_textView, "field 'switchInTextView'", TextView.class);
        target.switchBgRelativeLayout = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_switch_bg_RelativeLayout, "field 'switchBgRelativeLayout'", RelativeLayout.class);
        target.enterButton = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_enter_button, "field 'enterButton'", TextView.class);
        target.checkCheckBox = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_check_checkBox, "field 'checkCheckBox'", CheckBox.class);
        target.privacyPolicyTextView = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'privacyPolicyTextView'", TextView.class);
        target.heightValueTextView = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_height_value_textView, "field 'heightValueTextView'", TextView.class);
        target.heightValueINTextView = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_height_value_IN_textView, "field 'heightValueINTextView'", TextView.class);
        target.heightValueFTTextView = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_height_value_FT_textView, "field 'heightValueFTTextView'", TextView.class);
        target.weightValueKGTextView = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_weight_value_KG_textView, "field 'weightValueKGTextView'", TextView.class);
        target.weightValueLBSTextView = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_weight_value_LBS_textView, "field 'weightValueLBSTextView'", TextView.class);
        target.heightValueFTAndINLayout = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_height_value_FTAndIN_layout, "field 'heightValueFTAndINLayout'", RelativeLayout.class);
        target.heightCMLayout = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_height_CM_layout, "field 'heightCMLayout'", RelativeLayout.class);
        target.weightKGLayout = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_weight_value_KG_layout, "field 'weightKGLayout'", RelativeLayout.class);
        target.weightLBSLayout = Utils.findRequiredViewAsType(source, R.id.awSetting_basic_weight_LBS_layout, "field 'weightLBSLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        LBFSettingBasicActivity target = this.target;
        // A second unbind fails here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so the binding drops its reference to the activity even
        // though the fields are nulled through the local copy.
        this.target = null;

        // Nulling each field stops the activity from holding its views after unbind; any later use
        // of them throws NullPointerException.
        target.heightCmRulerView = null;
        target.weightKgRulerView = null;
        target.switchKgTextView = null;
        target.switchInTextView = null;
        target.switchBgRelativeLayout = null;
        target.enterButton = null;
        target.checkCheckBox = null;
        target.privacyPolicyTextView = null;
        target.heightValueTextView = null;
        target.heightValueINTextView = null;
        target.heightValueFTTextView = null;
        target.weightValueKGTextView = null;
        target.weightValueLBSTextView = null;
        target.heightValueFTAndINLayout = null;
        target.heightCMLayout = null;
        target.weightKGLayout = null;
        target.weightLBSLayout = null;
    }
}
