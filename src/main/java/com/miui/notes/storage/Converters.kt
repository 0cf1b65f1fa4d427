package com.miui.notes.storage

/**
 * Type converters of SafeGuardDatabase. Every column of its one table is a native SQLite type,
 * so none is needed yet.
 */
class Converters
