/*
 * Base for note rows and tiles. The constructor looks up the time, alarm, note and content views
 * once, and bind fills the time and alarm that every subclass shows. Subclasses call super.bind
 * first and then style the rest; click and long-click listeners go on the whole item view.
 */
package com.miui.notes.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.adapter.BindContext;
import com.miui.notes.cache.NoteCache;
import com.miui.notes.ui.widget.CheckBoxEditableViewHolder;

public abstract class NoteBaseItem extends CheckBoxEditableViewHolder {
    protected TextView mTime;
    protected ImageView mAlarm;
    protected ViewGroup mNote;
    protected ViewGroup mContentContainer;

    public NoteBaseItem(View itemView) {
        super(itemView);

        mTime = (TextView) itemView.findViewById(R.id.time);
        mAlarm = (ImageView) itemView.findViewById(R.id.alarm);
        mNote = (ViewGroup) itemView.findViewById(R.id.note);
        mContentContainer = (ViewGroup) itemView.findViewById(R.id.content);
    }

    public void bind(NoteCache note, BindContext bindContext, int position) {
        mTime.setText(note.getFormattedSortedDate());
        // The alarm icon is visible only while the reminder lies in the future, so a past or zero
        // reminder time hides it.
        mAlarm.setVisibility(note.getNote().getRemindAt() > System.currentTimeMillis() ? View.VISIBLE : View.GONE);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        itemView.setOnLongClickListener(listener);
    }
}
