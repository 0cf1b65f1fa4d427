package com.google.android.appfunctions.schema.common.v1.notes

import java.util.Objects

/** Folder is a struct representing a folder in the notes application. */
public class Folder(public val namespace: String = "", public val id: String, public val name: String) {
    /** Equality ignores namespace. */
    override fun equals(other: Any?): Boolean {
        if (other !is Folder) return false
        // Unlike the params classes, id counts; the same id with another name is unequal.
        return id == other.id && name == other.name
    }

    override fun hashCode(): Int {
        return Objects.hash(id, name)
    }
}
