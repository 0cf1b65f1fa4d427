/*
 * Popup menu built as a full-window overlay with two items. The constructor inflates it once. show
 * attaches it to the anchor's root view, moves its content to the event point and fades it in. An
 * item tap reports code 1 or 2 to the listener and then dismisses. Tapping the overlay outside the
 * content also dismisses. Dismissal fades the overlay out and then detaches it and calls
 * onDismiss, or detaches it at once if it is fully transparent.
 */
package com.miui.pc.feature.todo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.pc.view.IPopMenu;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public class TodoListOptionMenu implements IPopMenu {
    private View mRootView = null;
    private TextView mDelete;
    private TextView mMultiChoice;

    /**
     * Delete reports code 1 and multi-choice reports code 2. The menu closes even when no listener
     * is set.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.delete:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(view, 1);
                    }
                    dismiss();
                    break;
                case R.id.multi_choice:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(view, 2);
                    }
                    dismiss();
                    break;
            }
        }
    };

    private OnMenuListener mOnMenuListener = null;

    /**
     * onShow fires only once the fade-in completes, not when show is called.
     */
    private TransitionListener mShowListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag, UpdateInfo update) {
            super.onComplete(toTag, update);
            if (mOnMenuListener != null) {
                mOnMenuListener.onShow();
            }
        }
    };

    /**
     * Detaching waits for the fade-out to finish, so the animation stays visible until the end.
     */
    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag, UpdateInfo update) {
            super.onComplete(toTag, update);
            if (mRootView != null) {
                ((ViewGroup)mRootView.getParent()).removeView(mRootView);
            }
            if (mOnMenuListener != null) {
                mOnMenuListener.onDismiss();
            }
        }
    };

    public TodoListOptionMenu(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.pc_todo_list_option_menu, null, false);
        // Clicks that land on the overlay outside the menu items close the menu.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        initView(mRootView);
    }

    private void initView(View view) {
        mDelete = (TextView) view.findViewById(R.id.delete);
        mDelete.setOnClickListener(mItemClickListener);
        mMultiChoice = (TextView) view.findViewById(R.id.multi_choice);
        mMultiChoice.setOnClickListener(mItemClickListener);
    }

    @Override
    public void show(View view, final int[] eventPos) {
        // Attaching to the window's root lets the full-size overlay cover the whole window.
        final ViewGroup parent = (ViewGroup) view.getRootView();

        // Starting fully transparent hides the menu until it is positioned. Until the fade-in
        // begins, it also makes dismiss take the immediate-removal path.
        mRootView.setAlpha(0);
        // A view can have only one parent, so the menu is detached from any earlier root before
        // addView.
        if (mRootView.getParent() != null) {
            ((ViewGroup)mRootView.getParent()).removeView(mRootView);
        }
        parent.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Posting defers placement until the view has been added. eventPos holds x at index 0 and
        // y at index 1.
        parent.post(new Runnable() {
            @Override
            public void run() {
                mRootView.findViewById(com.miui.maml.R.id.content).setX(eventPos[0]);
                mRootView.findViewById(com.miui.maml.R.id.content).setY(eventPos[1]);
                Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 1f, mShowListener);
            }
        });
    }

    @Override
    public void dismiss() {
        // At alpha 0 the menu is removed without animation and onDismiss is not called. If there
        // is no parent, the failed removal is caught and printed.
        if (mRootView.getAlpha() == 0) {
            try {
                ((ViewGroup)mRootView.getParent()).removeView(mRootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 0f, mDismissListener);
        }
    }

    @Override
    public void setOnMenuListener(OnMenuListener onMenuListener) {
        mOnMenuListener = onMenuListener;
    }
}
