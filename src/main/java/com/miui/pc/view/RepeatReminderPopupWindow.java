/*
 * Builds a popup listing the repeat modes of a reminder through ReminderListAdapter, which marks
 * the current mode. The adapter's click callback forwards the picked mode to the caller's
 * listener, when one is given, and then dismisses the popup, so every pick closes it whether or
 * not a listener exists.
 */
package com.miui.pc.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.R;

/**
 * Drop-down list of the repeat modes of a reminder. Picking one tells the listener and closes it.
 */
public class RepeatReminderPopupWindow extends PopupWindow {

    public RepeatReminderPopupWindow(Context context, OnReminderItemClickListener listener, int repeatMode) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.pc_repeat_reminder_popup, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a tap outside or the back key close the
        // popup.
        setFocusable(true);
        setOutsideTouchable(true);
        RecyclerView list = contentView.findViewById(R.id.pc_repeat_reminder_list);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new ReminderListAdapter((v, mode) -> {
            if (listener != null) {
                listener.onClick(v, mode);
            }
            // Runs even with a null listener, so a pick always closes the popup.
            dismiss();
        }, repeatMode));
    }

    public void showPopupWindow(View anchor) {
        // A second call while the popup is open does nothing.
        if (!isShowing()) {
            showAsDropDown(anchor);
        }
    }
}
