/*
 * Reports the language code of the app's current locale through a lazily created singleton that
 * holds the application context.
 */
package com.zalvirel.workout.manager;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class LocaleHelper {

    private static LocaleHelper instance;

    private Context context;

    public static LocaleHelper getInstance(Context context) {
        if (instance == null) {
            initInstance(context);
        }
        return instance;
    }

    private static void initInstance(Context context) {
        synchronized (LocaleHelper.class) {
            // Checked again under the class lock so two threads racing past the outer null check
            // create only one instance.
            if (instance == null) {
                instance = new LocaleHelper(context);
            }
        }
    }

    private LocaleHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getLanguage() {
        Locale locale = getLocale();
        if (locale != null) {
            return locale.getLanguage();
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private Locale getLocale() {
        Locale locale = null;
        try {
            // From Android N the configuration holds a locale list whose first entry is the
            // primary one; older versions expose a single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = context.getResources().getConfiguration().locale;
            }
        } catch (Exception ignored) {
        }
        // Any failure reading the configuration leaves locale null, which getLanguage passes on as
        // null.
        return locale;
    }

}
