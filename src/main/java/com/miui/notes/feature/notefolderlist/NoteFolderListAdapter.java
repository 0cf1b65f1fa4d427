/*
 * Folder list adapter whose only change is a preset selected id of -4097.
 */
package com.miui.notes.feature.notefolderlist;

import com.miui.notes.component.datafolder.DataFolderListAdapter;

public class NoteFolderListAdapter extends DataFolderListAdapter {

    public NoteFolderListAdapter() {
        mSelectedId = -4097L;
    }

}
