/*
 * Single-entry counterpart of AICreationPopupWindow: the same popup setup and click handling, but
 * only the recreate entry exists, and placement is delegated to AICreationPopupWindow.showUnder.
 */
package com.miui.handwriting.common.view.handview.pop;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.PopupWindow;

import com.miui.creation.common.R;

/**
 * The popup over a selection on systems whose AI creates from the selection only: one entry, create
 * with AI.
 */
public class AICreationPopupWindowForOS1 extends PopupWindow {
    public interface OnAICreationClickListener {
        void onAICreationClick();
    }

    private OnAICreationClickListener mListener;

    public AICreationPopupWindowForOS1(Context context) {
        // Wrap-content size and focusable, using a layout of its own that reuses the recreate
        // entry id.
        super(View.inflate(context, R.layout.popup_ai_creation_os1, null), -2, -2, true);
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.ai_creation_recreate).setOnClickListener(v -> {
            // The popup is dismissed before the listener runs, and also when no listener is set.
            dismiss();
            if (mListener != null) {
                mListener.onAICreationClick();
            }
        });
    }

    public void setOnAICreationCallback(OnAICreationClickListener listener) {
        mListener = listener;
    }

    public void show(View parent, RectF selectRect, RectF itemRect) {
        // Uses the same clamped placement as the two-entry popup.
        AICreationPopupWindow.showUnder(this, parent, selectRect, itemRect);
    }
}
