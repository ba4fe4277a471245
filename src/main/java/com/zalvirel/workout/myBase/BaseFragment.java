/*
 * Base for fragments that inflate the layout from getLayoutId() without attaching it to the
 * container, then, once the host activity is created, call initData() before initViews(); findView
 * looks up a child of that inflated root.
 */
package com.zalvirel.workout.myBase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    /**
     * Returns null whenever getView() is null, that is before onCreateView has produced a view or
     * after it is destroyed.
     */
    protected final <T extends View> T findView(int id) {
        return getView() != null ? getView().findViewById(id) : null;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取数据
        initData();
        //初始化控件
        initViews();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        //创建View，不依附于容器
        return inflater.inflate(getLayoutId(), container, false);
    }

    public abstract void initViews();

    public abstract int getLayoutId();

    public abstract void initData();
}
