package com.miui.notes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.miui.notes.model.NoteEntity;
import com.miui.notes.page.NotePageFragment;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.store.FolderStore;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotesListActivityTest {
    @Test
    public void launcherListsANoteSavedThroughTheProvider() {
        ContentValues note = new ContentValues();
        note.put("created_date", System.currentTimeMillis());
        ThisTestsDatabases.insertTextNote(note, "Buy milk");

        // The launcher starts the list.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(NotesListActivity.class.getName(), launch.getComponent().getClassName());
        NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class, launch).setup().get();
        View list = activity.findViewById(com.miui.notes.R.id.recycler_view);
        // The list loads on a loader's background thread and hands its cursor to the main looper.
        for (int i = 0; i < 50 && !shows(list, "Buy milk"); i++) {
            SystemClock.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(list, "Buy milk"));
    }

    @Test
    public void aFolderOpensWithOnlyItsNotes() {
        android.app.Application context = RuntimeEnvironment.getApplication();
        long folderId = FolderStore.add(context, "Work");
        NoteEntity inFolder = new NoteEntity();
        inFolder.setContent("Call Bob");
        inFolder.setParentId(folderId);
        inFolder.insertNote(context);
        NoteEntity atRoot = new NoteEntity();
        atRoot.setContent("Buy milk");
        atRoot.setParentId(0L);
        atRoot.insertNote(context);

        NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        View list = activity.findViewById(com.miui.notes.R.id.recycler_view);
        for (int i = 0; i < 50 && !shows(list, "Buy milk"); i++) {
            SystemClock.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        notePage(activity.getSupportFragmentManager()).openFolder(folderId);
        for (int i = 0; i < 50 && shows(list, "Buy milk"); i++) {
            SystemClock.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(list, "Call Bob"));
        assertFalse(shows(list, "Buy milk"));
    }

    @Test
    public void theSearchBarFindsANoteByItsText() {
        android.app.Application context = RuntimeEnvironment.getApplication();
        for (String content : new String[]{"Call Bob", "Buy milk"}) {
            NoteEntity note = new NoteEntity();
            note.setContent(content);
            note.setParentId(0L);
            note.insertNote(context);
        }
        NotesListActivity activity = Robolectric.buildActivity(NotesListActivity.class).setup().get();
        View list = activity.findViewById(com.miui.notes.R.id.recycler_view);
        activity.findViewById(com.miui.notes.R.id.search_bar).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        ((TextView) activity.getWindow().getDecorView().findViewById(com.miui.notes.R.id.search_panel)
                .findViewById(android.R.id.input)).setText("milk");
        for (int i = 0; i < 50 && (shows(list, "Call Bob") || !shows(list, "Buy milk")); i++) {
            SystemClock.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shows(list, "Buy milk"));
        assertFalse(shows(list, "Call Bob"));
    }

    private static NotePageFragment notePage(FragmentManager fragments) {
        for (Fragment fragment : fragments.getFragments()) {
            NotePageFragment page = fragment instanceof NotePageFragment ? (NotePageFragment) fragment
                    : notePage(fragment.getChildFragmentManager());
            if (page != null) {
                return page;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
