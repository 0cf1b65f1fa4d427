/*
 * Makes the activity's window ignore touches while an animator runs, setting FLAG_NOT_TOUCHABLE on
 * start and clearing it on end or cancel.
 */
package com.miui.notes.ui;

import android.animation.Animator;
import android.app.Activity;
import android.view.WindowManager;

public class DisableTouchAnimatorListener implements Animator.AnimatorListener {

	private Activity mActivity;

	public DisableTouchAnimatorListener(Activity activity) {
		mActivity = activity;
	}

	@Override
	public void onAnimationStart(Animator animator) {
		disableTouchEvent();
	}

	@Override
	public void onAnimationEnd(Animator animator) {
		enableTouchEvent();
	}

	@Override
	public void onAnimationCancel(Animator animator) {
		// A cancelled animation also restores touch; otherwise the window would stay untouchable.
		enableTouchEvent();
	}

	/**
	 * Repeats leave the flag set.
	 */
	@Override
	public void onAnimationRepeat(Animator animator) {
	}

	private void disableTouchEvent() {
		mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	private void enableTouchEvent() {
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}
}
