package com.miui.floatwindow.feature.note;

import com.miui.todo.utils.SchedulerProvider;

/**
 * The schedulers of the float window's note list, the same ones the todo list uses.
 */
public class NoteSchedulerProvider extends SchedulerProvider {

    private static final NoteSchedulerProvider sInstance = new NoteSchedulerProvider();

    public static NoteSchedulerProvider getInstance() {
        return sInstance;
    }
}
