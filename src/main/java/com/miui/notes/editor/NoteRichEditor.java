package com.miui.notes.editor;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.richeditor.RichEditTextView;

public class NoteRichEditor extends RichEditTextView {

    public NoteRichEditor(Context context) {
        super(context);
    }

    public NoteRichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public NoteRichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
