/*
 * Dialog that sells the one-time remove-ads product through BillingHelper. onCreate sizes the
 * window, wires the text view's click to tryPurchase, dismisses at once if the sp_pay_user
 * preference is already true, and starts billing setup, whose success sets isBillingReady.
 * tryPurchase checks the preference and readiness before launchPurchase, whose callback sets
 * sp_pay_user and syncs it through LocalStore on success or on an already-owned response.
 * releaseBilling disposes the helper and clears the reference.
 */
package com.zalvirel.workout.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.util.AppHelper;
import com.inner.basic.LocalStore;
import paybilling.BillingHelper;
import paybilling.BillingResult;
import paybilling.Purchase;

public class RemoveADDialog extends Dialog {
    /**
     * Used for preferences, toasts and sizing; launchPurchase casts it to Activity, so a purchase
     * needs the dialog built with an Activity context.
     */
    private final Context context;
    public final String tag = this.getClass().getSimpleName();

    BillingHelper billingHelper;
    /**
     * Compared with result.getResponseCode() in the purchase callback to treat an already-owned
     * product as paid.
     */
    public final int billingResponseAlreadyOwned = 7;
    private String setupPayload = "";
    private String productId = "fullworkout_product_removeads";
    private String purchasePayload = "";

    /**
     * Set only by a successful startSetup callback; tryPurchase will not launch a purchase while
     * it is false.
     */
    private boolean isBillingReady = false;

    public RemoveADDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    public RemoveADDialog(Context context) {
        this(context, R.style.dialog);
    }

    @BindView(R.id.dialog_remove_ad_textView)
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remove_ad_layout);
        //绑定view
        ButterKnife.bind(this);

        // Runs after setContentView so the attributes apply to the inflated dialog;
        // bindClickListeners comes after ButterKnife.bind because it uses textView.
        setupWindow();
        //安装控件的监听事件
        bindClickListeners();

        // whether user is already a paid user.
        boolean payUser = AppHelper.getBooleanWithDefault(context, "sp_pay_user", false);
        if (payUser) {
            Toast.makeText(context, "You already have the product, invalid to buy again!", Toast.LENGTH_SHORT).show();
            // Dismisses on a later message-loop pass rather than inside onCreate; billing setup
            // below still starts.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 0);
        }

        //init billing Helper
        billingHelper = new BillingHelper(context, setupPayload);
        billingHelper.enableDebugLogging(true);

        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e("PayMethodActivity", "Problem setting up In-app Billing: " + result);
                } else { //init billing succeed
                    isBillingReady = true;
                    if (billingHelper == null) return;
                }
            }
        });
    }


    /**
     * 进入到支付页面。 会提前判断有没有连接上google api。
     */
    public void tryPurchase() {
        // Reads the preference again, so a purchase completed since onCreate blocks a second one.
        boolean payUser = AppHelper.getBooleanWithDefault(context, "sp_pay_user", false); // whether user is already a paid user.
        if (payUser) {
            Toast.makeText(context, "You already have the product, invalid to buy again!", Toast.LENGTH_SHORT).show();
            dismiss();
        } else if (!isBillingReady) {
            Toast.makeText(context, "Google service connection failed or Google service was not installed, please try again later", Toast.LENGTH_SHORT).show();
        } else {//以上都没有  就可以购买了
            launchPurchase();
        }
    }

    /**
     * 启动支付.
     */
    private void launchPurchase() {
        try {
            // Only BillingException is caught here; a non-Activity context makes the cast throw
            // ClassCastException out of tryPurchase.
            billingHelper.launchPurchaseFlow((Activity) context, productId, 144,
                    new BillingHelper.OnPurchaseFinishedListener() {
                        @Override
                        public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                            int message = result.getResponseCode();
                            Log.e("PayMethodActivity", "message: " + message);

                            if (result.isFailure()) { // "Purchase failed"
                                // An already-owned response still marks the user as paid, so an
                                // owner whose preference is unset gets it set.
                                if (message == billingResponseAlreadyOwned) {
                                    AppHelper.putBoolean(context, "sp_pay_user", true);
                                    LocalStore.syncPreference(context, "sp_pay_user", null);
                                    Toast.makeText(context, "You already have the product, invalid to buy again!" + result, Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(context, "Pay Failed:" + result, Toast.LENGTH_SHORT).show();
                                }
                                Log.e("PayMethodActivity", "Error purchasing: " + result);
                                dismiss();
                                return;
                            } else { // handle success for purchase

                                // Do one thing: enable all paid services.
                                Log.d(tag, "Purchase successful.");
                                // making sure the purchased product is ours
                                if (result.isSuccess() && purchase.getProductId().equals(productId)) {
                                    Log.d(tag, "Purchase is gas. Starting gas consumption.");
                                    // enable paid service for this user.
                                    AppHelper.putBoolean(context, "sp_pay_user", true);
                                    LocalStore.syncPreference(context, "sp_pay_user", null);
                                }
                                // The dialog closes after a successful callback whether or not the
                                // product id matched.
                                dismiss();
                            }
                        }
                    }, purchasePayload);
        } catch (BillingHelper.BillingException e) {
            e.printStackTrace();
            Toast.makeText(context, "Pay Failed", Toast.LENGTH_SHORT).show();
        }
    }

    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    /**
     * Disposes the billing helper and clears the reference.
     */
    public void releaseBilling() {
        // Repeated calls skip dispose once the reference is null; a dispose failure is printed and
        // the reference is still cleared.
        if (billingHelper != null) {
            try {
                billingHelper.dispose();
            } catch (BillingHelper.BillingException e) {
                e.printStackTrace();
            }
        }
        billingHelper = null;
    }


    private void bindClickListeners() {
        textView.setOnClickListener(v ->tryPurchase());
    }

    private void setupWindow() {
        Window window = getWindow();

        //对话框动画
        window.setWindowAnimations(R.style.dialogWindowAnim);

        //背景透明
        window.setBackgroundDrawableResource(R.color.bg_transparent);

        //获取window的相关属性
        WindowManager.LayoutParams lp = window.getAttributes();

        //dialog的宽高
        double widthPixels = this.context.getResources().getDisplayMetrics().widthPixels * 0.9;
        // Height is also taken from the screen width: on a 1080-pixel-wide screen the width is 972
        // and the height 972 / 1.1 = 883 after truncation.
        double heightPixels = this.context.getResources().getDisplayMetrics().widthPixels * 0.9;
        lp.width = (int) widthPixels;
        lp.height = (int) (heightPixels / 1.1);

        //应用到window上
        window.setAttributes(lp);
        // Centers horizontally only; vertical placement stays at the window default.
        window.setGravity(Gravity.CENTER_HORIZONTAL);

    }


}
