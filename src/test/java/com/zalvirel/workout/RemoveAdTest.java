/*
 * Checks the remove-ads dialog opened from the home screen's menu, once without the sp_pay_user
 * flag and once with it set in default shared preferences. Without the flag, the purchase tap is
 * expected to fail with a "Pay Failed" toast, close the dialog and leave the flag false. With the
 * flag already set, the dialog is expected to close by itself with an already-owned toast once the
 * looper idles.
 */
package com.zalvirel.workout;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.act.LBFHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The remove-ads dialog, opened from home, with the billing stand-in that answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * HomePlanTest.openHome builds the home screen; clickMenuItem then invokes the remove-ad item
     * as a tap would.
     */
    private static Dialog openRemoveAd() {
        LBFHomeActivity home = HomePlanTest.openHome();
        shadowOf(home).clickMenuItem(R.id.menu_remove_ad);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void unpaidPurchaseFailsAndAdsGoOn() {
        Dialog dialog = openRemoveAd();
        dialog.findViewById(R.id.dialog_remove_ad_textView).performClick();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Pay Failed"));
        assertFalse(dialog.isShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sp_pay_user", false));
    }

    @Test
    public void payingUserIsToldAndTheDialogCloses() {
        // commit writes synchronously, so the flag is in place before home is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("sp_pay_user", true).commit();
        Dialog dialog = openRemoveAd();
        // Idled so any posted result is handled before the toast is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You already have the product"));
        assertFalse(dialog.isShowing());
    }
}
