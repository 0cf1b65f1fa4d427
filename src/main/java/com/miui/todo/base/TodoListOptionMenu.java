/*
 * Shows a two-item popup as a full-screen overlay on the anchor's root view and reports the tapped
 * item through OnMenuListener as code 1 (delete) or 2 (multi-choice). show attaches the overlay
 * transparent, then in a posted runnable places the content at the event point and fades it in
 * with Folme, calling onShow when the fade completes. dismiss fades it out, removes it and then
 * calls onDismiss; an overlay still at alpha 0 is removed at once without that callback. The one
 * inflated view is reused for every show.
 */
package com.miui.todo.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.view.IPopMenu;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;
import miuix.search.R;

public class TodoListOptionMenu implements IPopMenu {

    private TextView mDelete;
    private TextView mMultiChoice;

    private View mRootView = null;
    /**
     * Each item sends its code first and then dismisses, so the listener learns the selection
     * before onDismiss.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.delete) {
                if (mOnMenuListener != null) {
                    mOnMenuListener.onItemSelected(v, 1);
                }
                dismiss();
            } else if (id == com.miui.notes.R.id.multi_choice) {
                if (mOnMenuListener != null) {
                    mOnMenuListener.onItemSelected(v, 2);
                }
                dismiss();
            }
        }
    };

    private OnMenuListener mOnMenuListener = null;


    public TodoListOptionMenu(Context context) {
        mRootView = LayoutInflater.from(context).inflate(com.miui.notes.R.layout.pc_todo_list_option_menu, null, false);
        // Taps on the overlay outside the items land on this full-screen root and close the menu.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initView(mRootView);

    }

    private void initView(View rootView) {
        mDelete = rootView.findViewById(R.id.delete);
        mDelete.setOnClickListener(mItemClickListener);
        mMultiChoice = rootView.findViewById(com.miui.notes.R.id.multi_choice);
        mMultiChoice.setOnClickListener(mItemClickListener);
    }

    @Override
    public void show(View anchorView, int[] eventPos) {
        // The overlay goes on the anchor's top-level view, so it covers the whole window rather
        // than the anchor alone.
        ViewGroup decorView  = (ViewGroup)anchorView.getRootView();
        mRootView.setAlpha(0);
        // Detaching first lets the same view be shown again, since addView throws when the child
        // already has a parent.
        if (mRootView.getParent() != null) {
            ((ViewGroup)mRootView.getParent()).removeView(mRootView);
        }
        decorView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Positioning and fade-in are posted so they run after the attach; eventPos needs at least
        // two values, used as the content's x and y inside the overlay.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                mRootView.findViewById(miuix.media.R.id.content).setX(eventPos[0]);
                mRootView.findViewById(miuix.media.R.id.content).setY(eventPos[1]);
                Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 1f, new AnimConfig().addListeners(mShowListener));
            }
        });

    }

    @Override
    public void dismiss() {
        // Alpha 0 means the fade-in never ran, so the view is removed without animation; a removal
        // failure such as a missing parent is caught and printed, and onDismiss is not called
        // here.
        if (mRootView.getAlpha() == 0) {
            try {
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(mDismissListener));
        }
    }

    @Override
    public void setOnMenuListener(OnMenuListener listener) {
        mOnMenuListener = listener;
    }

    private TransitionListener mShowListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            if (mOnMenuListener != null) {
                mOnMenuListener.onShow();
            }
        }
    };

    /**
     * Runs only once the fade-out completes, so the view stays attached while it animates; the
     * parent check covers a view that was already removed.
     */
    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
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

}
