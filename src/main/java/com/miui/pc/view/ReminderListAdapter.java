package com.miui.pc.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.tool.UIUtils;
import com.miui.notes.R;
import com.miui.todo.view.RemindTimePickerDialog;

/**
 * The repeat modes of a todo reminder, in the order of the phone's repeat picker; the row of the
 * current mode is selected. A click hands the row's repeat mode to the listener.
 */
public class ReminderListAdapter extends RecyclerView.Adapter<ReminderListAdapter.ReminderHolder> {
    private static final int[] MODE_TEXTS = {
            R.string.repeat_mode_default,
            R.string.repeat_mode_day,
            R.string.repeat_mode_normal_workday,
            R.string.repeat_mode_week,
            R.string.repeat_mode_month,
            R.string.repeat_mode_year};

    private final OnReminderItemClickListener mListener;
    private final int mRepeatMode;

    public ReminderListAdapter(OnReminderItemClickListener listener, int repeatMode) {
        mListener = listener;
        mRepeatMode = repeatMode;
    }

    /**
     * The text of a repeat mode, or 0 for a mode the picker does not offer.
     */
    public static int getRepeatModeText(int repeatMode) {
        for (int i = 0; i < MODE_TEXTS.length; i++) {
            if (RemindTimePickerDialog.getRepeatModeFromSelectIndex(i) == repeatMode) {
                return MODE_TEXTS[i];
            }
        }
        return 0;
    }

    @Override
    public ReminderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReminderHolder(UIUtils.inflateView(parent, R.layout.pc_reminder_list_item));
    }

    @Override
    public void onBindViewHolder(ReminderHolder holder, int position) {
        final int mode = RemindTimePickerDialog.getRepeatModeFromSelectIndex(position);
        holder.mText.setText(MODE_TEXTS[position]);
        holder.itemView.setSelected(mode == mRepeatMode);
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(v, mode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return MODE_TEXTS.length;
    }

    static class ReminderHolder extends RecyclerView.ViewHolder {
        final TextView mText;

        ReminderHolder(View itemView) {
            super(itemView);
            mText = itemView.findViewById(android.R.id.text1);
        }
    }
}
