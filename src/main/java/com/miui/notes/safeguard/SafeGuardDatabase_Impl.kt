/*
 * Supplies the concrete SafeGuardDatabase. d() builds a q_2 over the single table note_snapshots
 * with empty shadow-table and view maps. e() returns a SafeGuardOpenDelegate bound to this
 * instance, and j() registers the converters NoteSnapshotDao_Impl requires. c() and i() return new
 * empty collections on each call. The dao is created lazily on first access and then reused for
 * this instance.
 */
package com.miui.notes.safeguard

import a2.c1_2
import a2.q_2
import kotlin.reflect.KClass
import snapshot.NoteSnapshotDao
import snapshot.NoteSnapshotDao_Impl
import snapshot.SafeGuardOpenDelegate

/** Generated implementation of [SafeGuardDatabase] over the `note_snapshots` table. */
class SafeGuardDatabase_Impl : SafeGuardDatabase() {

    private val lazyDao: Lazy<NoteSnapshotDao> = lazy { NoteSnapshotDao_Impl(this) }

    override fun c(map: LinkedHashMap<*, *>): List<*> {
        return ArrayList<Any>()
    }

    override fun d(): q_2 {
        val shadowTablesMap = LinkedHashMap<String, String>()
        val viewTables = LinkedHashMap<String, Set<String>>()
        return q_2(this, shadowTablesMap, viewTables, "note_snapshots")
    }

    override fun e(): c1_2 {
        return SafeGuardOpenDelegate(this)
    }

    override fun i(): Set<*> {
        return LinkedHashSet<Any>()
    }

    override fun j(): LinkedHashMap<KClass<*>, List<KClass<*>>> {
        val typeConvertersMap = LinkedHashMap<KClass<*>, List<KClass<*>>>()
        typeConvertersMap[NoteSnapshotDao::class] = NoteSnapshotDao_Impl.getRequiredConverters()
        return typeConvertersMap
    }

    override val dao: NoteSnapshotDao
        get() {
            return lazyDao.value
        }
}
