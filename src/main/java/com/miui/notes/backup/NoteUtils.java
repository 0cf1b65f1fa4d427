/*
 * Brings backed-up notes data from an older format up to the current folder layout. upgrade
 * rebuilds the message: it keeps the version field as given, copies the notes unchanged, and
 * passes a mutable copy of the folders to upgradeFolders, which edits that list in place. For
 * versions below 9, folders are sorted by modified date, and an empty subject is filled from the
 * snippet.
 */
package com.miui.notes.backup;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

public class NoteUtils {
    private static final String TAG = "NoteUtils";

    public static final int VERSION = 13;

    static NoteProtos.Notes upgrade(NoteProtos.Notes notes) {
        NoteProtos.Notes.Builder resultBuilder = NoteProtos.Notes.newBuilder();
        // The incoming version is kept, not replaced by VERSION.
        resultBuilder.setVersion(notes.getVersion());
        // Copied into an ArrayList because upgradeFolders sorts the list and replaces its elements
        // in place.
        List<NoteProtos.NoteFolder> folders = new ArrayList<NoteProtos.NoteFolder>(notes.getFolderList());
        upgradeFolders(notes.getVersion(), folders);
        resultBuilder.addAllFolder(folders);
        List<NoteProtos.NoteEntity> notes_content = new ArrayList<NoteProtos.NoteEntity>(notes.getNoteList());
        resultBuilder.addAllNote(notes_content);
        return resultBuilder.build();
    }

    private static void upgradeFolders(int version, List<NoteProtos.NoteFolder> folders) {
        // Data at VERSION (13) or above is left untouched.
        if (version >= VERSION) {
            return;
        }

        // sort folders of versions before 9 by modified date, oldest first
        if (version < 9) {
            Collections.sort(folders, new Comparator<NoteProtos.NoteFolder>() {
                @Override
                public int compare(NoteProtos.NoteFolder folder1, NoteProtos.NoteFolder folder2) {
                    // The long difference is mapped to -1, 0 or 1 rather than cast to int.
                    // Collections.sort is stable, so folders with equal dates keep their order.
                    long gap = folder1.getModifiedDate() - folder2.getModifiedDate();
                    if (gap > 0) {
                        return 1;
                    } else if (gap == 0) {
                        return 0;
                    } else {
                        return -1;
                    }
                }
            });
        }

        ListIterator<NoteProtos.NoteFolder> listIterator = folders.listIterator();
        while (listIterator.hasNext()) {
            NoteProtos.NoteFolder folder = listIterator.next();
            NoteProtos.NoteFolder.Builder builder = NoteProtos.NoteFolder.newBuilder(folder);
            if (version < 9) {
                // Example: subject "" with snippet "Work" becomes subject "Work" with snippet "".
                if (TextUtils.isEmpty(folder.getSubject())) {
                    builder.setSubject(folder.getSnippet());
                    builder.setSnippet("");
                }
            }
            // Versions 9 to 12 also pass through this loop, and each folder is rebuilt without
            // changes.
            listIterator.set(builder.build());
        }
    }
}
