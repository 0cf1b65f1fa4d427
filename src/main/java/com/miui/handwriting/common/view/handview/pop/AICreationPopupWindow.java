/*
 * Popup with two entries shown over a selected picture, placed at window coordinates worked out by
 * showUnder. Each click dismisses the popup first and then forwards to the listener, if one is
 * set. showUnder is package-static so the single-entry OS1 variant places its popup the same way.
 */
package com.miui.handwriting.common.view.handview.pop;

import android.content.Context;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.miui.creation.common.R;

/**
 * The popup over a selected picture: create it again with AI, or redo only a part of it.
 */
public class AICreationPopupWindow extends PopupWindow {
    public interface OnAICreationClickListener {
        void onAICreationClick();

        void onJubuCreationClick();
    }

    private OnAICreationClickListener mListener;

    public AICreationPopupWindow(Context context) {
        // -2 is WRAP_CONTENT for both width and height, and true makes the popup focusable.
        super(View.inflate(context, R.layout.popup_ai_creation, null), -2, -2, true);
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.ai_creation_recreate).setOnClickListener(v -> {
            // The popup is dismissed before the null check, so it closes even when no listener has
            // been set.
            dismiss();
            if (mListener != null) {
                mListener.onAICreationClick();
            }
        });
        getContentView().findViewById(R.id.ai_creation_part).setOnClickListener(v -> {
            dismiss();
            if (mListener != null) {
                mListener.onJubuCreationClick();
            }
        });
    }

    public void setOnAICreationCallback(OnAICreationClickListener listener) {
        mListener = listener;
    }

    /**
     * Shows the popup under the selection, kept inside the page's rect.
     */
    public void show(View parent, RectF selectRect, RectF itemRect) {
        showUnder(this, parent, selectRect, itemRect);
    }

    /**
     * selectRect and itemRect are taken in the parent's coordinates; the parent's position in its
     * window is added to them before the popup is shown.
     */
    static void showUnder(PopupWindow popup, View parent, RectF selectRect, RectF itemRect) {
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        // With no selection, the popup anchors at the parent's top-left corner.
        float x = selectRect == null ? 0 : selectRect.left;
        float y = selectRect == null ? 0 : selectRect.bottom;
        // Clamping happens only for a non-null, non-empty item rect. For example, a selection left
        // of 500 with item left 100 and right 400 gives x = 400.
        if (itemRect != null && !itemRect.isEmpty()) {
            x = Math.max(itemRect.left, Math.min(x, itemRect.right));
            y = Math.max(itemRect.top, Math.min(y, itemRect.bottom));
        }
        popup.showAtLocation(parent, Gravity.TOP | Gravity.START, location[0] + (int) x, location[1] + (int) y);
    }
}
