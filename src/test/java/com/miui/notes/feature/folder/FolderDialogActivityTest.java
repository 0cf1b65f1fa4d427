/*
 * Drives the folder picker activity under Robolectric. One test opens it with a selected id of 0
 * and checks that the list's first row is the all-folders item. The other stores a folder holding
 * one note, deletes the folder through a long press, the action mode and the confirm dialog, and
 * checks that both rows move under parent -3 before a restore brings them back. Lists load
 * asynchronously, so each test polls, idling the main looper, until rows or the expected text
 * appear. Rows are read back through FolderDialogTrashTest.column by way of parentOf.
 */
package com.miui.notes.feature.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.R;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.store.FolderStore;
import com.miui.notes.store.NoteStore;
import com.miui.notes.ui.NotesListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FolderDialogActivityTest {
    @Test
    public void opensTheFolderListWithAllNotesFirst() throws Exception {
        // The extra names 0 as the selected folder id; setup() takes the activity to resumed so
        // the dialog fragment is already added.
        Intent intent = new Intent().putExtra(FolderDialogActivity.FOLDER_LIST_SELECT_ID, 0L);
        FolderDialogActivity activity = Robolectric.buildActivity(FolderDialogActivity.class, intent).setup().get();

        // The cast assumes the fragment under this tag is a CommonFolderDialogFragment; anything
        // else fails the test here.
        CommonFolderDialogFragment fragment = (CommonFolderDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("dialog_folder_list_tag");
        RecyclerView list = fragment.getView().findViewById(R.id.fold_folder_dialog_rv);
        // The adapter fills asynchronously, so this allows up to 50 rounds of a 20 ms sleep plus a
        // main-looper idle, about one second, before the assertion reads item 0.
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(CommonFolderDialogFragment.ALL_FOLDER_ITEM_ID,
                ((CommonFolderDialogListAdapter) list.getAdapter()).getItem(0).getId());
    }

    @Test
    public void aDeletedFolderTakesItsNotesToTheTrashAndRestoringThemBringsItBack() throws Exception {
        // Opens this test's database before any rows are written; FolderStore.add returns the new
        // folder's id, which becomes the note's parent.
        ThisTestsDatabases.open();
        Application context = RuntimeEnvironment.getApplication();
        long folderId = FolderStore.add(context, "Garden");
        NoteEntity note = new NoteEntity();
        note.setContent("Plant roses");
        note.setParentId(folderId);
        // insertNote returns the new row's content URI, and ContentUris.parseId takes the note id
        // from its last segment.
        long noteId = ContentUris.parseId(note.insertNote(context));
        // Opened with an empty intent, so no selected id is passed; the folder's name only appears
        // once the list has loaded, hence the wait.
        FolderDialogActivity activity = Robolectric.buildActivity(FolderDialogActivity.class, new Intent()).setup().get();
        View screen = activity.getWindow().getDecorView();
        NotesListActivityTest.waitFor(() -> NotesListActivityTest.find(screen, "Garden") != null);

        // Long-press Garden, then Delete in the action mode, then Delete in the dialog.
        NotesListActivityTest.clickable(NotesListActivityTest.find(screen, "Garden")).performLongClick();
        // Runs the work the long click posted, so the action mode and the row check boxes exist
        // before they are looked up.
        ShadowLooper.idleMainLooper();
        // In selection mode the name reads whole beside its check box.
        View name = NotesListActivityTest.find(screen, "Garden");
        View box = NotesListActivityTest.clickable(name).findViewById(android.R.id.checkbox);
        // The box fades in; waiting for it to be shown at full alpha keeps the layout check below
        // from measuring it mid-animation.
        NotesListActivityTest.waitFor(() -> box.isShown() && box.getAlpha() == 1f);
        Rect nameRect = new Rect();
        Rect boxRect = new Rect();
        assertTrue(name.getGlobalVisibleRect(nameRect) && box.getGlobalVisibleRect(boxRect));
        // Non-intersecting global rectangles show that the check box has its own space and does
        // not cover the name.
        assertFalse(Rect.intersects(nameRect, boxRect));
        // A finger's taps on the box are its row's: the first after the long press only clears the press's mark (the
        // list's click listener), the next unchecks Garden, one more checks it again.
        for (boolean checked : new boolean[]{true, false, true}) {
            NotesListActivityTest.fingerTap(box);
            // The view found under android.R.id.checkbox is cast to CheckBox; its state after each
            // tap must match the array in order: true, false, true.
            assertEquals(checked, ((CheckBox) box).isChecked());
        }
        // Fires the action mode's Delete item by id rather than by touch; the idle then lets the
        // confirm dialog show so getLatestAlertDialog finds it.
        activity.getDelegate().getActionMode().getMenu().performIdentifierAction(R.id.delete, 0);
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The move runs asynchronously, so the test waits on the note and only then checks that
        // both the folder and the note have parent -3.
        NotesListActivityTest.waitFor(() -> parentOf(noteId) == -3L);
        assertEquals(-3L, parentOf(folderId));
        assertEquals(-3L, parentOf(noteId));

        // The trash page restores the note, as its Restore does: it goes back into Garden, and Garden out of the trash.
        NoteStore.restore(context, new long[]{noteId});
        assertEquals(folderId, parentOf(noteId));
        assertEquals(0L, parentOf(folderId));
    }

    /**
     * Reads parent_id through the sync-adapter query, which also sees trashed rows; it returns -1
     * when no row has this id.
     */
    private static long parentOf(long id) {
        return FolderDialogTrashTest.column(id, "parent_id");
    }
}
