/*
 * A pop-up menu of four AI actions is laid over the screen above an anchor view, faded in and
 * faded out. show() attaches the full-screen root to the view group found for the anchor, waits
 * for layout, sizes and places the content panel above the anchor, then fades the root to opaque
 * and reports onShow. dismiss() fades the root out; only when that fade ends is the root detached
 * and onDismiss reported. Tapping an item reports its index and dismisses the menu, and a tap
 * elsewhere on the root only dismisses it.
 */
package com.miui.pad.feature.notes.commonedit;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miui.common.tool.UIUtils;
import com.miui.common.tool.Utils;
import com.miui.common.view.IPopMenu;
import com.miui.notes.NoteApp;
import com.miui.notes.R;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class AiChooserMenu implements IPopMenu {
    private View mRootView = null;
    private static String TAG = "Notes:AiChooserMenu";
    private OnMenuListener mOnMenuListener = null;
    private LinearLayout mAiAbstract;
    private LinearLayout mAiFormat;
    private LinearLayout mAiProof;

    private LinearLayout mAiTranslate;
    /**
     * Stops a second dismiss() from starting another fade-out; show() clears it so the same
     * instance can be shown again.
     */
    private boolean mIsDismissing = false;

    /**
     * Zero means the panel height is not capped; only the two-argument constructor sets a cap.
     */
    private int mMaxContainerHeight = 0;
    public AiChooserMenu(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.note_ai_chooser_menu, null, false);
        // The root fills its container, so a tap outside the panel reaches this listener and
        // closes the menu.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        initView(mRootView);
    }

    public AiChooserMenu(Context context, int maxContainerHeight) {
        this(context);
        mMaxContainerHeight = maxContainerHeight;
    }

    private void initView(View mRootView) {
        mAiAbstract = (LinearLayout) mRootView.findViewById(R.id.ai_summary);
        mAiFormat = (LinearLayout) mRootView.findViewById(R.id.ai_layout);
        mAiProof = (LinearLayout) mRootView.findViewById(R.id.ai_check);
        mAiTranslate = (LinearLayout) mRootView.findViewById(R.id.ai_translate);

        mAiAbstract.setOnClickListener(mItemClickListener);
        mAiFormat.setOnClickListener(mItemClickListener);
        mAiProof.setOnClickListener(mItemClickListener);
        mAiTranslate.setOnClickListener(mItemClickListener);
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

    @Override
    public void show(final View anchor, final int[] location) {
        Log.d(TAG, "show insert ai dialog " );
        final ViewGroup container = (ViewGroup) UIUtils.getActionBarOverlayLayout(anchor);
        mRootView.setAlpha(0f);
        mIsDismissing = false;
        // A view with a parent cannot be added again, so the root is detached first when the menu
        // is reopened before its earlier fade-out removed it.
        if (mRootView.getParent() != null) {
            ((ViewGroup)mRootView.getParent()).removeView(mRootView);
        }
        container.addView(mRootView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Posting defers the work until after a layout pass, so the widths and heights read below
        // are measured values rather than zero.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                View contentView = mRootView.findViewById(miuix.media.R.id.content);
                if (contentView == null) {
                    return;
                }
                int height = contentView.getHeight();
                // For example, a cap of 300 and a measured height of 420 give the panel a height
                // of 300, and the vertical position below also uses 300; the cast expects the
                // panel's parent to be a FrameLayout.
                if (mMaxContainerHeight != 0 && height > mMaxContainerHeight) {
                    ViewGroup.LayoutParams params = contentView.getLayoutParams();
                    ((FrameLayout.LayoutParams) params).height = mMaxContainerHeight;
                    contentView.setLayoutParams(params);
                    height = mMaxContainerHeight;
                }

                float x;
                // Fixed position used when the anchor is not inside PadEditModeToolbar; in RTL, a
                // root width of 1000, a panel width of 300 and a margin of 40 give x = 660.
                if (Utils.isRTL()) {
                    x = mRootView.getWidth() - contentView.getWidth() - NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.notes_edit_toolbar_icon_margin_left);
                } else {
                    x = NoteApp.getInstance().getResources().getDimensionPixelSize(R.dimen.notes_edit_toolbar_icon_margin_left);
                }
                // Inside PadEditModeToolbar the panel lines up with the anchor's left edge, or
                // with its right edge in RTL.
                contentView.setX(anchor.getParent() instanceof PadEditModeToolbar
                        ? (Utils.isRTL() ? (rect.right - contentView.getWidth()) : rect.left) : x);
                // The panel's bottom sits one vertical margin above the anchor's top; with a top
                // of 900, a height of 300 and a margin of 20, y = 580.
                contentView.setY(rect.top - height - NoteApp.getInstance().getResources().
                        getDimensionPixelSize(R.dimen.notes_edit_toolbar_icon_margin_vertical_anchor));

                // The root starts at alpha 0, so onShow fires only after it is fully visible.
                Folme.useAt(mRootView).state().to(
                    ViewProperty.ALPHA, 1f, new AnimConfig().addListeners(mShowListener)
                );
            }
        });
    }

    private TransitionListener mDismissListener = new TransitionListener() {
        @Override
        public void onComplete(Object toTag) {
            super.onComplete(toTag);
            if (mRootView != null) {
                Log.d(TAG, "removeView");
                ((ViewGroup) mRootView.getParent()).removeView(mRootView);
            }
            if (mOnMenuListener != null) {
                mOnMenuListener.onDismiss();
            }
        }
    };
    @Override
    public void dismiss() {
        if (!mIsDismissing) {
            Log.d(TAG, "dismiss");
            mIsDismissing = true;
            Folme.useAt(mRootView).state().to(
                    ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(mDismissListener)
            );
        }
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Items map to indices 0 summary, 1 layout, 2 check and 3 translate; every branch
            // dismisses, including unknown ids.
            switch (v.getId()) {
                case R.id.ai_summary:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 0);
                    }
                    dismiss();
                    break;
                case R.id.ai_layout:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 1);
                    }
                    dismiss();
                    break;
                case R.id.ai_check:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 2);
                    }
                    dismiss();
                    break;
                case R.id.ai_translate:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 3);
                    }
                    dismiss();
                    break;
                default:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public void setOnMenuListener(OnMenuListener mOnMenuListener) {
        // Each call site checks for null, so passing null just stops the notifications.
        this.mOnMenuListener = mOnMenuListener;
    }
}
