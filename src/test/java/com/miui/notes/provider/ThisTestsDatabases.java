package com.miui.notes.provider;

import com.miui.todo.data.provider.TodoDatabaseHelper;
import com.miui.todo.data.provider.TodoProvider;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

public final class ThisTestsDatabases {
    private ThisTestsDatabases() {
    }

    /**
     * The notes and todo database helpers are process-wide singletons that hold an earlier test's context and its
     * notes, and the providers took them when this test's application started: start both afresh.
     */
    public static void open() throws Exception {
        for (Field instance : new Field[]{NotesDatabaseHelper.class.getDeclaredField("sInstance"),
                TodoDatabaseHelper.class.getDeclaredField("mInstance")}) {
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Robolectric.setupContentProvider(NotesProvider.class, "notes");
        Robolectric.setupContentProvider(TodoProvider.class, "com.miui.todo.provider");
    }
}
