/*
 * Shows a full-screen overlay that asks the user to confirm deleting a folder. It is attached to
 * the root of a given view and faded in and out with Folme. The message is built once, in
 * initView, from a term string returned by Utils and the delete-alert format string. Confirm,
 * cancel and a backdrop tap each notify the ActionListener and then fade the overlay out. The
 * overlay is removed from its parent when the fade completes, so show has to come before dismiss.
 */
package com.miui.pc.frame;

import com.miui.common.tool.Utils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.notes.R;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public class PadDeleteFolderDialog {

    private View mRootView;
    private ActionListener mListener;
    private View mBtnOk;
    private View mBtnCancel;

    public PadDeleteFolderDialog(Context context, ActionListener listener) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.note_pad_delete_folder_dialog, null);
        initView(mRootView);
        // initView runs before this assignment, but every click handler reads mListener only when
        // a tap happens, so the order is harmless.
        mListener = listener;
    }

    /**
     * button1 confirms and button2 cancels. Both dismiss even when no listener is set.
     */
    private View.OnClickListener mViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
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
                default:
                    break;
            }
        }
    };

    private void initView(View rootView) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancel();
                }
                dismiss();
            }
        });

        // This empty listener consumes taps on the dialog body, so only taps on the surrounding
        // backdrop reach the cancel handler above.
        rootView.findViewById(com.miui.maml.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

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

        // The message is built once here, so it doesn't change while the dialog is open.
        String folderTerms = Utils.getAllItemTerms(0, 1);
        String messageStr = rootView.getContext().getString(R.string.alert_message_delete,
                folderTerms);
        // The layout must contain a view with this id, because setText is called on the result
        // without a null check.
        TextView message = rootView.findViewById(com.miui.maml.R.id.message);
        message.setText(messageStr);
    }

    public void show(View view) {
        ViewGroup parent = (ViewGroup) view.getRootView();
        // Starts transparent and posts the fade so it runs after the view is attached.
        mRootView.setAlpha(0.0f);
        parent.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 1.0f);
            }
        });
    }

    /**
     * Removes the overlay from whatever parent show attached it to, once the fade to alpha 0
     * completes.
     */
    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag, UpdateInfo update) {
            super.onComplete(toTag, update);
            if (mRootView != null) {
                ((ViewGroup)(mRootView.getParent())).removeView(mRootView);
            }
        }
    };

    public void dismiss() {
        Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 0.0f, mDismissListener);
    }

    /**
     * Passing true reinstalls the backdrop cancel. Passing false clears it, so backdrop taps
     * neither notify nor dismiss.
     */
    public void setCanceledOnTouchOutside(boolean canceled) {
        if (canceled) {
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

    /**
     * onConfirm carries no id. The caller must already know which folder the dialog is about.
     */
    interface ActionListener {
        void onCancel();
        void onConfirm();
    }
}
