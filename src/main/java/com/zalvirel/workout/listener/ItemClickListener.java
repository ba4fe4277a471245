/*
 * Callback for a tap or long-press on a list item, given the view and its position.
 */
package com.zalvirel.workout.listener;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View view, int position);

    void onItemLongClick(View view, int position);

}
