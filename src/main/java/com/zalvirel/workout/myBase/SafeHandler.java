/*
 * Handler base that holds its Context only through a WeakReference, so the handler alone does not
 * keep that Context reachable.
 */
package com.zalvirel.workout.myBase;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class SafeHandler extends Handler {
	private final WeakReference<Context> contextRef;

	public SafeHandler(Context context) {
		contextRef = new WeakReference<>(context);
	}

}
