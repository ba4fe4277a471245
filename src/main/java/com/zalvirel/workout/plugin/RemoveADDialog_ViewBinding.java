/*
 * Binding for RemoveADDialog: the constructor finds dialog_remove_ad_textView in the source view
 * and assigns it to textView, failing if it is absent or not a TextView; unbind nulls that field
 * and throws on a second call.
 */
package com.zalvirel.workout.plugin;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.dailyexercises.fullbody.workout.R;

public class RemoveADDialog_ViewBinding implements Unbinder {
  private RemoveADDialog target;

  public RemoveADDialog_ViewBinding(RemoveADDialog target, View source) {
    this.target = target;

    target.textView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.dialog_remove_ad_textView, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    RemoveADDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
