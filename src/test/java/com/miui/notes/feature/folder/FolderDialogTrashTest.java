package com.miui.notes.feature.folder;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FolderDialogTrashTest {
    // On a shown window the trash page fades in, which reads AndroidX fragment's own fade animators.
    @Test
    public void trashPageFadesInOverTheShownFolderList() {
        FolderDialogActivity activity = Robolectric.buildActivity(FolderDialogActivity.class, new Intent()).setup().get();

        activity.mController.showTrashFragment();
        activity.getSupportFragmentManager().executePendingTransactions();

        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialog_trash_list_tag").getView());
    }
}
