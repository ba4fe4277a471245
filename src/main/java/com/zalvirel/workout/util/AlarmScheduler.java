/*
 * Schedules and cancels alarm broadcasts to AlarmBroadcast through AlarmManager, using a
 * wall-clock trigger time computed from an hour, minute and optional weekday list. schedule and
 * cancel both build the PendingIntent from the same receiver class with the alarm id as request
 * code. PendingIntent matching ignores extras, so cancel can find the scheduled alarm without
 * copying its data. Also formats HH:MM strings and throttles calls that come within 500 ms of each
 * other through one static timestamp.
 */
package com.zalvirel.workout.util;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.zalvirel.workout.info.AlarmClock;
import com.zalvirel.workout.rcv.AlarmBroadcast;

import java.util.Calendar;

public class AlarmScheduler {
	private static long lastCallTime = 0;

	/**
	 * 设置新的闹钟
	 */
	@TargetApi(19)
	public static void schedule(Context c, AlarmClock ac) {
		Intent broadIntent = new Intent(c, AlarmBroadcast.class);
		// The extras carry a copy of the alarm settings to the receiver when the broadcast fires.
		broadIntent.putExtra("alarm_id", ac.getId());
		broadIntent.putExtra("alarm_hour", ac.getHour());
		broadIntent.putExtra("alarm_minute", ac.getMinute());
		broadIntent.putExtra("alarm_repeat", ac.getRepeat());
		broadIntent.putExtra("alarm_weeks", ac.getWeeks());
		broadIntent.putExtra("alarm_ring", ac.isRing());
		broadIntent.putExtra("alarm_vibrate", ac.isVibrate());
		broadIntent.putExtra("alarm_onOff", ac.isOnOff());
		// The alarm id as request code keeps each alarm's PendingIntent separate.
		// FLAG_UPDATE_CURRENT replaces the extras of an existing one, so rescheduling the same id
		// delivers the new settings.
		PendingIntent sender = PendingIntent.getBroadcast(c, ac.getId(),
				broadIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager manager = (AlarmManager) c
				.getSystemService(Context.ALARM_SERVICE);

		// RTC_WAKEUP takes wall-clock milliseconds, the same base as the System.currentTimeMillis
		// value that computeTriggerTime starts from.
		long triggerTime = computeTriggerTime(ac.getHour(), ac.getMinute(), ac.getWeeks());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// From API 19 AlarmManager.set may be delivered inexactly, so setExact is used there
			// to fire at the computed minute.
			manager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, sender);
		} else {
			manager.set(AlarmManager.RTC_WAKEUP, triggerTime, sender);
		}
	}

	/**
	 * 取消闹钟
	 */
	public static void cancel(Context c, int id) {
		// Only the receiver class and request code need to match the scheduled PendingIntent; the
		// missing extras do not affect the match.
		PendingIntent sender = PendingIntent.getBroadcast(c, id, new Intent(c,
						AlarmBroadcast.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sender);
	}

	/**
	 * 计算下一个触发时间
	 *
	 * @param hour   小时
	 * @param minute 分钟
	 * @param weeks  重复星期，null表示不重复
	 */
	public static long computeTriggerTime(int hour, int minute, String weeks) {
		long triggerTime = 0;
		long currentTime = System.currentTimeMillis();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(currentTime);
		// Moves today's date to hour:minute:00.000 before the branch decides which day to use.
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);

		if (weeks == null) {
			triggerTime = calendar.getTimeInMillis();
			// Example: at 10:00 with an alarm at 07:30, today's 07:30 has passed, so the result is
			// 07:30 tomorrow; an alarm at exactly the current millisecond also moves to tomorrow.
			if (triggerTime <= currentTime) {
				calendar.add(Calendar.DATE, 1);
				triggerTime = calendar.getTimeInMillis();
			}
		} else {
			// 604,800,000 ms is one week and fits in an int, so the int product does not overflow
			// before it widens to long.
			long week = 7 * 24 * 3600 * 1000;
			// Each comma-separated entry must parse as an int usable as Calendar.DAY_OF_WEEK, or
			// parseInt throws NumberFormatException.
			String[] strArray = weeks.split(",");
			for (String str : strArray) {
				int dayOfWeek = Integer.parseInt(str);
				// Moves to that weekday within the calendar's current week. A time already passed
				// is pushed one week ahead, so every candidate lies in the future.
				calendar.set(Calendar.DAY_OF_WEEK, dayOfWeek);
				long timeInMillis = calendar.getTimeInMillis();
				if (timeInMillis <= currentTime) {
					timeInMillis += week;
				}
				// 0 marks that no candidate has been taken yet. Example: weeks "2,6" at 08:00 on a
				// Wednesday gives next Monday and this Friday, and the earlier Friday wins.
				if (triggerTime == 0) {
					triggerTime = timeInMillis;
				} else {
					triggerTime = Math.min(timeInMillis, triggerTime);
				}
			}
		}
		return triggerTime;
	}

	/**
	 * 格式化时间
	 */
	public static String formatTime(int hour, int minute) {
		// Example: formatTime(7, 5) returns "07:05".
		return String.format("%s:%s", twoDigits(hour), twoDigits(minute));
	}

	/**
	 * 将一位数字格式化为两位数字
	 */
	public static String twoDigits(int value) {
		// Pads only one-character values: 5 becomes "05", while 12 stays "12".
		return String.valueOf(value).length() == 1 ? "0" + value : String.valueOf(value);
	}

	/**
	 * 判断当前是否可以闹钟创建操作
	 */
	public static boolean shouldThrottle() {
		// elapsedRealtime counts since boot and ignores wall-clock changes, so changing the clock
		// cannot defeat the 500 ms window.
		long now = SystemClock.elapsedRealtime();
		// A throttled call does not move lastCallTime, so the window always counts from the last
		// call that was let through.
		if (now - lastCallTime <= 500) {
			return true;
		} else {
			lastCallTime = now;
			return false;
		}
	}
}
