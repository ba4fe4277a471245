// A stand-in for the inner basic library's LocalStore, not the real library.
package com.inner.basic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class LocalStore {

    /** Opens the system's notification-listener settings (for result 10000 from an Activity). */
    public static void requestNotificationAccess(Context context) {
        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 10000);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Copies a boolean preference into the library's own store; a null value takes the one in
     * the app's default preferences.
     */
    public static void syncPreference(Context context, String key, Boolean value) {
        boolean v = value != null ? value
                : PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
        context.getSharedPreferences("local_store", Context.MODE_PRIVATE).edit()
                .putBoolean(key, v).apply();
    }
}
