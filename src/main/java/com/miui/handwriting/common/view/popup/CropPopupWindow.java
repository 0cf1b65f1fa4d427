/*
 * Transparent popup with finish and cancel labels for a crop action. Each click is forwarded to
 * the registered listener and is ignored while none is set. Touches outside the popup do not
 * dismiss it.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miui.creation.common.R;

import miuix.animation.Folme;

public class CropPopupWindow extends PopupWindow {

    private final View view;
    TextView mFinish;
    TextView mCancel;

    private OnCropClickListener cropClickListener;

    public CropPopupWindow(Context context) {
        super(context);

        view = View.inflate(context, R.layout.creation_crop_pop_menu, null);
        setContentView(view);
        setOutsideTouchable(false);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        initView();
    }

    private void initView() {
        mFinish = view.findViewById(R.id.creation_crop_select_finish);
        mCancel = view.findViewById(R.id.creation_crop_select_cancel);

        mFinish.setOnClickListener(v -> {
            if (cropClickListener != null) {
                cropClickListener.onFinishClick();
            }
        });

        mCancel.setOnClickListener(v -> {
            if (cropClickListener != null) {
                cropClickListener.onCancelClick();
            }
        });

        // Scale 1 keeps the label at its normal size while pressed.
        Folme.useAt(mFinish).touch().setScale(1f).setTintMode(1).handleTouchOf(mFinish);

        Folme.useAt(mCancel).touch().setScale(1f).setTintMode(1).handleTouchOf(mCancel);

    }

    /**
     * With NO_GRAVITY the offsets place the popup's top-left corner, measured from the top-left of
     * the anchor's window rather than from the anchor itself.
     */
    public void show(View anchor, int offsetX, int offsetY) {
        showAtLocation(anchor, Gravity.NO_GRAVITY, offsetX, offsetY);
    }


    public void setOnCropCallback(OnCropClickListener listener) {
        this.cropClickListener = listener;
    }

    public interface OnCropClickListener {
        void onFinishClick();

        void onCancelClick();
    }
}
