/*
 * Shows a three-item text-size menu as a full-window overlay anchored under a view, with fade
 * animations from Folme. The inflated root is added to the anchor's root view at alpha 0,
 * positioned once it is laid out, and then faded in. Item clicks move the highlight, report index
 * 0, 1 or 2 to the OnMenuListener and dismiss the menu. Dismissing fades out and, on completion,
 * detaches the root and reports onDismiss, so the menu can be shown again only after the fade-out
 * finishes.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.common.view.IPopMenu;
import com.miui.notes.R;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class PcTextSizeChoiceMenu implements IPopMenu {

    private View mRootView = null;
    /**
     * Index of the highlighted item: 0 for normal, 1 for h1, 2 for h2. It starts at 0 without
     * activeItem being called.
     */
    private int mSelectPos = 0;
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.size_normal:
                    // Each item highlights itself before notifying, then dismisses the menu
                    // whether or not a listener is set.
                    setSelectedItem(0);
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 0);
                    }
                    dismiss();
                    break;
                case R.id.size_h1:
                    setSelectedItem(1);
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 1);
                    }
                    dismiss();
                    break;
                case R.id.size_h2:
                    setSelectedItem(2);
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 2);
                    }
                    dismiss();
                    break;
            }
        }
    };
    private OnMenuListener mOnMenuListener = null;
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
            // Runs at the end of the fade-out; the root is detached so a later show can add it
            // again. If it was never attached, only onDismiss is reported.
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

    public PcTextSizeChoiceMenu(Context context) {
        final View rootView = LayoutInflater.from(context).inflate(R.layout.pc_note_edit_text_size_menu,
                null, false);
        mRootView = rootView;
        // Taps on the overlay outside the items dismiss the menu.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initView(mRootView);
    }

    private void initView(View view) {
        view.findViewById(R.id.size_normal).setOnClickListener(mItemClickListener);
        view.findViewById(R.id.size_h1).setOnClickListener(mItemClickListener);
        view.findViewById(R.id.size_h2).setOnClickListener(mItemClickListener);
    }

    public void setSelectedItem(int selectedItem) {
        // Clears the old highlight before setting the new one. An index outside 0 to 2 is stored,
        // but activeItem ignores it, so after setSelectedItem(5) no item is highlighted.
        activeItem(mSelectPos, false);
        mSelectPos = selectedItem;
        activeItem(mSelectPos, true);
    }

    @Override
    public void setOnMenuListener(OnMenuListener listener) {
        mOnMenuListener = listener;
    }

    @Override
    public void show(final View anchor, final int[] location) {
        // A view can have only one parent, and adding it again while attached would throw, so a
        // second show before the dismissal completes is ignored.
        if (mRootView.getParent() != null) {
            Log.w("PadTextSizeChoiceMenu", "show mRootView has parent, cannot add to new parent");
            return;
        }
        ViewGroup parent = (ViewGroup) anchor.getRootView();
        mRootView.setAlpha(0);
        parent.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Positioning is posted because the content view's width is known only after layout.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int x = rect.left;
                int contentViewWidth = mRootView.findViewById(miuix.media.R.id.content).getWidth();
                int screenWidth = UIUtils.getRealWidth(mRootView.getContext());
                int rightSide = x + contentViewWidth;
                // Keeps the content on screen with a 10 dp margin. With the anchor's left edge at
                // 900 px, content 300 px wide and a 1080 px screen, the right side is 1200, so x
                // becomes 900 - 120 - 10 dp, which at density 3 is 750.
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
        Folme.useAt(mRootView).state().to(
                ViewProperty.ALPHA, 0f,
                new AnimConfig().addListeners(mDismissListener));
    }

    private void activeItem(int pos, boolean activate) {
        switch (pos) {
            case 0:
                mRootView.findViewById(R.id.size_normal).setSelected(activate);
                break;
            case 1:
                mRootView.findViewById(R.id.size_h1).setSelected(activate);
                break;
            case 2:
                mRootView.findViewById(R.id.size_h2).setSelected(activate);
                break;
        }
    }
}
