/*
 * Shows a star-rating prompt that sends five-star raters to the app's store page and everyone else
 * to a pre-filled feedback email. shouldShowRateUs decides whether to show it: devices whose
 * country code resolves to ID are skipped, and others see it while a stored flag read with default
 * true is still set. Tapping the positive button clears that flag. The rating listener and the
 * positive button share the fiveStar field, so the button acts on the last rating chosen.
 */
package com.zalvirel.workout.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.manager.LocaleHelper;
import com.zalvirel.workout.util.AppHelper;

import java.util.Locale;
import java.util.TimeZone;

public class RateUsDialog {

    private Boolean fiveStar;
    private ImageView cancelButton;
    private TextView  positiveButton;
    private android.support.v7.app.AlertDialog dialog;

    private RateUsDialog(Context context) {

    }

    public static RateUsDialog create(Context context) {
        return new RateUsDialog(context);
    }

    /**
     * Returns true only when this call showed the dialog; showing is a side effect of the check.
     */
    public boolean shouldShowRateUs(Context context){
        boolean shouldShow = false;
        if ("ID".equalsIgnoreCase(getCountryCode(context))) {
                shouldShow = false;
        } else {
            if (AppHelper.getBooleanWithDefault(context, "sp_first_show_rate_us", true)) {
                showDialog(context);
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    public void showDialog(Context context) {
        // Reset on each showing, so until the rating bar reports a change the positive button
        // takes the store path.
        fiveStar = true;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_rate_us_layout, null);
        dialog = new android.support.v7.app.AlertDialog.Builder(context, R.style.RateAlertDialogStyle)
            .setOnCancelListener(dialogInterface -> {
            }).create();

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setView(view);

        ((RatingBar)view.findViewById(R.id.ratingBar)).setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // The rating is truncated, so 4.5 becomes 4 and counts as not five stars.
            if ((int)rating == 5) {
                positiveButton.setText(R.string.rate_us_upper);
                fiveStar = true;
            } else {
                positiveButton.setText(R.string.feed_back_upper);
                fiveStar = false;
            }
        });

        cancelButton = (ImageView) view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(v -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
        });

        positiveButton = (TextView) view.findViewById(R.id.positive_button);
        positiveButton.setOnClickListener(v -> {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Only the positive path clears the flag; closing with the cancel icon leaves it set,
            // so the prompt can appear again.
            AppHelper.putBoolean(context,"sp_first_show_rate_us", false);
            if (fiveStar) {
                openStore(v);
            } else {
                sendFeedbackEmail(v);
            }
        });

        // The dialog is built in every case but shown only for an Activity context that is not
        // finishing.
        if (context != null && context instanceof Activity) {
            if (!((Activity) context).isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * Tries the SIM country, then the network country unless the phone is CDMA, and finally the
     * configured locale's country, upper-casing the result. A telephony code is used only if it is
     * exactly two characters, and any exception from those lookups falls through to the locale.
     */
    public String getCountryCode(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) {
                return simCountry.toUpperCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    return networkCountry.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) { }
        return context.getResources().getConfiguration().locale.getCountry().toUpperCase(Locale.US);
    }

    private void openStore(View view) {
        Context context = view.getContext();
        // If the store app is installed the intent is pinned to it; otherwise any handler of the
        // https link may open the page.
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (AppHelper.isPackageInstalled(context, "com.android.vending")) {
            intent.setPackage("com.android.vending");
        }
        try {
            // A failure to start the activity is caught, so the tap then does nothing.
            context.startActivity(intent);
        } catch (Exception e) { }
    }

    private void sendFeedbackEmail(View view) {
        Context context = view.getContext();
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,
            context.getResources().getString(org.litepal.R.string.app_name));
        emailIntent.putExtra(Intent.EXTRA_TEXT, buildSystemInfo(context));

        // The intent is pinned to that mail app only when it is installed; otherwise the chooser
        // lists every app that handles the message type.
        if (AppHelper.isPackageInstalled(context, "com.google.android.gm")) {
            emailIntent.setPackage("com.google.android.gm");
        }

        try {
            context.startActivity(Intent.createChooser(emailIntent, "Select email application."));
        } catch (Exception e) {
        }
    }

    /**
     * Produces text shaped like "System info(App <version>, Model <model>, OS <release>, Screen
     * <width>x<height>, <language>_<zone>)".
     */
    private String buildSystemInfo(Context context) {
        String appVersion = AppHelper.getAppVersionName(context);
        String deviceModel = Build.MODEL;
        String androidOS = Build.VERSION.RELEASE;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();

        return "System info(App " + appVersion
            + ", Model " + deviceModel
            + ", OS " + androidOS
            + ", Screen " + displayMetrics.widthPixels + "x" + displayMetrics.heightPixels
            + ", " + LocaleHelper.getInstance(context).getLanguage()
            + "_" + getTimeZoneName() + ")";
    }

    /**
     * Short standard-time name of the default zone, such as PST; the false argument ignores
     * daylight saving.
     */
    public static String getTimeZoneName() {
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(false, TimeZone.SHORT);
    }
}
