/*
 * Drives the desktop folder list's adapter from hand-built cursors, then drives the whole desktop
 * activity against the test databases. `folder` builds one cursor row and `folders` stacks such
 * rows into a cursor, which the adapter reads through `setCursor`. The first test checks that
 * ending a rename reaches the callback with the renamed folder's id. The second checks the order,
 * the hidden rows and the name lookup that the adapter builds from one cursor. The third reads row
 * counts from the running activity after a delete and a rename, each followed by `settle` so the
 * loaders' results have reached the list.
 */
package com.miui.pc.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.MatrixCursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.cache.CacheManager;
import com.miui.notes.model.NoteEntity;
import com.miui.notes.provider.Notes;
import com.miui.notes.provider.ThisTestsDatabases;
import com.miui.notes.theme.util.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.miui.notes.ui.NotesListActivityTest.find;
import static com.miui.notes.ui.NotesListActivityTest.fingerTap;

@RunWith(RobolectricTestRunner.class)
public class PcFolderListAdapterTest {

    /**
     * Only positions 0 (id), 14 (subject) and 15 (count) change from call to call; positions 1, 5,
     * 8 and 9 always get the same values, and every other position stays null.
     */
    private static Object[] folder(long id, String subject, int count) {
        Object[] row = new Object[16];
        row[0] = id;
        row[1] = 0L;
        row[5] = 1;
        row[8] = 0L;
        row[9] = 0L;
        row[14] = subject;
        row[15] = count;
        return row;
    }

    /**
     * The column names are placeholders c0 to c15, so only each value's position carries meaning;
     * rows keep the order of the arguments, and no arguments give an empty cursor.
     */
    private static MatrixCursor folders(Object[]... rows) {
        String[] columns = new String[16];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = "c" + i;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        for (Object[] row : rows) {
            cursor.addRow(row);
        }
        return cursor;
    }

    // Touching the note pane ends a rename through the adapter's edit row (LeftFragment.clearFocus):
    // it must be the row of the folder being renamed, whatever its position.
    @Test
    public void theEditRowIsTheRenamedFoldersRow() {
        // Dropped first so nothing an earlier test cached in this process is read alongside this
        // cursor.
        CacheManager.getDefault().invalidate();
        PcFolderListAdapter adapter = new PcFolderListAdapter();
        adapter.setCursor(folders(folder(0L, null, 3), folder(1L, "Home", 1), folder(5L, "Work", 2),
                folder(-3L, null, 0)));
        // One-element arrays, because the anonymous callback can only capture effectively final
        // locals; they record what `nameFolder` was handed.
        long[] renamed = new long[1];
        String[] typed = new String[1];
        adapter.setFolderCallBack(new PcFolderListAdapter.FolderOperationCallBack() {
            @Override
            public boolean nameFolder(long folderId, String oldName, String newName) {
                renamed[0] = folderId;
                typed[0] = newName;
                return true;
            }

            @Override
            public void changeFolder(long sourceFolderId, long targetFolderId) {
            }
        });
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setAdapter(adapter);
        // Set before the list is first measured and laid out, so the rows are bound while the
        // folder with id 1 is already the editable one.
        adapter.setEditableFolder(1L);
        // A `RecyclerView` with no window binds its rows only in measure and layout; the exact
        // 400x800 size gives the rows room to be created.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 800);

        FolderListItem editRow = adapter.getEditItem();
        ((EditText) editRow.itemView.findViewById(R.id.pc_list_item_editor)).setText("House");
        // Ending edit mode hands the typed text to `nameFolder`; getting id 1 and "House" back
        // proves the edit row is Home's row rather than a row at some fixed position.
        editRow.exitEditMode();
        assertEquals(1L, renamed[0]);
        assertEquals("House", typed[0]);
    }

    @Test
    public void allNotesComeFirstAndEmptySystemFoldersAreHidden() {
        String[] columns = new String[16];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = "c" + i;
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        // The rows come in the order -3, 5, -2, 0, so the expected order below comes from the
        // adapter and not from the cursor.
        cursor.addRow(folder(-3L, null, 0));
        cursor.addRow(folder(5L, "Work", 2));
        cursor.addRow(folder(-2L, null, 0));
        cursor.addRow(folder(0L, null, 3));

        CacheManager.getDefault().invalidate();
        PcFolderListAdapter adapter = new PcFolderListAdapter();
        adapter.setCursor(cursor);

        // Four rows in, four items out: a leading row with id -4097 whose count 5 is 3 + 2, the
        // counts of ids 0 and 5, then ids 0, 5 and -3; id -2 with count 0 is dropped, while -3
        // with count 0 stays.
        assertEquals(4, adapter.getItemCount());
        assertEquals(-4097L, adapter.getItemId(0));
        assertEquals(5, adapter.getFolderCache(0).getFolder().getCount());
        assertEquals(0L, adapter.getItemId(1));
        assertEquals(5L, adapter.getItemId(2));
        assertEquals(-3L, adapter.getItemId(3));
        assertEquals(2, adapter.getPosByFolderId(5L));
        // The lookup is case-sensitive ("work" is not found), and the call folder's name string is
        // found although no row carries it as a subject: the subjects are null, "Work", null and
        // null.
        assertTrue(adapter.isFolderExist("Work"));
        assertTrue(adapter.isFolderExist(NoteApp.getInstance().getString(R.string.call_folder_name)));
        assertFalse(adapter.isFolderExist("work"));
    }

    private static void settle() throws InterruptedException {
        // Thirty rounds of a 30 ms sleep and an idle of the main looper, about 900 ms in all, so
        // background queries can post their results.
        for (int i = 0; i < 30; i++) {
            TimeUnit.MILLISECONDS.sleep(30);
            ShadowLooper.idleMainLooper();
        }
    }

    private static String count(PcMainActivity activity, String folder) {
        // `find` returns the view that shows the folder's name; its parent is the whole row, which
        // holds the count view.
        View row = (View) find(activity.findViewById(R.id.pc_folder_list), folder).getParent();
        return ((TextView) row.findViewById(R.id.pc_list_item_count)).getText().toString();
    }

    // A deleted note leaves All notes for Recently deleted, and a folder renamed through its right-click menu
    // shows its new name: the rows follow the folders' cursor, not the names and counts first cached.
    @Test
    @Config(qualifiers = "w1280dp-h800dp")
    public void theFoldersNamesAndCountsFollowADeleteAndARename() throws Exception {
        // A phone list's theme preload left in this process by an earlier test would be applied by the desktop editor
        // at once, through the base editor's content view, which the desktop editor never sets; start without it.
        ResourceManager.clearPreloadResCache();
        ThisTestsDatabases.open();
        ContentValues folder = new ContentValues();
        // Type 1 makes the row a folder; it has no notes, so after the rename its count must read
        // "0".
        folder.put("type", 1);
        folder.put("subject", "Garden");
        RuntimeEnvironment.getApplication().getContentResolver().insert(Notes.Note.CONTENT_URI, folder);
        for (String text : new String[]{"Buy milk", "Call mom"}) {
            NoteEntity note = new NoteEntity();
            note.setContent(text);
            note.setParentId(0L);
            note.insertNote(RuntimeEnvironment.getApplication());
        }
        ActivityController<PcMainActivity> controller = Robolectric.buildActivity(PcMainActivity.class).setup();
        PcMainActivity activity = controller.get();
        settle();
        String allNotes = activity.getString(R.string.pc_all_folder_name);
        // Both notes are counted under All notes once the first load has settled.
        assertEquals("2", count(activity, allNotes));

        PcMainActivityTest.rightClick(find(activity.findViewById(R.id.pc_note_list), "Buy milk"));
        fingerTap(activity.getWindow().getDecorView().findViewById(miuix.search.R.id.delete));
        settle();
        // `button1` is the dialog's positive button, which confirms the delete.
        fingerTap(activity.getWindow().getDecorView().findViewById(android.R.id.button1));
        settle();
        // The counts are read from the rows again, so they must have been rebound from the new
        // cursor: the trash gains the note and All notes loses it.
        assertEquals("1", count(activity, activity.getString(R.string.trash_folder_name)));
        assertEquals("1", count(activity, allNotes));

        int[] click = PcMainActivityTest.rightClick(find(activity.findViewById(R.id.pc_folder_list), "Garden"));
        View rename = activity.getWindow().getDecorView().findViewById(R.id.rename_folder);
        PcMainActivityTest.assertMenuAt(rename, click);
        fingerTap(rename);
        settle();
        View garden = (View) find(activity.findViewById(R.id.pc_folder_list), "Garden").getParent();
        EditText name = garden.findViewById(R.id.pc_list_item_editor);
        name.setText("Yard");
        // The done action commits the rename; "Yard" is found only if the row was rebound with the
        // stored name.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertEquals("0", count(activity, "Yard"));
        // Torn down here so the activity's receivers and loaders don't outlive this test.
        controller.pause().stop().destroy();
    }
}
