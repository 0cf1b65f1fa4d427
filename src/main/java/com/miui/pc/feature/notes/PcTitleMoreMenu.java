/*
 * Shows a two-item title menu, set alarm and delete, as a full-window overlay under an anchor
 * view, faded in and out with Folme. A click on an item reports index 0 for alarm or 1 for delete
 * to the OnMenuListener and then dismisses the menu; a tap on the overlay itself only dismisses.
 * onShow is reported when the fade-in completes. When the fade-out completes, the root is removed
 * from its parent and onDismiss is reported.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.common.view.IPopMenu;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.search.R;

public class PcTitleMoreMenu implements IPopMenu {

    /**
     * Item views kept from initView; the click handler tells them apart by id.
     */
    private View mAlarm;
    private View mDelete;
    private View mRootView = null;
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The alarm id comes from the notes resources and the delete id from the miuix.search
            // resources, the same ids initView looked up.
            switch (v.getId()) {
                case com.miui.notes.R.id.set_alarm:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 0);
                    }
                    dismiss();
                    break;
                case miuix.search.R.id.delete:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 1);
                    }
                    dismiss();
                    break;
            }
        }
    };
    private IPopMenu.OnMenuListener mOnMenuListener = null;
    private TransitionListener mShowListener = new TransitionListener() {
        @Override
        public void onComplete(Object tag) {
            super.onComplete(tag);
            if (mOnMenuListener != null) {
                mOnMenuListener.onShow();
            }
        }
    };
    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object tag) {
            super.onComplete(tag);
            // Detaching here lets a later show add the same root to a window again.
            if (mRootView != null) {
                ViewGroup parent = (ViewGroup) mRootView.getParent();
                if (parent != null) {
                    parent.removeView(mRootView);
                }
            }
            if (mOnMenuListener != null) {
                mOnMenuListener.onDismiss();
            }
        }
    };

    public PcTitleMoreMenu(Context context) {
        final View rootView = LayoutInflater.from(context).inflate(com.miui.notes.R.layout.pc_note_more_menu, null, false);
        mRootView = rootView;
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initView(mRootView);
    }

    private void initView(View view) {
        mAlarm = view.findViewById(com.miui.notes.R.id.set_alarm);
        //设置提醒
        mAlarm.setOnClickListener(mItemClickListener);
        mDelete = view.findViewById(miuix.search.R.id.delete);
        mDelete.setOnClickListener(mItemClickListener);
    }

    @Override
    public void show(final View anchor, final int[] location) {
        // The root is added to the anchor's top-level view at alpha 0, so it stays invisible until
        // it is positioned and faded in.
        ViewGroup parent = (ViewGroup) anchor.getRootView();
        mRootView.setAlpha(0);
        parent.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Runs after layout, when the content width needed to keep the menu inside the right edge
        // is known.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int x = rect.left;
                int contentViewWidth = mRootView.findViewById(miuix.media.R.id.content).getWidth();
                int screenWidth = UIUtils.getRealWidth(mRootView.getContext());
                int rightSide = x + contentViewWidth;
                // Pulled left by the overflow plus a 10 dp margin. With the anchor at 1000 px,
                // content 200 px wide and a 1080 px screen, the overflow is 120, so x is 880 minus
                // 10 dp.
                if (rightSide > screenWidth) {
                    x = x - (rightSide - screenWidth) - UIUtils.dip2px(mRootView.getContext(), 10);
                }
                mRootView.findViewById(miuix.media.R.id.content).setX(x);
                // Placed 20 dp below the anchor's visible bottom edge.
                mRootView.findViewById(miuix.media.R.id.content).setY(rect.bottom + UIUtils.dip2px(mRootView.getContext(), 20));
                Folme.useAt(mRootView).state().to(
                        ViewProperty.ALPHA, 1f,
                        new AnimConfig().addListeners(mShowListener));
            }
        });
    }

    @Override
    public void dismiss() {
        // On a menu that was never shown, the fade still completes and reports onDismiss without
        // removing anything.
        Folme.useAt(mRootView).state().to(
                ViewProperty.ALPHA, 0f,
                new AnimConfig().addListeners(mDismissListener));
    }

    @Override
    public void setOnMenuListener(OnMenuListener listener) {
        mOnMenuListener = listener;
    }
}
