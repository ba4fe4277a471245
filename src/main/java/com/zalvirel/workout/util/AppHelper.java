/*
 * Static helpers shared by the app: a notification-listener check and prompt, typed reads and
 * writes on the default SharedPreferences, package and version lookups, asset reading, weight and
 * height conversions, and duration formatting. Preference writes use commit(), so they block the
 * calling thread until written. Several lookups and converters swallow exceptions and return null
 * or 0 instead.
 */
package com.zalvirel.workout.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.zalvirel.workout.AWApplication;
import com.zalvirel.workout.common.AppState;
import com.zalvirel.workout.log.Logger;
import com.zalvirel.workout.analytics.Analytics;
import com.zalvirel.workout.plugin.PermissionDialog;
import com.zalvirel.workout.plugin.listener.AlarmDialogListener;
import com.inner.basic.LocalStore;

import android.support.v7.app.AlertDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;

public class AppHelper {

	private static char[] emptyChars = {};

	/**
	 * 是否已經啟用 Notification access
	 *
	 * @param context
	 * @return True 為啟用
	 */
	public static boolean isNotificationListenerEnabled(Context context) {
		// Before API 18 there is no notification-listener setting, so the result is true;
		// otherwise the secure setting is split on ':' into flattened component names, and any
		// whose package equals ours makes it true.
		boolean notificationListenerEnabled = false;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			notificationListenerEnabled = true;
		} else {
			String notificationListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
			// A null or empty setting leaves the result false.
			if (!TextUtils.isEmpty(notificationListeners)) {
				String[] listeners = notificationListeners.split(":");
				if (listeners != null && listeners.length > 0) {
					for (int i = 0; i < listeners.length; i++) {
						ComponentName c = ComponentName.unflattenFromString(listeners[i]);
						if (c != null && TextUtils.equals(context.getPackageName(), c.getPackageName())) {
							notificationListenerEnabled = true;
							break;
						}
					}
				}
			}
		}
		return notificationListenerEnabled;
	}

	public static void showNotificationListenerDialog(Context context) {
		// Confirm hands off to LocalStore.requestNotificationAccess and closes, cancel only
		// closes; the show is logged as an analytics event first.
		PermissionDialog dialog = new PermissionDialog(context);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.setListener(new AlarmDialogListener() {
			@Override
			public void onConfirm(AlertDialog dialog) {
				LocalStore.requestNotificationAccess(context);
				dialog.dismiss();
			}

			@Override
			public void onCancel(AlertDialog dialog) {
				dialog.dismiss();
			}
		});

		Analytics.getInstance(context).logEvent("notification_listener_show");
		dialog.show();
	}

	public static void putString(Context context, String key, String value) {
		// commit() writes synchronously, so a read right after this call sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).commit();
	}

	public static String getString(Context context, String key) {
		return getStringWithDefault(context, key, null);
	}

	public static String getStringWithDefault(Context context, String key, String defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return getBooleanWithDefault(context, key, false);
	}

	/**
	 * A key stored with another type makes SharedPreferences throw ClassCastException.
	 */
	public static boolean getBooleanWithDefault(Context context, String key, boolean defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
	}

	public static void putLong(Context context, String key, long value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key) {
		return getLongWithDefault(context, key, 0);
	}

	public static long getLongWithDefault(Context context, String key, long defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		return getIntWithDefault(context, key, 0);
	}

	public static int getIntWithDefault(Context context, String key, int defaultValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
	}

	/**
	 * check apk installed
	 *
	 * @param context
	 * @param packageName
	 * @return true if the package is installed
	 */
	public static boolean isPackageInstalled(Context context, String packageName) {
		// A null or empty name returns false without a lookup; NameNotFoundException means not
		// installed.
		boolean isInstalled = false;
		if (!TextUtils.isEmpty(packageName)) {
			PackageManager pm = context.getPackageManager();
			try {
				PackageInfo info = pm.getPackageInfo(packageName,
						PackageManager.GET_PERMISSIONS);
				isInstalled = info != null;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return isInstalled;
	}

	public static void shareText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		intent.setType("text/plain");
		// From a non-Activity context this needs FLAG_ACTIVITY_NEW_TASK, which is not set here.
		context.startActivity(Intent.createChooser(intent, "Share"));
	}

	public static String getAppVersionName(Context context) {
		// Stays null if the lookup throws.
		String currentVersionName = null;
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			currentVersionName = packInfo.versionName;
		} catch (Exception e) {
		}
		return currentVersionName;
	}

	/**
	 * Lines are joined with no separator, so 'a\nb' becomes 'ab'; bytes are decoded with the
	 * platform default charset, and on error it logs and returns null.
	 */
	private static String readStream(InputStream is) {
		String result = null;
		if (is != null) {
			try {
				StringBuilder sb = new StringBuilder();
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				String read;
				while ((read = br.readLine()) != null) {
					sb.append(read);
				}

				br.close();
				isr.close();
				is.close();
				result = sb.toString();
			} catch (Exception e) {
				Logger.error("log", "error : " + e);
			}

		}
		return result;
	}

	public static String readAssetAsString(Context context, String path) {
		// Null when the asset cannot be opened or read.
		String result = null;
		try {
			InputStream is = context.getAssets().open(path);
			result = readStream(is);
		} catch (Exception e) {
		}
		return result;
	}

	public static float kgToLb(float kg) {
		float result = 0;
		try {
			// Divides by 0.4536 and rounds half up to one decimal: 70 kg gives 154.32, then 154.3.
			// NaN or infinity makes BigDecimal throw, giving 0.
			BigDecimal b1 = new BigDecimal(kg / 0.4536f);
			result = b1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		} catch (Exception e) {
		}

		return result;
	}

	public static float lbToKg(float lb) {
		float result = 0;
		try {
			// Multiplies by 0.4536 and rounds to one decimal: 154.3 lb gives 69.99, then 70.0.
			BigDecimal b1 = new BigDecimal(lb * 0.4536f);
			result = b1.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
		} catch (Exception e) {
		}

		return result;
	}

	public static int cmToFeet(float cm) {
		int result = 0;
		try {
			// Rounds to whole inches first, then integer-divides by 12: 180 cm is 70.866, so 71
			// inches and 5 feet.
			result = Math.round(cm * 0.3937f) / 12;
		} catch (Exception e) {
		}

		return result;
	}

	public static int cmToFeetRemainderInches(float cm) {
		int result = 0;
		try {
			// Same rounding as cmToFeet, keeping the leftover inches: 180 cm gives 71 % 12 = 11.
			result = Math.round(cm * 0.3937f) % 12;
		} catch (Exception e) {
		}

		return result;
	}

	public static int feetInchesToCm(int feet, float inches) {
		int result = 0;
		try {
			// Inverse of the two converters above: 5 feet 11 inches is 71 inches, and 71 / 0.3937
			// = 180.34 rounds to 180 cm.
			result = Math.round((feet * 12 + inches) / 0.3937f);
		} catch (Exception e) {
		}

		return result;
	}

	public static boolean floatsNearlyEqual(float value1, float value2) {
		float diff = Math.abs(value1 - value2);
		// The tolerance is absolute, not scaled to magnitude; at 16 and above adjacent floats
		// differ by more than it, so only exact matches pass.
		float epsilon = 0.000001f;
		return diff < epsilon;
	}

	public static boolean hasRecords(AWApplication app) {
		return (app.getRecordCount() > 0);
	}

	public static boolean isDebugBuild() {
		return AppState.debug;
	}

	/**
	 * Input is in seconds. Under an hour minutes and seconds are zero-padded: 7 gives '00:07', 65
	 * gives '01:05'; from an hour on, the hour is unpadded, so 3725 gives '1:02:05'.
	 */
	public static String formatDuration(int duration) {
		int hour = duration / 3600;
		int minute = (duration % 3600) / 60;
		int second = duration % 60;
		String tmpMinute;
		String tmpSecond;
		if (minute < 10) {
			tmpMinute = "0" + minute;
		} else {
			tmpMinute = "" + minute;
		}
		if (second < 10) {
			tmpSecond = "0" + second;
		} else {
			tmpSecond = "" + second;
		}

		if (hour == 0 && minute == 0) {
			return "00:" + tmpSecond;
		} else if (hour == 0) {
			return tmpMinute + ":" + tmpSecond;
		} else {
			return hour + ":" + tmpMinute + ":" + tmpSecond;
		}
	}


	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
}
