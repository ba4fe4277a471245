package com.zalvirel.workout.myBase;

import android.os.Bundle;
import android.support.v4.app.i;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends i {

    protected final <T extends View> T findView(int id) {
        return u() != null ? (T) u().findViewById(id) : null;
    }

    @Override
    public void d(final Bundle savedInstanceState) {
        super.d(savedInstanceState);
        //获取数据
        initData();
        //初始化控件
        initViews();
    }

    @Override
    public View a(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        //创建View，不依附于容器
        return inflater.inflate(getLayoutId(), container, false);
    }

    public abstract void initViews();

    public abstract int getLayoutId();

    public abstract void initData();
}
