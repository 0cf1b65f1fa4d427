package com.google.android.appfunctions.schema.common.v1.notes

import java.util.Objects

/** CreateFolderParams is a struct to create a folder in the notes application. */
public class CreateFolderParams(public val namespace: String = "", public val id: String = "", public val name: String) {
    /** Equality ignores namespace and id. */
    override fun equals(other: Any?): Boolean {
        // Only name counts; null or any other type fails the is-check and yields false.
        return other is CreateFolderParams && name == other.name
    }

    override fun hashCode(): Int {
        return Objects.hash(name)
    }
}
