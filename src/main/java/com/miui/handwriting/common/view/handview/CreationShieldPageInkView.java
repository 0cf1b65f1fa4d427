package com.miui.handwriting.common.view.handview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.miui.libhandwritingpage.view.PageInkView;

import java.util.function.IntSupplier;

/**
 * The page view of the creation editor: the page engine's view (drawn on a surface) with the
 * title above the pages, which can be hidden, and the height of the tool box over it, asked of
 * the tool box when the page lays out.
 */
public class CreationShieldPageInkView extends PageInkView {
    private IntSupplier toolViewHeightCallback;
    private Runnable listener;
    private View headView;
    private boolean showHeadView = true;
    private boolean shieldEvent;

    public CreationShieldPageInkView(Context context) {
        super(context, 0);
    }

    public void setToolViewHeightCallback(IntSupplier callback) {
        toolViewHeightCallback = callback;
    }

    @Override
    public int getToolViewHeight() {
        return toolViewHeightCallback == null ? 0 : toolViewHeightCallback.getAsInt();
    }

    /**
     * The full-page AI entry the writing view hands in: a tap on the shielded page runs it.
     */
    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    /**
     * While shielded (full-page AI), touches don't reach the pages.
     */
    public void setShieldEvent(boolean enable) {
        shieldEvent = enable;
    }

    public boolean isShieldEvent() {
        return shieldEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (!shieldEvent) {
            return super.dispatchTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            listener.run();
        }
        return true;
    }

    @Override
    public void setHeadView(View view) {
        headView = view;
        super.setHeadView(view);
        view.setVisibility(showHeadView ? VISIBLE : GONE);
    }

    public void setShowHeadView(boolean show) {
        showHeadView = show;
        if (headView != null) {
            headView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    @Override
    public void updateHeadView() {
        if (showHeadView) {
            super.updateHeadView();
        }
    }
}
