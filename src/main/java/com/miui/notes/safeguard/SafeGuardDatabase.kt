package com.miui.notes.safeguard

import a2.w0_2
import snapshot.NoteSnapshotDao

/** Database holding the note snapshots. */
abstract class SafeGuardDatabase : w0_2() {
    /**
     * Each implementation supplies the single snapshot DAO.
     */
    abstract val dao: NoteSnapshotDao
}
