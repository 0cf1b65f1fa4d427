package com.miui.pc.frame;

import android.content.Context;

import com.miui.notes.R;
import com.miui.notes.store.FolderStore;
import com.miui.notes.tool.DataUtils;

/**
 * Folder actions of the desktop folder column.
 */
public class FolderOperationUtils {

    /**
     * Adds a folder under the default folder name, numbered from 2 when the name is taken
     * ("Folder", "Folder2", "Folder3" ...), and returns its id; the column then opens it for renaming.
     */
    public static long addFolder(Context context) {
        String defaultName = context.getString(R.string.default_folder_name);
        String name = defaultName;
        for (int i = 2; DataUtils.getVisibleFolderIdBySubject(context, name) > 0; i++) {
            name = defaultName + i;
        }
        return FolderStore.add(context, name);
    }
}
