package com.miui.pc.feature.todo;

import android.content.Context;
import android.util.AttributeSet;

import com.miui.pc.frame.MirrorToastManager;
import com.miui.todo.feature.todolist.TodoRichEditorImp;

public class PadTodoRichEditor extends TodoRichEditorImp {
    public PadTodoRichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void makeTextToToast(Context context, int message, int duration) {
        // The duration argument is dropped, and false is always passed in its place.
        MirrorToastManager.show(context, message, false);
    }
}
