package com.miui.notes.provider;

import com.miui.todo.data.provider.TodoDatabaseHelper;
import com.miui.todo.data.provider.TodoProvider;

import android.content.ContentValues;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /** Saves a note of one text line through the provider's atomic insert, as the editor does; note may hold more columns. */
    public static void insertTextNote(ContentValues note, String text) {
        note.put("snippet", text);
        ContentValues content = new ContentValues();
        content.put("content", text);
        content.put("mime_type", "vnd.android.cursor.item/text_note");
        ArrayList<ContentValues> data = new ArrayList<>();
        data.add(content);
        Notes.Utils.addDataValuesToNoteValues(note, data);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Notes.Note.CONTENT_URI_ATOMIC, note);
    }

    /**
     * Robolectric's calling uid holds for every thread, and the app's start-up work (its clean-ups and sync checks, on
     * threads of their own) reads the notes as this app: a test that calls as another uid waits until no other thread
     * runs the app's code.
     */
    public static void waitForTheAppsBackgroundWork() throws InterruptedException {
        for (int i = 0; i < 100 && anotherThreadRunsTheApp(); i++) {
            Thread.sleep(50);
        }
    }

    private static boolean anotherThreadRunsTheApp() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            // A pool's thread that waits for its next task runs nothing.
            if (Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getMethodName().equals("getTask"))) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey() != Thread.currentThread() && frame.getClassName().startsWith("com.miui.")) {
                    return true;
                }
            }
        }
        return false;
    }
}
