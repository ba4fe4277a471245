/*
 * Turns the resumed state and the user-visible hint into onVisible/onInvisible callbacks; visible
 * keeps the last hint so onResume can fire onVisible again, while onPause fires onInvisible
 * whatever the hint.
 */
package com.zalvirel.workout.myBase;

public class LazyFragment extends BaseFragment {

	private boolean visible = false;

	@Override
	public void onResume() {
		super.onResume();
		//恢复时若当前界面可见，则回调 onVisible
		if(visible) {
			onVisible();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		//暂停时回调 onInvisible
		onInvisible();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		visible = isVisibleToUser;
		//根据可见状态回调 onVisible / onInvisible
		if(visible) {
			if(isResumed()) {
				onVisible();
			}
		} else {
			if(isResumed()) {
				onInvisible();
			}
		}
	}

	public void onVisible(){
	}

	public void onInvisible(){

	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void initData() {

	}

	@Override
	public void initViews() {
	}
}
