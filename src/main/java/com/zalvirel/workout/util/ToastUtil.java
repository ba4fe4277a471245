package com.zalvirel.workout.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class ToastUtil {
	/**
	 * One shared Toast, so rapid calls replace the text instead of queuing. It keeps the context
	 * of the first caller.
	 */
	private static Toast toast = null;

	/**
	 * 显示提示
	 */
	public static void show(Context context,String text) {
		// Duration 0 is Toast.LENGTH_SHORT.
		show(context,text, 0);
	}

	/**
	 *
	 * 显示提示
	 */
	public static void show(Context context,int resId) {
		show(context,context.getResources().getString(resId), 0);
	}

	private static void show(Context context,String text,int duration) {
		if (toast == null) {
			toast = Toast.makeText(context, text, duration);
		} else {
			toast.setText(text);
		}
		toast.show();
	}
}
