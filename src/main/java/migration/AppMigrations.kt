package migration

import androidx.room.migration.Migration

/**
 * The migrations of AppDatabase. Its schema is still at version 1, so there are none yet.
 */
object AppMigrations {
    @JvmField
    val ALL: Array<Migration> = emptyArray()
}
