/*
 * Shows a confirm/cancel panel as a full-screen overlay on top of an anchor's window, using a
 * layout the caller chooses. The confirm button reports onConfirm, and the cancel button or a
 * backdrop tap reports onCancel. Each outcome then fades the overlay out, and the fade's
 * completion detaches it. Showing fades in with no completion callback.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.media.R;

public class PcLockScreenDialog {
    private View mRootView;
    private View mBtnOk;
    private View mBtnCancel;
    private ActionListener mListener;
    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case android.R.id.button1:

                    if (mListener != null) {
                        mListener.onConfirm();
                    }
                    dismiss();
                    break;
                case android.R.id.button2:
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    dismiss();
                    break;
            }

        }
    };
    /**
     * Removes the overlay only after the fade-out ends; the parent check skips removal when it is
     * already detached.
     */
    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object tag) {
            super.onComplete(tag);
            if (mRootView != null) {
                ViewGroup parentView = (ViewGroup) mRootView.getParent();
                if (parentView != null) {
                    parentView.removeView(mRootView);
                }
            }

        }
    };

    /**
     * Callbacks for the two outcomes; each is followed by a dismissal.
     */
    interface ActionListener {
        public void onConfirm();

        public void onCancel();
    }


    /**
     * The layout must contain a view with the content id, because a click listener is set on it
     * without a null check; the two buttons are optional. The listener is stored after initView,
     * which works because the click handlers read it only when clicked.
     */
    public PcLockScreenDialog(Context context, int layout, ActionListener listener) {
        mRootView = LayoutInflater.from(context).inflate(layout, null);
        initView(mRootView);
        mListener = listener;
    }

    private void initView(View rootView) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
            }
        });
        // An empty listener makes the panel consume its own taps, so taps inside it never reach
        // the backdrop's cancel handler.
        rootView.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mBtnOk = rootView.findViewById(android.R.id.button1);
        if (mBtnOk != null) {
            mBtnOk.setOnClickListener(mViewClickListener);
        }

        mBtnCancel = rootView.findViewById(android.R.id.button2);
        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(mViewClickListener);
        }
    }

    public void show(final View anchor) {
        ViewGroup rootView = (ViewGroup) anchor.getRootView();
        mRootView.setAlpha(0);
        rootView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The fade-in is posted so it starts after the overlay is attached and laid out.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 1f);
            }
        });
    }

    public void dismiss() {
        Folme.useAt(mRootView).state()
                .to(ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(mDismissListener));
    }

    /**
     * Replaces the backdrop listener set in initView. True installs the same cancel-and-dismiss
     * behaviour again; false removes it, so backdrop taps no longer cancel.
     */
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        if (canceledOnTouchOutside) {
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    dismiss();
                }
            });
        } else {
            mRootView.setOnClickListener(null);
        }
    }


    public View getView() {
        return mRootView;
    }
}
