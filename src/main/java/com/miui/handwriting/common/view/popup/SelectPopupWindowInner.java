/*
 * A smaller selection bar that binds only the copy-paste, copy-as-text, recognize-as-text and back
 * views. Each tap is forwarded with the shared action codes, and the back view sends BACK.
 */
package com.miui.handwriting.common.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.miui.creation.common.R;

import miuix.animation.Folme;

/**
 * @Description: 选中状态弹窗
 */
public class SelectPopupWindowInner extends SelectPopupWindow {
    /**
     * Held as a plain View because it only needs a click listener and touch feedback.
     */
    private View mSelectBack;

    public SelectPopupWindowInner(Context context, OnActionClickListener clickListener, int layoutId) {
        super(context, clickListener, layoutId);
    }

    /**
     * Runs from the superclass constructor, before this class's constructor body. mSelectBack has
     * no field initializer, so the value assigned here is kept. The other base views such as
     * mSelectSave and mSelectCrop are never bound, so base methods that touch them do not work on
     * this variant.
     */
    protected void initView() {
        mSelectCopyPaste = (TextView) view.findViewById(R.id.creation_select_copy_paste);
        mSelectCopyAsText = (TextView) view.findViewById(R.id.creation_select_copy_as_text);
        mSelectRecognizeAsText = (TextView) view.findViewById(R.id.creation_select_recognize_as_text);
        mSelectBack = view.findViewById(R.id.creation_select_back);

        mSelectCopyPaste.setOnClickListener(v -> actionClickListener.onActionClick(OnActionClickListener.COPY_PASTE));
        mSelectCopyAsText.setOnClickListener(v -> actionClickListener.onActionClick(OnActionClickListener.COPY_AS_TEXT));
        mSelectRecognizeAsText.setOnClickListener(v -> actionClickListener.onActionClick(OnActionClickListener.RECOGNIZE_AS_TEXT));
        mSelectBack.setOnClickListener(v -> actionClickListener.onActionClick(OnActionClickListener.BACK));

        Folme.useAt(mSelectCopyPaste).touch().setScale(1).setTintMode(1).handleTouchOf(mSelectCopyPaste);
        Folme.useAt(mSelectCopyAsText).touch().setScale(1).setTintMode(1).handleTouchOf(mSelectCopyAsText);
        Folme.useAt(mSelectRecognizeAsText).touch().setScale(1).setTintMode(1).handleTouchOf(mSelectRecognizeAsText);
        Folme.useAt(mSelectBack).touch().setScale(1).setTintMode(1).handleTouchOf(mSelectBack);
    }
}
