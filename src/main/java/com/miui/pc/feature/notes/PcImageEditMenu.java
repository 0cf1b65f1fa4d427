/*
 * Shows a full-screen overlay of image actions (annotate, edit, zoom, cut, copy, save as, delete)
 * near a pointer position on the anchor's window. The overlay starts transparent. show attaches
 * the inflated layout to the anchor's root view, places the inner container after layout, and
 * fades the overlay in. When that fade completes it reports onShow. Choosing an item reports a
 * fixed index to the OnMenuListener and then dismisses, while tapping the backdrop only dismisses.
 * dismiss fades out, and its completion detaches the overlay and reports onDismiss, so the same
 * instance can be shown again.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.tool.UIUtils;
import com.miui.common.view.IPopMenu;
import com.miui.notes.R;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.listener.TransitionListener;
import miuix.animation.property.ViewProperty;

public class PcImageEditMenu implements IPopMenu {
    private View mRootView = null;
    private View mAnnotate;
    private View mDoodle;
    private View mZoom;
    private View mCut;
    private View mCopy;
    private View mSaveAs;
    private View mDelete;
    /**
     * Maps each item id to the index passed to onItemSelected: annotate 0, edit 1, zoom 2, cut 3,
     * copy 4, save as 5, delete 6. The listener is told before the fade-out starts, and every
     * branch dismisses even when no listener is set.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case android.R.id.copy:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(view, 4);
                    }
                    dismiss();
                    break;
                case android.R.id.cut:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(view, 3);
                    }
                    dismiss();
                    break;
                case R.id.annotate_image:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(view, 0);
                    }
                    dismiss();
                    break;
                case R.id.edit_image:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(view, 1);
                    }
                    dismiss();
                    break;
                case R.id.scale_image:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(view, 2);
                    }
                    dismiss();
                    break;
                case miuix.search.R.id.delete:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(view, 6);
                    }
                    dismiss();
                    break;
                case R.id.save_as:
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(view, 5);
                    }
                    dismiss();
                    break;
            }

        }
    };
    private OnMenuListener mOnMenuListener = null;
    /**
     * Runs once the fade-in reaches full opacity, so onShow is reported only after the menu is
     * fully visible.
     */
    private TransitionListener mShowListener = new TransitionListener() {
        @Override
        public void onComplete(Object tag) {
            super.onComplete(tag);
            if (mOnMenuListener != null) {
                mOnMenuListener.onShow();
            }

        }
    };
    /**
     * The overlay is detached here, after the fade-out ends, rather than in dismiss, so the fade
     * stays visible. The parent check skips removal when the overlay is already detached.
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
            if (mOnMenuListener != null) {
                mOnMenuListener.onDismiss();
            }

        }
    };

    public PcImageEditMenu(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.pc_note_image_edit_menu, null, false);
        // A tap on the backdrop closes the menu without reporting any selection.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        initView(mRootView);
    }

    private void initView(View rootView) {
        mAnnotate = rootView.findViewById(R.id.annotate_image);
        mAnnotate.setOnClickListener(mItemClickListener);
        mDoodle = rootView.findViewById(R.id.edit_image);
        mDoodle.setOnClickListener(mItemClickListener);
        mZoom = rootView.findViewById(R.id.scale_image);
        mZoom.setOnClickListener(mItemClickListener);
        mCut = rootView.findViewById(android.R.id.cut);
        mCut.setOnClickListener(mItemClickListener);
        mCopy = rootView.findViewById(android.R.id.copy);
        mCopy.setOnClickListener(mItemClickListener);
        mSaveAs = rootView.findViewById(R.id.save_as);
        mSaveAs.setOnClickListener(mItemClickListener);
        mDelete = rootView.findViewById(miuix.search.R.id.delete);
        mDelete.setOnClickListener(mItemClickListener);
    }

    /**
     * Switches the zoom item's label: true shows the zoom-out text, false the zoom-in text. The
     * zoom view must be a TextView in the layout or the cast fails.
     */
    public void setImageShowState(boolean isShow) {
        if (isShow) {
            ((TextView) mZoom).setText(R.string.image_action_zoom_out);
        } else {
            ((TextView) mZoom).setText(R.string.image_action_zoom_in);
        }
    }

    @Override
    public void show(final View anchor, final int[] eventPos) {
        ViewGroup rootView = (ViewGroup) anchor.getRootView();

        // Starts transparent so the overlay is not seen at its unplaced position before the
        // post-layout placement and fade-in.
        mRootView.setAlpha(0);
        // A previous show whose dismiss has not finished leaves the overlay attached. It is
        // detached first because addView rejects a view that already has a parent.
        if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }

        rootView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // Posted so the container has been measured and laid out; before that its width and height
        // read as zero.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                Rect localvisibleRect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                anchor.getLocalVisibleRect(localvisibleRect);

                {
                    // The horizontal position is the anchor's visible left edge on screen plus the
                    // event's x offset. If the menu would overflow the real screen width, it is
                    // pulled left so its right edge lands 10dp inside the screen. For example,
                    // with rw 1920, width 300 and x 1800, the overflow is 180, so x becomes 1620
                    // minus 10dp.
                    int x = rect.left + eventPos[0];
                    int width = mRootView.findViewById(miuix.media.R.id.container).getWidth();
                    int heigth =
                            mRootView.findViewById(miuix.media.R.id.container).getHeight();
                    int rw = UIUtils.getRealWidth(mRootView.getContext());
                    int rh = UIUtils.getRealHeight(mRootView.getContext());

                    if (x + width > rw) {
                        x = x - (x + width - rw) - UIUtils.dip2px(mRootView.getContext(), 10);
                    }

                    mRootView.findViewById(miuix.media.R.id.container).setX(x);
                    // Converts the event's y from anchor coordinates to screen coordinates by
                    // removing the anchor's hidden top part and adding its visible top on screen.
                    // Overflow below the real height is pulled up with a 60dp gap instead of 10dp.
                    int y = eventPos[1] - localvisibleRect.top + rect.top;
                    if (y + heigth > rh) {
                        y = y - (y + heigth - rh) - UIUtils.dip2px(mRootView.getContext(), 60);
                    }
                    mRootView.findViewById(miuix.media.R.id.container).setY(y);
                }
                Folme.useAt(mRootView).state()
                        .to(ViewProperty.ALPHA, 1f, new AnimConfig().addListeners(mShowListener));
            }
        });
    }

    @Override
    public void dismiss() {
        Folme.useAt(mRootView).state()
                .to(ViewProperty.ALPHA, 0f, new AnimConfig().addListeners(mDismissListener));
    }

    @Override
    public void setOnMenuListener(OnMenuListener listener) {
        mOnMenuListener = listener;
    }
}
