/*
 * Posts three notifications under fixed ids: a status notification, a paused-workout notification
 * and an ongoing one showing totals. It also saves and restores the totals held in AppState.
 * checkAndShow decides on the status notification from preference timestamps. It shows at most
 * once per 12-hour window, between 08:00 and 22:59, plus once after a 30-minute snooze has run
 * out. saveStats and loadStats must agree on keys and on the comma-separated day format.
 */
package com.zalvirel.workout.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFActionPlayActivity;
import com.zalvirel.workout.act.LBFHomeActivity;
import com.zalvirel.workout.act.LBFSettingsActivity;
import com.zalvirel.workout.common.AppState;
import com.zalvirel.workout.analytics.Analytics;

import java.util.Calendar;

public class WorkoutStats {
	/**
	 * Distinct ids make each notify replace only its own kind, and cancelResidentNotification
	 * removes only id 3.
	 */
	public static int statusNotificationId = 1;
	public static int pauseNotificationId = 2;
	public static int residentNotificationId = 3;


	public static void checkAndShow(Context context){
		// isSnoozeExpired runs only when the daily rule shows nothing, and reads the snooze start
		// that the player's "back later" stamped.
		if(shouldShowNotification(context) || isSnoozeExpired(context)){
			showStatusNotification(context);
		}
	}

	private static boolean isSnoozeExpired(Context context) {
		// 1,800,000 ms; the product fits in an int.
		final long thirtyMins = 30 * 60 * 1000;
		boolean isBiggerThanThirtyMins = false;
		// A stored 0 means that no snooze is pending.
		long startTime = AppHelper.getLong(context, "sp_notification_snooze_start_time");
		if(startTime != 0 && System.currentTimeMillis() - startTime > thirtyMins){
			isBiggerThanThirtyMins = true;
			// Resetting to 0 makes an expired snooze trigger exactly one notification.
			AppHelper.putLong(context, "sp_notification_snooze_start_time", 0);

		}
		return isBiggerThanThirtyMins;
	}

	private static boolean shouldShowNotification(Context context) {
		boolean shouldShow = false;
		//限制通知栏时间
		long openAppTimeSp = AppHelper.getLong(context,"sp_open_app_time");
		// The first call ever only records the time and returns false, so nothing shows on that
		// call.
		if (openAppTimeSp == 0) {
			AppHelper.putLong(context, "sp_open_app_time", System.currentTimeMillis());
		} else {
			// 43,200,000 ms, which still fits in an int.
			final long interval = 12 * 60 * 60 * 1000;

			long currentTimeMillis = System.currentTimeMillis();
			// Once the window has passed, clears the shown flag and restarts the window. Example:
			// stamp at 09:00 and a call at 21:01 gives 12 h 01 min, so the reset happens, hour 21
			// lies in range and the notification shows.
			if ((currentTimeMillis - openAppTimeSp) > interval) {
				AppHelper.putBoolean(context,"sp_notification_showed", false);
				AppHelper.putLong(context,"sp_open_app_time", currentTimeMillis);
			}
			Calendar calendar = Calendar.getInstance();
			int hour = calendar.get(Calendar.HOUR_OF_DAY);
			//限制每天只推一次
			Boolean showed = AppHelper.getBooleanWithDefault(context, "sp_notification_showed", true);
			// Hours 8 to 22 inclusive cover 08:00 to 22:59. A reset outside those hours leaves the
			// flag false, so the next call inside them shows.
			if (hour >= 8 && hour <= 22 && !showed) {
				AppHelper.putBoolean(context, "sp_notification_showed", true);
				shouldShow = true;
			}
		}
		return shouldShow;

	}

	private static void showStatusNotification(Context context){
		try {
			RemoteViews remoteViews = new RemoteViews(
					context.getPackageName(), R.layout.activity_notification_layout);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setAutoCancel(true);
				builder.setOnlyAlertOnce(true);
				// 1 is the value of NotificationCompat.PRIORITY_HIGH.
				builder.setPriority(1);
				builder.setSmallIcon(R.mipmap.ic_push);
				builder.setContent(remoteViews);

			Intent intent = new Intent(context, LBFHomeActivity.class);

			// Tapping opens LBFHomeActivity; with setAutoCancel the notification is removed on
			// that tap.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			builder.setContentIntent(contentIntent);
			Notification notification  = builder.build();

			NotificationManager mNotificationManager = (NotificationManager) context.
					getSystemService(Context.NOTIFICATION_SERVICE);

			Analytics.getInstance(context).logEvent("status_show");

			// Reposting with the same id replaces an earlier status notification instead of adding
			// a second one.
			mNotificationManager.notify(statusNotificationId, notification);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void showPauseNotification(Context context, String actionName){
		try {
			RemoteViews remoteViews = new RemoteViews(
					context.getPackageName(), R.layout.notification_pause_layout);
			// Shows the interrupted action's name in the custom layout.
			remoteViews.setTextViewText(R.id.pause_action_name, actionName);

			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setAutoCancel(true);
			builder.setOnlyAlertOnce(true);
			builder.setPriority(8);
			builder.setSmallIcon(R.mipmap.ic_push);
			builder.setContent(remoteViews);

			Intent notifyIntent = new Intent(Intent.ACTION_MAIN);
			notifyIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Built like a launcher intent for LBFActionPlayActivity. FLAG_ACTIVITY_NEW_TASK is
			// set because the activity is started from outside any activity.
			notifyIntent.setComponent(new ComponentName(context, LBFActionPlayActivity.class));
			notifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			PendingIntent pendingIntent= PendingIntent.getActivity(context, 0, notifyIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			builder.setContentIntent(pendingIntent);
			Notification notification  = builder.build();

			NotificationManager mNotificationManager = (NotificationManager) context.
					getSystemService(Context.NOTIFICATION_SERVICE);

			Analytics.getInstance(context).logEvent("exit_notification_show");

			mNotificationManager.notify(pauseNotificationId, notification);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void showResidentNotification(Context context) {
		// Defaults to true, so the notification is posted unless the switch has been stored as
		// false.
		Boolean switchOpen = AppHelper.getBooleanWithDefault(context, "sp_notification_switch", true);
		if(switchOpen){
			try {
				RemoteViews remoteViews = new RemoteViews(
						context.getPackageName(), R.layout.notification_resident_layout);
				// Values are copied from AppState when posted; the notification shows new totals
				// only after this method is called again, which replaces it under the same id.
				remoteViews.setTextViewText(R.id.tv_notification_kcal, AppState.totalKcal + " KCAL");
				remoteViews.setTextViewText(R.id.tv_notification_time, AppHelper.formatDuration(AppState.totalSeconds));

				// 设置按钮响应
				Intent mCancelIntent = new Intent(context, LBFSettingsActivity.class);
				// Shares request code 0 with the content intent, but the two intents target
				// different activities, so neither PendingIntent overwrites the other.
				remoteViews.setOnClickPendingIntent(R.id.notification_cancel,
						PendingIntent.getActivity(context, 0, mCancelIntent, PendingIntent.FLAG_UPDATE_CURRENT));

				NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
				builder.setOnlyAlertOnce(true);
				builder.setPriority(1);
				builder.setSmallIcon(R.mipmap.ic_push);
				builder.setContent(remoteViews);

				Intent intent = new Intent(context, LBFHomeActivity.class);

				PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				builder.setContentIntent(contentIntent);
				Notification notification  = builder.build();
				// Set on the built Notification; as an ongoing event it cannot be swiped away and
				// stays until cancelResidentNotification.
				notification.flags |= Notification.FLAG_ONGOING_EVENT;

				NotificationManager mNotificationManager = (NotificationManager) context.
						getSystemService(Context.NOTIFICATION_SERVICE);


				mNotificationManager.notify(residentNotificationId, notification);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

	}

	public static void cancelResidentNotification(Context context){
		NotificationManager mNotificationManager = (NotificationManager) context.
				getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancel(residentNotificationId);
	}

	/**
	 * The settings switch turned on: posts the resident notification (the switch pref is already
	 * stored as true, which showResidentNotification reads).
	 */
	public static void enableNotification(Context context) {
		showResidentNotification(context);
	}

	/**
	 * The settings switch turned off: removes the resident notification.
	 */
	public static void disableNotification(Context context) {
		cancelResidentNotification(context);
	}

	/**
	 * The workout was left with the home key: posts the pause notification for its action.
	 */
	public static void recordInterruption(Context context, String actionName) {
		showPauseNotification(context, actionName);
	}

	/**
	 * Stores the totals (kcal, seconds and days) and the
	 * days worked out, so that loadStats brings them back on the next start.
	 */
	public static void saveStats(Context context) {
		// Writes each day followed by a comma: days 3 and 17 become "3,17,".
		StringBuilder days = new StringBuilder();
		for (Integer day : AppState.workoutDays) {
			days.append(day).append(',');
		}
		AppHelper.putInt(context, "sp_total_kcal", AppState.totalKcal);
		AppHelper.putInt(context, "sp_total_seconds", AppState.totalSeconds);
		AppHelper.putInt(context, "sp_total_days", AppState.totalDays);
		AppHelper.putString(context, "sp_workout_days", days.toString());
	}

	public static void loadStats(Context context) {
		AppState.totalKcal = AppHelper.getInt(context, "sp_total_kcal");
		AppState.totalSeconds = AppHelper.getInt(context, "sp_total_seconds");
		AppState.totalDays = AppHelper.getInt(context, "sp_total_days");
		// Clearing first keeps repeated loads from adding the same days twice.
		AppState.workoutDays.clear();
		// split drops the trailing empty entry, so "3,17," gives 3 and 17. An empty stored value
		// splits to one empty string, which the check skips. A non-numeric entry makes
		// Integer.valueOf throw.
		for (String day : AppHelper.getStringWithDefault(context, "sp_workout_days", "").split(",")) {
			if (!day.isEmpty()) {
				AppState.workoutDays.add(Integer.valueOf(day));
			}
		}
	}
}
