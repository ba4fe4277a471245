/*
 * Shows toasts through one shared Toast, so a new message replaces the text of the one on screen
 * instead of queueing another.
 */
package com.zalvirel.workout.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtil {
	private static Toast toast = null;

	/**
	 * 显示提示
	 */
	public static void show(Context context,String text) {
		show(context,text, Toast.LENGTH_SHORT);
	}

	/**
	 *
	 * 显示提示
	 */
	public static void show(Context context,int resId) {
		// Resolves the string resource and then follows the same path as the text overload.
		show(context,context.getResources().getString(resId), Toast.LENGTH_SHORT);
	}

	private static void show(Context context,String text,int duration) {
		if (toast == null) {
			// The duration is taken only when the Toast is first made; later calls change only the
			// text.
			toast = Toast.makeText(context, text, duration);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
}
