/*
 * Floating to-do window built on BaseFloatTodoWindow. It exposes the display size and a jump to
 * the guide layout, attaches a list view and presenter to the full layout, forwards toasts to that
 * view, and reports opening or closing of the full window as a statistics event.
 */
package com.miui.todo.floatwindow;

import android.content.Context;

import com.miui.notes.tool.MiStatHelper;
import com.miui.todo.feature.floatwindow.FwTodoListPresenter;
import com.miui.todo.feature.floatwindow.FwTodoListView;
import com.miui.todo.utils.SchedulerProvider;
import com.xiaomi.stat.MiStatParams;

import miui.app.AlertDialog;

public class FloatTodoWindow extends BaseFloatTodoWindow {

    private AlertDialog mCtaDialog;

    public FloatTodoWindow(Context context) {
        super(context);
    }

    public void changeToGuide() {
        startAutoFullGuideTransitionAnimation(0, true);
    }

    public int getDisplayWidth() {
        return DisplayWidth;
    }

    public int getDisplayHeight() {
        return DisplayHeight;
    }

    static void MisStatForFullFloat(boolean enter) {
        MiStatParams miStatParams = new MiStatParams();
        if (enter) {
            miStatParams.putString("todo_full_float", "open");
        } else {
            miStatParams.putString("todo_full_float", "close");
        }
        MiStatHelper.trackEvent("todo", "todo_float", miStatParams);
    }

    @Override
    void updateFloatFullView() {
        // Each run builds a new view helper and presenter over the current root view, replacing
        // any earlier pair.
        mFloatViewHelper = new FwTodoListView(mRootView);
        mFwPresenter = new FwTodoListPresenter((FwTodoListView) mFloatViewHelper, SchedulerProvider.getInstance());
    }

    void showToast(String content, long length) {
        // Toasts are dropped while no view helper exists.
        if (mFloatViewHelper != null) {
            mFloatViewHelper.showToast(content, length);
        }
    }

}
