/*
 * Shows a full-screen guide popup over an activity, dims the activity window while it is up, and
 * can attach a tooltip to the placeholder button in the guide layout. The constructor inflates the
 * layout, finds the button, sizes the popup to fill the window and sets two hidden layout flags by
 * reflection. show dims the host window to 0.8 alpha and dismiss restores 1.0. showGuideTip shows
 * the tooltip 200 ms later, and closing the tooltip dismisses this guide too, so the window's
 * opacity comes back either way.
 */
package com.miui.common.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.notes.R;

import java.lang.reflect.Method;

import miuix.popupwidget.widget.GuidePopupWindow;

public class NewAudioCreateGuideWindow extends PopupWindow {
    private Activity mActivity;
    public View mFakeAudioBtn;
    private ViewGroup mRootView;

    public NewAudioCreateGuideWindow(Activity context) {
        super(context);
        this.mActivity = context;
        // The inflated layout root must be a RelativeLayout or this cast throws; focusable in
        // touch mode lets the root take focus once the popup shows.
        this.mRootView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.audio_create_guide, null);
        this.mRootView.setFocusable(true);
        this.mRootView.setFocusableInTouchMode(true);
        setContentView(this.mRootView);
        // init reads mRootView, so it has to run after the layout is inflated above.
        init();
        // The guide covers the whole window.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Both reflective setters catch any failure and print the stack trace, so the popup is
        // still built with the default layout flags if a hidden method is missing.
        setLayoutInScreenEnabled_2(true);
        setLayoutInsetDecor_2(true);
    }

    // Calls the hidden PopupWindow method through reflection.
    private void setLayoutInScreenEnabled_2(boolean layoutInScreen) {
        try {
            // The lookup is done on PopupWindow itself, not on this subclass, because
            // getDeclaredMethod only finds methods declared by the class it is called on.
            Method method = Class.forName(PopupWindow.class.getName()).getDeclaredMethod("setLayoutInScreenEnabled", new Class[]{Boolean.TYPE});
            method.setAccessible(true);
            method.invoke(NewAudioCreateGuideWindow.this, new Object[]{Boolean.valueOf(layoutInScreen)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Calls the hidden PopupWindow method through reflection.
    private void setLayoutInsetDecor_2(boolean layoutInsetDecor) {
        try {
            Method method = Class.forName(PopupWindow.class.getName()).getDeclaredMethod("setLayoutInsetDecor", new Class[]{Boolean.TYPE});
            method.setAccessible(true);
            method.invoke(NewAudioCreateGuideWindow.this, new Object[]{Boolean.valueOf(layoutInsetDecor)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        this.mFakeAudioBtn = this.mRootView.findViewById(R.id.fake_menu_add);
    }

    /**
     * Does nothing when the activity is null or finishing, so the window alpha is left untouched.
     */
    public void show(ViewGroup rootView) {
        if (this.mActivity != null && !this.mActivity.isFinishing()) {
            // With zero offsets the guide starts at the top edge.
            showAtLocation(rootView, Gravity.TOP, 0, 0);
            Window window = this.mActivity.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.alpha = 0.8f;
            window.setAttributes(layoutParams);
        }
    }

    /**
     * Setting alpha back to 1.0 undoes the 0.8 dimming applied in show.
     */
    public void dismiss() {
        super.dismiss();
        Window window = this.mActivity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 1.0f;
        window.setAttributes(layoutParams);
    }

    public void showGuideTip() {
        if (this.mActivity != null && !this.mActivity.isFinishing()) {
            TextView textView = new TextView(this.mActivity);
            textView.setText("\u957f\u6309\u5feb\u901f\u521b\u5efa\u8bed\u97f3");
            textView.setPadding(30, 0, 30, 0);
            final GuidePopupWindow guidePopupWindow = new GuidePopupWindow(this.mActivity);
            guidePopupWindow.setArrowMode(32);
            guidePopupWindow.setContentView(textView);
            // The tip is posted on the fake button's queue and shown 200 ms later; the activity
            // check is repeated because the activity may have started finishing during the delay.
            this.mFakeAudioBtn.postDelayed(new Runnable() {
                public void run() {
                    if (NewAudioCreateGuideWindow.this.mActivity != null && !NewAudioCreateGuideWindow.this.mActivity.isFinishing()) {
                        guidePopupWindow.show(NewAudioCreateGuideWindow.this.mFakeAudioBtn, 0, 0, false);
                    }
                }
            }, 200);
            // Closing the tip also closes this guide, and through dismiss the activity returns to
            // full opacity.
            guidePopupWindow.setOnDismissListener(new OnDismissListener() {
                public void onDismiss() {
                    NewAudioCreateGuideWindow.this.dismiss();
                }
            });
        }
    }
}
