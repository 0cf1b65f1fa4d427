package com.miui.notes;

public final class R {

    public static final class styleable {
        public static final int[] NoteListView = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004
        };
    }
}
