/*
 * Pop-up menu for choosing one of three text sizes, coded as 0 for normal, 1 for the first heading
 * and 2 for the second. A full-window root is inflated once and added to the anchor's root view on
 * show. After a posted layout pass its content is placed below the anchor and faded in. Tapping an
 * item highlights it, reports its code to the optional listener and dismisses. Tapping elsewhere
 * on the root just dismisses. Dismissal fades out, and only when the fade completes is the root
 * detached and onDismiss sent, which is what lets show attach it again.
 */
package com.miui.pc.feature.notes;

import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.pc.view.IPopMenu;

import miuix.animation.Folme;
import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public class PadTextSizeChoiceMenu implements IPopMenu {
    private static final String TAG = "PadTextSizeChoiceMenu";
    /**
     * Maps each item id to its size code, then highlights, notifies and dismisses in that order;
     * clicks from any other id are ignored. Item clicks stop at the item's own listener and do not
     * reach the root's dismiss handler.
     */
    private View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.size_h1:
                    PadTextSizeChoiceMenu.this.setSelectedItem(1);
                    if (PadTextSizeChoiceMenu.this.mOnMenuListener != null) {
                        PadTextSizeChoiceMenu.this.mOnMenuListener.onItemSelected(view, 1);
                    }
                    PadTextSizeChoiceMenu.this.dismiss();
                    return;
                case R.id.size_h2:
                    PadTextSizeChoiceMenu.this.setSelectedItem(2);
                    if (PadTextSizeChoiceMenu.this.mOnMenuListener != null) {
                        PadTextSizeChoiceMenu.this.mOnMenuListener.onItemSelected(view, 2);
                    }
                    PadTextSizeChoiceMenu.this.dismiss();
                    return;
                case R.id.size_normal:
                    PadTextSizeChoiceMenu.this.setSelectedItem(0);
                    if (PadTextSizeChoiceMenu.this.mOnMenuListener != null) {
                        PadTextSizeChoiceMenu.this.mOnMenuListener.onItemSelected(view, 0);
                    }
                    PadTextSizeChoiceMenu.this.dismiss();
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * onShow is sent only once the fade-in transition completes, not when show is called.
     */
    private TransitionListener mShowListener = new TransitionListener() {

        @Override // miuix.animation.listener.TransitionListener
        public void onComplete(Object toTag, UpdateInfo updateInfo) {
            super.onComplete(toTag, updateInfo);
            if (PadTextSizeChoiceMenu.this.mOnMenuListener != null) {
                PadTextSizeChoiceMenu.this.mOnMenuListener.onShow();
            }
        }
    };
    /**
     * Detaching the root here, after the fade-out, is what clears the parent check in show;
     * without it a later show would be refused.
     */
    private TransitionListener mDismissListener = new TransitionListener() {

        @Override // miuix.animation.listener.TransitionListener
        public void onComplete(Object toTag, UpdateInfo updateInfo) {
            super.onComplete(toTag, updateInfo);
            if (PadTextSizeChoiceMenu.this.mRootView != null) {
                ((ViewGroup) PadTextSizeChoiceMenu.this.mRootView.getParent()).removeView(PadTextSizeChoiceMenu.this.mRootView);
            }
            if (PadTextSizeChoiceMenu.this.mOnMenuListener != null) {
                PadTextSizeChoiceMenu.this.mOnMenuListener.onDismiss();
            }
        }
    };
    private IPopMenu.OnMenuListener mOnMenuListener = null;
    private View mRootView = null;
    /**
     * Starts at 0, so the first setSelectedItem call clears the normal item's highlight before
     * setting its own.
     */
    private int mSelectPos = 0;

    public PadTextSizeChoiceMenu(Context context) {
        // Inflated without a parent and not attached, so the menu stays off screen until show adds
        // it.
        this.mRootView = LayoutInflater.from(context).inflate(R.layout.note_pad_edit_text_size_menu, (ViewGroup) null, false);
        this.mRootView.setOnClickListener(new View.OnClickListener() {

            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                PadTextSizeChoiceMenu.this.dismiss();
            }
        });
        initView(this.mRootView);
    }

    private void initView(View view) {
        view.findViewById(R.id.size_normal).setOnClickListener(this.mItemClickListener);
        view.findViewById(R.id.size_h1).setOnClickListener(this.mItemClickListener);
        view.findViewById(R.id.size_h2).setOnClickListener(this.mItemClickListener);
    }

    /**
     * Clears the old highlight, then sets the new one. For example, going from 0 to 2 unselects
     * size_normal and selects size_h2. A code outside 0 to 2 is stored but highlights nothing.
     */
    public void setSelectedItem(int style) {
        activeItem(this.mSelectPos, false);
        this.mSelectPos = style;
        activeItem(this.mSelectPos, true);
    }

    @Override // com.miui.pc.view.IPopMenu
    public void setOnMenuListener(IPopMenu.OnMenuListener menuListener) {
        this.mOnMenuListener = menuListener;
    }

    @Override // com.miui.pc.view.IPopMenu
    public void show(View anchor, int[] point) {
        // While the root is still attached, whether shown or mid fade-out, a second show is logged
        // and ignored.
        if (this.mRootView.getParent() != null) {
            Log.w(TAG, "show mRootView has parent, cannot add to new parent");
            return;
        }
        ViewGroup parent = (ViewGroup) anchor.getRootView();
        // Alpha is zeroed before attaching, so the menu is not seen at its unplaced position
        // before the posted run sets X and Y.
        this.mRootView.setAlpha(0.0f);
        // The root covers the window and catches outside taps.
        parent.addView(this.mRootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Positioning is queued on the view so that it runs after the root has been attached and
        // laid out, and reads the content's laid-out width.
        this.mRootView.post(new Runnable() {

            @Override
            public void run() {
                Rect rect = new Rect();
                anchor.getGlobalVisibleRect(rect);
                int x = rect.left;
                int menuWidth = PadTextSizeChoiceMenu.this.mRootView.findViewById(com.miui.maml.R.id.content).getWidth();
                int screenWidth = UIUtils.getRealWidth(PadTextSizeChoiceMenu.this.mRootView.getContext());
                // Keep the menu inside the screen, with a small margin to the right edge
                if (x + menuWidth > screenWidth) {
                    // Shifts left by the overflow, then by a further 10dp. With x 900, width 300
                    // and screen 1080, the overflow is 120, so x becomes 780 minus 10dp.
                    x -= (x + menuWidth) - screenWidth;
                    x -= (int) UIUtils.dip2px(PadTextSizeChoiceMenu.this.mRootView.getContext(), 10.0f);
                }
                PadTextSizeChoiceMenu.this.mRootView.findViewById(com.miui.maml.R.id.content).setX((float) x);
                // The content's top sits 20dp below the anchor's visible bottom edge, in the same
                // global coordinates read from the anchor.
                PadTextSizeChoiceMenu.this.mRootView.findViewById(com.miui.maml.R.id.content).setY((float) (rect.bottom + ((int) UIUtils.dip2px(PadTextSizeChoiceMenu.this.mRootView.getContext(), 20.0f))));
                Folme.useAt(PadTextSizeChoiceMenu.this.mRootView).state().to(ViewProperty.ALPHA, 1.0f, PadTextSizeChoiceMenu.this.mShowListener);
            }
        });
    }

    @Override // com.miui.pc.view.IPopMenu
    public void dismiss() {
        // Only starts the fade-out; removal and onDismiss follow in mDismissListener when it
        // completes.
        Folme.useAt(this.mRootView).state().to(ViewProperty.ALPHA, 0.0f, this.mDismissListener);
    }

    /**
     * 0 targets size_normal, 1 size_h1 and 2 size_h2; any other position changes nothing.
     */
    private void activeItem(int pos, boolean active) {
        if (pos == 0) {
            this.mRootView.findViewById(R.id.size_normal).setSelected(active);
        } else if (pos != 1) {
            if (pos == 2) {
                this.mRootView.findViewById(R.id.size_h2).setSelected(active);
            }
        } else {
            this.mRootView.findViewById(R.id.size_h1).setSelected(active);
        }
    }
}
