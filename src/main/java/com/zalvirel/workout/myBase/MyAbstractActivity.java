/*
 * Base activity that fixes the setup order in onCreate: optional transparent status bar,
 * initBeforeLayout, the layout from getLayoutId, toolbar lookup with setupToolbar when the layout
 * has R.id.toolbar, a screen-width check, then initViews and initData. isStopped is false after
 * onCreate, onStart and onResume, and true after onStop or onSaveInstanceState. An exception in
 * the toolbar or width step is logged and does not stop initViews or initData.
 */
package com.zalvirel.workout.myBase;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.dailyexercises.fullbody.workout.R;
import com.zalvirel.workout.log.Logger;

/**
 * 基础 Activity：统一处理状态栏、布局与 toolbar
 */
public abstract class MyAbstractActivity extends AppCompatActivity {

    protected Toolbar toolbar;
    /**
     * Cleared in onCreate when the default display is 320 pixels wide or less.
     */
    private boolean isLargeScreen = true;

    private boolean isStopped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTransparentStatusBar();

        initBeforeLayout();
        setContentView(getLayoutId());
        try {
            //全局初始化toolbar。
            toolbar = findViewById(R.id.toolbar);
            if (null != toolbar) {
                // setupToolbar runs before setSupportActionBar, so the toolbar is configured
                // before it becomes the action bar.
                setupToolbar();
                setSupportActionBar(toolbar);
            }
            int dw = getWindowManager().getDefaultDisplay().getWidth();
            if (dw <= 320) {
                isLargeScreen = false;
            }
            isStopped = false;
        } catch (Exception e) {
            Logger.error("log", "error : " + e);
        }
        initViews();
        initData();
    }

    private void setupTransparentStatusBar() {
        // Runs only when a subclass returns true from isTransparentStatusBar and on Lollipop or
        // later, since setStatusBarColor needs API 21; the flags let content lay out beneath the
        // status bar.
        if (isTransparentStatusBar() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStopped = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            isStopped = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }




    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void setupToolbar();

    public abstract void initBeforeLayout();
}
