/*
 * Builds, without showing, a confirmation for deleting a list of folders; the caller shows it. The
 * message counts the notes in all folders. The delete button passes the same list to
 * DeleteDialogCallback, while cancel just closes.
 */
package com.miui.notes.component;

import android.app.Activity;
import android.content.DialogInterface;

import com.miui.common.tool.Utils;
import com.miui.notes.NoteApp;
import com.miui.notes.R;
import com.miui.notes.model.FolderModel;

import java.util.List;

import miuix.appcompat.app.AlertDialog;

public class DeleteFolderDialog {

    public static AlertDialog.Builder create(Activity activity, final List<FolderModel> folderItems, final DeleteDialogCallback callback) {
        String title = NoteApp.getInstance().getString(R.string.delete_folder_dialog_tile);
        int allCount = 0;
        // Total of the notes held by all selected folders.
        for (FolderModel model : folderItems) {
            allCount += model.getCount();
        }
        String message;
        if (Utils.isUseChinese()){
            // Chinese text gets the note count and the folder count as separate values.
            String strAllCountTerms = Utils.getAllItemTerms(allCount, folderItems.size());
            message = NoteApp.getInstance().getString(R.string.alert_message_delete, strAllCountTerms);
        } else {
            // Other languages count the folders together with their notes: two folders holding 3
            // and 4 notes give 7, then 9 for the plural string.
            allCount += folderItems.size();
            message = NoteApp.getInstance().getResources().getQuantityString(R.plurals.alert_message_delete, allCount, allCount);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.onPositiveClick(folderItems);
            }
        });
        // With no listener, cancel only closes the dialog.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder;
    }

    public interface DeleteDialogCallback {
        void onPositiveClick(List<FolderModel> folderItems);
    }
}
