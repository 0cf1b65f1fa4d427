package com.miui.notes.feature.folder;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.notes.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FolderDialogActivityTest {
    @Test
    public void opensTheFolderListWithAllNotesFirst() throws Exception {
        Intent intent = new Intent().putExtra(FolderDialogActivity.FOLDER_LIST_SELECT_ID, 0L);
        FolderDialogActivity activity = Robolectric.buildActivity(FolderDialogActivity.class, intent).setup().get();

        CommonFolderDialogFragment fragment = (CommonFolderDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("dialog_folder_list_tag");
        RecyclerView list = fragment.getView().findViewById(R.id.fold_folder_dialog_rv);
        for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) {
            TimeUnit.MILLISECONDS.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(CommonFolderDialogFragment.ALL_FOLDER_ITEM_ID,
                ((CommonFolderDialogListAdapter) list.getAdapter()).getItem(0).getId());
    }
}
