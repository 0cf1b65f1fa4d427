/*
 * Tests the dialog that chooses a target folder for moving notes. One test adds a Work folder,
 * opens the chooser with one note id and a current folder id of 0, waits for the list to load,
 * scrolls until Work's row is bound and taps it, then expects RESULT_OK carrying the folder id,
 * its name and the note ids. The other test checks the action bar's title and start view, that the
 * list starts below the bar, and that the new-folder button shows text.
 */
package com.miui.notes.feature.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.R;
import com.miui.notes.store.FolderStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChooserFolderDialogActivityTest {
    @Test
    public void choosingAFolderReturnsItWithTheNotesToMove() throws Exception {
        // FolderStore.add returns the new folder's id, which is then used as the list's item id to
        // find its row.
        long work = FolderStore.add(RuntimeEnvironment.getApplication(), "Work");
        Intent intent = new Intent()
                .putExtra(ChooserFolderDialogActivity.CHOOSER_ITEM_IDS, new long[]{42L})
                .putExtra(ChooserFolderDialogActivity.CHOOSER_FOLDER_ID, 0L);
        ChooserFolderDialogActivity activity =
                Robolectric.buildActivity(ChooserFolderDialogActivity.class, intent).setup().get();

        RecyclerView list = null;
        // The list fills asynchronously, so this polls up to 50 times, 20 ms apart, until it has
        // children.
        for (int i = 0; i < 50 && (list == null || list.getChildCount() == 0); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
            list = activity.findViewById(R.id.chooser_dialog_rv);
        }
        // Rows off screen have no holder, so scrolling one position at a time until Work's holder
        // exists finds it wherever it sits in the list.
        for (int p = 0; p < list.getAdapter().getItemCount() && list.findViewHolderForItemId(work) == null; p++) {
            list.scrollToPosition(p);
            ShadowLooper.idleMainLooper();
        }
        list.findViewHolderForItemId(work).itemView.performClick();

        // The tap finishes the activity at once, with the result already set.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(work, result.getLongExtra(ChooserFolderDialogActivity.CHOOSER_FOLDER_SELECT_FOLDER_ID, -1));
        assertEquals("Work", result.getStringExtra(ChooserFolderDialogActivity.CHOOSER_FOLDER_SELECT_FOLDER));
        // The note ids passed in come back unchanged, so the caller knows which notes to move.
        assertEquals(42L, result.getLongArrayExtra(ChooserFolderDialogActivity.CHOOSER_MOVE_NOTE_IDS)[0]);
    }

    @Test
    public void theBarShowsBackAndTitleOverTheListAndTheNewFolderButtonItsWord() {
        Intent intent = new Intent().putExtra(ChooserFolderDialogActivity.CHOOSER_FOLDER_ID, 0L);
        ChooserFolderDialogActivity activity =
                Robolectric.buildActivity(ChooserFolderDialogActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The title is compared as English text, the test's default locale.
        assertEquals("Move to", activity.getAppCompatActionBar().getTitle());
        assertTrue(activity.getAppCompatActionBar().getStartView().isShown());
        int[] list = new int[2];
        activity.findViewById(R.id.chooser_dialog_rv).getLocationInWindow(list);
        // The list's top in window coordinates is at or below the bar's height, so the bar does
        // not cover it.
        assertTrue(list[1] >= activity.getAppCompatActionBar().getHeight());
        View create = activity.findViewById(R.id.folder_dialog_list_create_folder);
        assertTrue(create instanceof TextView && ((TextView) create).getText().length() > 0
                && create.isShown() && create.getHeight() > 0);
    }
}
