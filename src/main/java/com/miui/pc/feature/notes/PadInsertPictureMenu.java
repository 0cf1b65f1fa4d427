/*
 * Pops up the insert-picture menu below an anchor view, offering four image sources and reporting
 * the choice by index to an OnMenuListener. show fills in the device name and adds the full-window
 * root to the anchor's root view at alpha 0. After a layout pass it places the content panel under
 * the anchor and fades it in. An item click reports its index and starts a fade-out, and when that
 * fade ends the root is removed and onDismiss fires. A click on the root itself only dismisses.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.notes.R;
import com.miui.pc.view.IPopMenu;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public class PadInsertPictureMenu implements IPopMenu {

    private View mRootView = null;
    private View mPc;
    private View mPhone;
    private TextView mPhoneName;
    private View mCamera;
    private View mDoodle;

    /**
     * Index mapping: pc 0, phone 1, camera 2, doodle 3. Each case reports first, then fades the
     * menu out.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pick_from_pc: {
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 0);
                    }
                    dismiss();
                }
                break;
                case R.id.pick_from_phone: {
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 1);
                    }
                    dismiss();
                }
                break;
                case R.id.pick_from_camera: {
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 2);
                    }
                    dismiss();
                }
                break;
                case R.id.pick_from_doodle: {
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 3);
                    }
                    dismiss();
                }
                break;
            }
        }
    };

    private OnMenuListener mOnMenuListener = null;

    private TransitionListener mShowListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag, UpdateInfo updateInfo) {
            super.onComplete(toTag, updateInfo);
            if (mOnMenuListener != null) {
                mOnMenuListener.onShow();
            }
        }
    };

    /**
     * Removal and onDismiss wait until the fade to 0 ends.
     */
    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag, UpdateInfo updateInfo) {
            super.onComplete(toTag, updateInfo);
            if (mRootView != null) {
                ((ViewGroup) (mRootView.getParent())).removeView(mRootView);
            }
            if (mOnMenuListener != null) {
                mOnMenuListener.onDismiss();
            }
        }
    };

    public PadInsertPictureMenu(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.note_pad_insert_picture_menu, null, false);

        // Clicks that reach the root rather than an item close the menu without reporting a
        // selection.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        initView(mRootView);
    }

    private void initView(View root) {
        mPc = root.findViewById(R.id.pick_from_pc);
        mPc.setOnClickListener(mItemClickListener);

        mPhone = root.findViewById(R.id.pick_from_phone);
        mPhone.setOnClickListener(mItemClickListener);

        mCamera = root.findViewById(R.id.pick_from_camera);
        mCamera.setOnClickListener(mItemClickListener);

        mDoodle = root.findViewById(R.id.pick_from_doodle);
        mDoodle.setOnClickListener(mItemClickListener);
        // Label for the device name, refreshed on every show.
        mPhoneName = root.findViewById(R.id.tv_my_phone_name);
    }

    @Override
    public void show(View anchor, int[] pos) {
        mPhoneName.setText(Utils.getDeviceName(mPhoneName.getContext()));
        ViewGroup decorView = (ViewGroup) anchor.getRootView();
        mRootView.setAlpha(0);
        // addView requires a detached root, so the previous dismiss fade must have finished and
        // removed the root before show is called again.
        decorView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Posted so the content panel has a measured width when it is positioned.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int left = rect.left;

                int dialogWidth = mRootView.findViewById(com.miui.maml.R.id.content).getWidth();
                int screenWidth = UIUtils.getRealWidth(mRootView.getContext());
                int right = left + dialogWidth;
                // Overflow past the right edge moves the panel left by the overflow plus 60dp;
                // e.g. left 1000, width 200 and screen 1080 give 920 minus 60dp.
                if (right > screenWidth) {
                   left = left - (right - screenWidth) - UIUtils.dip2px(mRootView.getContext(), 60);
                }

                mRootView.findViewById(com.miui.maml.R.id.content).setX(left);
                // The panel's top sits 20dp below the anchor's global bottom.
                mRootView.findViewById(com.miui.maml.R.id.content).setY(rect.bottom + UIUtils.dip2px(mRootView.getContext(), 20));
                // Fades in, and mShowListener then calls onShow.
                Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 1f, mShowListener);
            }
        });
    }

    @Override
    public void dismiss() {
        // Only starts the fade; mDismissListener removes the root when it ends.
        Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 0f, mDismissListener);
    }

    @Override
    public void setOnMenuListener(OnMenuListener l) {
        mOnMenuListener = l;
    }
}
