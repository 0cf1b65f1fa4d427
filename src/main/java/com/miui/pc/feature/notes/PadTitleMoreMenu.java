/*
 * Pop-up menu with two actions, set alarm reported as 0 and delete reported as 1. The menu works
 * the same way as the text-size menu: a full-window root is added to the anchor's root view, its
 * content is placed below the anchor after a posted layout pass and then faded in. Tapping an
 * action reports its code to the optional listener and dismisses. Tapping outside the actions only
 * dismisses. The fade-out completion detaches the root and then sends onDismiss.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.pc.view.IPopMenu;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public class PadTitleMoreMenu implements IPopMenu {
    /**
     * Action views are kept after initView so their click listeners stay bound for the menu's
     * lifetime.
     */
    private View mAlarm;
    private View mDelete;
    /**
     * Delete reports 1 and set_alarm reports 0. The listener is called before dismiss starts, and
     * other ids fall through untouched.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.delete) {
                if (PadTitleMoreMenu.this.mOnMenuListener != null) {
                    PadTitleMoreMenu.this.mOnMenuListener.onItemSelected(view, 1);
                }
                PadTitleMoreMenu.this.dismiss();
            } else if (id == R.id.set_alarm) {
                if (PadTitleMoreMenu.this.mOnMenuListener != null) {
                    PadTitleMoreMenu.this.mOnMenuListener.onItemSelected(view, 0);
                }
                PadTitleMoreMenu.this.dismiss();
            }
        }
    };
    /**
     * onShow waits for the fade-in to finish.
     */
    private TransitionListener mShowListener = new TransitionListener() {

        @Override // miuix.animation.listener.TransitionListener
        public void onComplete(Object toTag, UpdateInfo updateInfo) {
            super.onComplete(toTag, updateInfo);
            if (PadTitleMoreMenu.this.mOnMenuListener != null) {
                PadTitleMoreMenu.this.mOnMenuListener.onShow();
            }
        }
    };
    /**
     * The root is detached only after the fade-out completes, so the fade stays visible; onDismiss
     * follows the detach.
     */
    private TransitionListener mDismissListener = new TransitionListener() {

        @Override // miuix.animation.listener.TransitionListener
        public void onComplete(Object toTag, UpdateInfo updateInfo) {
            super.onComplete(toTag, updateInfo);
            if (PadTitleMoreMenu.this.mRootView != null) {
                ((ViewGroup) PadTitleMoreMenu.this.mRootView.getParent()).removeView(PadTitleMoreMenu.this.mRootView);
            }
            if (PadTitleMoreMenu.this.mOnMenuListener != null) {
                PadTitleMoreMenu.this.mOnMenuListener.onDismiss();
            }
        }
    };
    private IPopMenu.OnMenuListener mOnMenuListener = null;
    private View mRootView = null;

    public PadTitleMoreMenu(Context context) {
        // Inflated detached with a null parent; show is what attaches it.
        this.mRootView = LayoutInflater.from(context).inflate(R.layout.note_pad_more_menu, (ViewGroup) null, false);
        // The root fills the window, so taps that miss both actions land here and dismiss the
        // menu.
        this.mRootView.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                PadTitleMoreMenu.this.dismiss();
            }
        });
        initView(this.mRootView);
    }

    private void initView(View view) {
        this.mAlarm = view.findViewById(R.id.set_alarm);
        this.mAlarm.setOnClickListener(this.mItemClickListener);
        this.mDelete = view.findViewById(R.id.delete);
        this.mDelete.setOnClickListener(this.mItemClickListener);
    }

    @Override // com.miui.pc.view.IPopMenu
    public void show(View anchor, int[] point) {
        ViewGroup parent = (ViewGroup) anchor.getRootView();
        // Hidden before attaching so nothing flashes at the default position before the posted
        // placement runs.
        this.mRootView.setAlpha(0.0f);
        parent.addView(this.mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Deferred so the content width used for clamping is read after the newly attached root is
        // laid out.
        this.mRootView.post(new Runnable() {

            @Override
            public void run() {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int x = rect.left;
                int menuWidth = PadTitleMoreMenu.this.mRootView.findViewById(com.miui.maml.R.id.content).getWidth();
                int screenWidth = UIUtils.getRealWidth(PadTitleMoreMenu.this.mRootView.getContext());
                // Keep the menu inside the screen, with a small margin to the right edge
                if (x + menuWidth > screenWidth) {
                    // Pulls the menu back by its overflow plus 10dp. For example, with x 1000,
                    // width 200 and screen 1080, the overflow is 120, giving x 880 minus 10dp.
                    x -= (x + menuWidth) - screenWidth;
                    x -= (int) UIUtils.dip2px(PadTitleMoreMenu.this.mRootView.getContext(), 10.0f);
                }
                PadTitleMoreMenu.this.mRootView.findViewById(com.miui.maml.R.id.content).setX((float) x);
                // Places the content 20dp below the bottom of the anchor's visible rectangle.
                PadTitleMoreMenu.this.mRootView.findViewById(com.miui.maml.R.id.content).setY((float) (rect.bottom + ((int) UIUtils.dip2px(PadTitleMoreMenu.this.mRootView.getContext(), 20.0f))));
                Folme.useAt(PadTitleMoreMenu.this.mRootView).state().to(ViewProperty.ALPHA, 1.0f, PadTitleMoreMenu.this.mShowListener);
            }
        });
    }

    @Override // com.miui.pc.view.IPopMenu
    public void dismiss() {
        // Fade-out only; detaching and the onDismiss call happen in mDismissListener.
        Folme.useAt(this.mRootView).state().to(ViewProperty.ALPHA, 0.0f, this.mDismissListener);
    }

    @Override // com.miui.pc.view.IPopMenu
    public void setOnMenuListener(IPopMenu.OnMenuListener listener) {
        this.mOnMenuListener = listener;
    }
}
