package com.miui.todo.view;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miui.notes.R;

import miuix.appcompat.app.AlertDialog;

/**
 * Picks the repeat mode of a reminder, in the order and with the mode values of
 * RemindTimePickerDialog's repeat spinner. However it closes, the listener gets the reminder time
 * and the mode chosen last.
 */
public class RepeatSettingDialog extends AlertDialog {
    private OnDialogListener mListener;
    private int mRepeatMode;

    public RepeatSettingDialog(Context context, final long time, int repeatMode, boolean showTitle,
                               OnDialogListener listener) {
        super(context);
        mListener = listener;
        mRepeatMode = repeatMode;
        if (showTitle) {
            setTitle(R.string.repeat_mode_set_title);
        }
        CharSequence[] items = new CharSequence[]{
                context.getString(R.string.repeat_mode_default),
                context.getString(R.string.repeat_mode_day),
                context.getString(R.string.repeat_mode_normal_workday),
                context.getString(R.string.repeat_mode_week),
                context.getString(R.string.repeat_mode_month),
                context.getString(R.string.repeat_mode_year)};
        ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, items));
        listView.setItemChecked(RemindTimePickerDialog.getSelectIndexFromRepeatMode(repeatMode), true);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            mRepeatMode = RemindTimePickerDialog.getRepeatModeFromSelectIndex(position);
            dismiss();
        });
        setView(listView);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mListener != null) {
                    mListener.onDismiss(dialog, time, mRepeatMode);
                }
            }
        });
    }

    /**
     * Drops the listener, so a dismissal after the page is gone reports nothing.
     */
    public void onDestroy() {
        mListener = null;
    }

    public interface OnDialogListener {
        void onDismiss(DialogInterface dialog, long time, int repeatMode);
    }
}
