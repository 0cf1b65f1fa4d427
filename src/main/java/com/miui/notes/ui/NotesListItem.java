/*
 * Renders one row of the notes list from a Folder. onFinishInflate caches the child views by id.
 * bindItem then stores the folder and sets the time, pin, alarm, title and color views from it.
 * getFolder returns the stored folder so the list can match a visible row to a note id.
 */
package com.miui.notes.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.data.ResourceMapper;
import com.miui.notes.model.Folder;
import com.miui.notes.view.TextViewSnippet;

public class NotesListItem extends FrameLayout implements NoteItemView {

    private Folder mFolder;

    private ImageView colorView;

    private TextViewSnippet titleView;

    private TextView timeView;

    private View stickView;
    private View clockView;

    public NotesListItem(Context context) {
        this(context, null);
    }

    public NotesListItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotesListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // These lookups must run before bindItem, which uses every cached view without null
        // checks.
        colorView = (ImageView) findViewById(R.id.color);
        titleView = (TextViewSnippet) findViewById(R.id.title);
        timeView = (TextView) findViewById(R.id.time);
        stickView = findViewById(R.id.stick);
        clockView = findViewById(R.id.clock);
    }

    @Override
    public void bindItem(
            Context context,
            Folder folder,
            String searchText,
            boolean selectable,
            boolean queryMode) {
        mFolder = folder;

        // In selectable mode the time is hidden and its old text is left as it was.
        timeView.setVisibility(selectable ? View.GONE : View.VISIBLE);
        if (!selectable) {
            timeView.setText(folder.getTimeText());
        }

        // Any positive pin flag or alarm time shows the matching icon, and zero hides it.
        if (folder.getStickFlag() > 0L) {
            stickView.setVisibility(View.VISIBLE);
        } else {
            stickView.setVisibility(View.GONE);
        }

        if (folder.getAlarmTime() > 0L) {
            clockView.setVisibility(View.VISIBLE);
        } else {
            clockView.setVisibility(View.GONE);
        }

        CharSequence snippet = folder.getSnippet(searchText);
        // With no search text, the snippet gets an empty highlight term and is cut with a trailing
        // ellipsis. With search text, ellipsizing is turned off.
        if (TextUtils.isEmpty(searchText)) {
            titleView.setSnippet(snippet, "");
            titleView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            titleView.setSnippet(snippet, searchText);
            titleView.setEllipsize(null);
        }

        // Color id 0 means no color marker; any other id is mapped to a drawable through
        // ResourceMapper.
        if (folder.getColorId() == 0) {
            colorView.setVisibility(View.GONE);
        } else {
            colorView.setVisibility(View.VISIBLE);
            colorView.setImageResource(ResourceMapper.getResource(folder
                    .getColorId()));
        }
    }

    @Override
    public Folder getFolder() {
        // Null until bindItem is first called.
        return mFolder;
    }

    /**
     * Does nothing; the bound folder stays until the next bindItem.
     */
    @Override
    public void recycle() {
    }
}
