/*
 * Shows a confirm-or-cancel overlay, inflated from a layout the caller passes in, over the whole
 * window and reports the choice through ActionListener. show adds the root to the given view's
 * root view at alpha 0 and fades it in. A tap on the root cancels, taps on the content view are
 * swallowed, and button1 and button2 call onConfirm and onCancel. Each of these paths then fades
 * out, and the root is removed from its parent once that fade ends.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.maml.R;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public class PadLockScreenDialog {
    private View mRootView;
    private View mBtnOk;
    private View mBtnCancel;
    private ActionListener mListener;

    public PadLockScreenDialog(Context context, int layoutId, ActionListener listener) {
        // The layout must contain a view with the content id, because initView sets a listener on
        // it without a null check.
        mRootView = LayoutInflater.from(context).inflate(layoutId, null);
        initView(mRootView);
        // mListener is read only at click time, so assigning it after initView still reaches every
        // handler.
        mListener = listener;
    }

    private void initView(View root) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
            }
        });

        // An empty listener makes the content consume taps so they never reach the root and cancel
        // the dialog.
        root.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // do nothing
            }
        });

        // Both buttons are optional in the layout; only the ones that exist are wired.
        mBtnOk = root.findViewById(android.R.id.button1);
        if (mBtnOk != null) {
            mBtnOk.setOnClickListener(mViewClickListener);
        }

        mBtnCancel = root.findViewById(android.R.id.button2);
        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(mViewClickListener);
        }
    }

    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case android.R.id.button1: {
                    if (mListener != null) {
                        mListener.onConfirm();
                    }
                    dismiss();
                }
                break;
                case android.R.id.button2: {
                    if (mListener != null) {
                        mListener.onCancel();
                    }
                    dismiss();
                }
                break;
            }
        }
    };

    public void show(View view) {
        ViewGroup decorView = (ViewGroup) view.getRootView();
        mRootView.setAlpha(0);
        decorView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The fade-in is posted so it starts after the root has been attached.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 1f);
            }
        });
    }

    public void dismiss() {
        Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 0f, mDismissListener);
    }

    /**
     * true puts back the cancel-on-outside-tap behaviour from initView, and false clears it so
     * outside taps do nothing; the content view still swallows its own taps either way.
     */
    public void setCanceledOnTouchOutside(boolean canceled) {
        if (canceled) {
            mRootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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

    /**
     * Removal waits for the fade to 0 to end; no listener callback is made here.
     */
    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag, UpdateInfo updateInfo) {
            super.onComplete(toTag, updateInfo);
            if (mRootView != null) {
                ((ViewGroup) (mRootView.getParent())).removeView(mRootView);
            }
        }
    };

    public View getView() {
        return mRootView;
    }

    public interface ActionListener {
        void onCancel();
        void onConfirm();
    }
}
