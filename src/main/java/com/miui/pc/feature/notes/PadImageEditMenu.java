/*
 * Shows a popup menu of image actions over the whole window and reports the chosen action by index
 * to an OnMenuListener. show adds the root to the anchor's root view at alpha 0; after a layout
 * pass it places the content panel at the touch point, pulls it back inside the screen and fades
 * it in, and onShow fires when the fade ends. An item click reports its index and then starts a
 * fade-out, and once that fade ends the root is removed from its parent and onDismiss fires. A
 * click on the root, rather than on an item, only dismisses.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.pc.view.IPopMenu;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public class PadImageEditMenu implements IPopMenu {

    private View mRootView = null;
    private View mAnnotate;
    private View mDoodle;
    private View mZoom;
    private View mCut;
    private View mCopy;
    private View mSaveAs;
    private View mDelete;

    /**
     * Index mapping: annotate 0, edit 1, scale 2, cut 3, copy 4, save as 5, delete 6, and
     * listeners depend on these numbers. Each case reports first, then starts the fade-out.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.annotate_image: {
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 0);
                    }
                    dismiss();
                }
                break;
                case R.id.edit_image: {
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 1);
                    }
                    dismiss();
                }
                break;
                case R.id.scale_image: {
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 2);
                    }
                    dismiss();
                }
                break;
                case android.R.id.cut: {
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 3);
                    }
                    dismiss();
                }
                break;
                case android.R.id.copy: {
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 4);
                    }
                    dismiss();
                }
                break;
                case R.id.save_as: {
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 5);
                    }
                    dismiss();
                }
                break;
                case R.id.delete: {
                    if (mOnMenuListener != null) {
                        mOnMenuListener.onItemSelected(v, 6);
                    }
                    dismiss();
                }
                break;
            }
        }
    };

    private OnMenuListener mOnMenuListener = null;

    /**
     * Runs when the fade to full alpha ends, so onShow comes only after the menu is fully visible.
     */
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
     * Removal waits until the fade to 0 ends, so the menu stays on screen while it fades.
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

    public PadImageEditMenu(Context context) {
        mRootView = LayoutInflater.from(context).inflate(R.layout.note_pad_image_edit_menu, null, false);
        // Clicks that reach the root rather than an item dismiss without reporting any selection.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        initView(mRootView);
    }

    private void initView(View root) {
        mAnnotate = root.findViewById(R.id.annotate_image);
        mAnnotate.setOnClickListener(mItemClickListener);

        mDoodle = root.findViewById(R.id.edit_image);
        mDoodle.setOnClickListener(mItemClickListener);

        mZoom = root.findViewById(R.id.scale_image);
        mZoom.setOnClickListener(mItemClickListener);

        mCut = root.findViewById(android.R.id.cut);
        mCut.setOnClickListener(mItemClickListener);

        mCopy = root.findViewById(android.R.id.copy);
        mCopy.setOnClickListener(mItemClickListener);

        mSaveAs = root.findViewById(R.id.save_as);
        mSaveAs.setOnClickListener(mItemClickListener);

        mDelete = root.findViewById(R.id.delete);
        mDelete.setOnClickListener(mItemClickListener);

    }

    /**
     * true shows the zoom-out label and false the zoom-in label; the zoom view is cast to
     * TextView, so the layout must declare it as one.
     */
    public void setImageShowState(boolean scaleUp){
        if(scaleUp){
            ((TextView)mZoom).setText(R.string.image_action_zoom_out);
        }else{
            ((TextView)mZoom).setText(R.string.image_action_zoom_in);
        }
    }

    @Override
    public void show(final View anchor, final int[] eventPos) {
        // Attaching to the anchor's root view with MATCH_PARENT lets the root cover the whole
        // window.
        ViewGroup decorView = (ViewGroup) anchor.getRootView();
        // Starts invisible so the menu does not appear at a stale position before the posted
        // runnable places it.
        mRootView.setAlpha(0);
        // Detaching from an earlier parent first lets show be called again without adding the same
        // view twice.
        if(mRootView.getParent() != null){
            ((ViewGroup)(mRootView.getParent())).removeView(mRootView);
        }
        decorView.addView(mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Posted so the content panel has been laid out and its width and height are known.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                Rect localRect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                anchor.getLocalVisibleRect(localRect);

                // eventPos[0] is added to the anchor's global left, so it is taken as an x offset
                // inside the anchor.
                int left = rect.left + eventPos[0];

                int dialogWidth = mRootView.findViewById(com.miui.maml.R.id.content).getWidth();
                int dialogHeight = mRootView.findViewById(com.miui.maml.R.id.content).getHeight();
                int screenWidth =  UIUtils.getRealWidth(mRootView.getContext());
                int screenHeight = UIUtils.getRealHeight(mRootView.getContext());

                // If the panel would pass the right screen edge, it moves left by the overflow
                // plus 10dp; e.g. left 900, width 300 and screen 1080 give an overflow of 120, so
                // left becomes 780 minus 10dp.
                int right = left + dialogWidth;
                if (right > screenWidth) {
                   left = left - (right - screenWidth) - UIUtils.dip2px(mRootView.getContext(), 10);
                }

                mRootView.findViewById(com.miui.maml.R.id.content).setX(left);

                // Event y minus the anchor's local visible top plus its global top allows for a
                // partly hidden anchor; e.g. y 120, local top 50 and global top 200 give 270.
                int top = eventPos[1] - localRect.top + rect.top;

                int bottom = top + dialogHeight;
                // Bottom overflow is handled the same way with a 60dp margin; e.g. top 1800,
                // height 400 and screen 2000 move top to 1600 minus 60dp.
                if (bottom > screenHeight) {
                   top = top - (bottom - screenHeight) - UIUtils.dip2px(mRootView.getContext(), 60);
                }

                mRootView.findViewById(com.miui.maml.R.id.content).setY(top);
                Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 1f, mShowListener);
            }
        });
    }

    @Override
    public void dismiss() {
        // Only starts the fade; the view leaves its parent in mDismissListener.
        Folme.useAt(mRootView).state().to(ViewProperty.ALPHA, 0f, mDismissListener);
    }

    @Override
    public void setOnMenuListener(OnMenuListener l) {
        mOnMenuListener = l;
    }


}
