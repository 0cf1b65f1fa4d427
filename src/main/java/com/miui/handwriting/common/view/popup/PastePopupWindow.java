/*
 * Popup with a single paste action, placed so that it is centered over the touch point with its
 * bottom edge on it. show stores the touch coordinates and an empty-content flag, measures the
 * content and opens the window at that spot. A click on the paste item closes the popup and passes
 * the stored values to the listener set through setOnPasteCallback, so the callback always gets
 * the values from the latest show call.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miui.creation.common.R;
import com.miui.libhandwritingpage.utils.Utils;

import miuix.animation.Folme;

public class PastePopupWindow extends PopupWindow {
    private View view;
    private OnPasteClickListener pasteClickListener;
    /**
     * Touch position relative to the anchor view, kept until the next show call.
     */
    private float downX = 0;
    private float downY = 0;
    private boolean isContentEmpty = false;
    TextView mPaste;

    public PastePopupWindow(Context context) {
        super(context);
        view = View.inflate(context, R.layout.creation_paste_pop_menu, null);

        this.setContentView(view);
        this.setOutsideTouchable(true);
        //点击外部黑色透明区域时关闭popupWindow
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        initView();
    }

    private void initView() {
        mPaste = view.findViewById(R.id.creation_select_paste);
        mPaste.setOnClickListener((v) -> {
            // Taps that isFastClick reports for this id are ignored. The popup closes before the
            // callback runs.
            if (!Utils.isFastClick(R.id.creation_select_paste)) {
                dismiss();
                if (pasteClickListener != null) {
                    pasteClickListener.onPasteClick(downX, downY, isContentEmpty);
                }
            }
        });
        Folme.useAt(mPaste).touch().setScale(1f).setTintMode(1).handleTouchOf(mPaste);
    }

    public void show(View anchorView, float downX, float downY, boolean isContentEmpty) {
        this.downX = downX;
        this.downY = downY;
        this.isContentEmpty = isContentEmpty;
        int[] location = new int[2];
        anchorView.getLocationInWindow(location);
        View contentView = this.getContentView();
        // The content has not been laid out yet, so it is measured without limits to get its
        // natural size for positioning. Example: anchor at (0, 100), downX 200, downY 300,
        // measured size 120 by 60 gives x = 0 + 200 - 60 = 140 and y = 100 + 300 - 60 = 340. An
        // odd width loses its half pixel to integer division.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 弹窗水平居中、底边对齐按下位置
        this.showAtLocation(anchorView, Gravity.NO_GRAVITY,
                (int) (location[0] + downX - contentView.getMeasuredWidth() / 2),
                (int) (location[1] + downY - contentView.getMeasuredHeight()));
    }

    public void setOnPasteCallback(OnPasteClickListener listener) {
        pasteClickListener = listener;
    }

    /**
     * Receives the stored touch point and the empty-content flag when paste is chosen.
     */
    public interface OnPasteClickListener {
        void onPasteClick(float x, float y, boolean isContentEmpty);
    }
}
