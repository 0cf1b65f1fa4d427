/*
 * Row for a note linked to a call: after the base binding, it shows the contact's name, or the
 * phone number when the name is empty.
 */
package com.miui.notes.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.miui.notes.R;
import com.miui.notes.data.CallContact;
import com.miui.notes.data.NoteFolder;

public class NoteListItemCallNote extends NotesListItem {
    private TextView mNameView;

    public NoteListItemCallNote(Context context) {
        this(context, null);
    }

    public NoteListItemCallNote(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoteListItemCallNote(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mNameView = (TextView) findViewById(R.id.name);
    }

    @Override
    public void bind(Context context, NoteFolder item, String folderName, boolean isMoveTo, boolean callFolderAlt) {
        super.bind(context, item, folderName, isMoveTo, callFolderAlt);
        // The contact is used without a null check, so the bound item must carry one.
        CallContact contact = item.getCallContact();
        String name = contact.getName();
        if (TextUtils.isEmpty(name)) {
            name = contact.getPhoneNumber();
        }
        mNameView.setText(name);
    }
}
