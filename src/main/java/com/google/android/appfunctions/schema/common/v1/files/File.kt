/*
 * Immutable value describing one file by id, name and creation time; two files that differ only in
 * namespace compare equal.
 */
package com.google.android.appfunctions.schema.common.v1.files

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

class File(
    val namespace: String = "",
    val id: String,
    val name: String,
    val dateCreated: DateTime,
) {
    // namespace is not part of equality
    override fun equals(other: Any?): Boolean {
        return other is File &&
            id == other.id &&
            name == other.name &&
            dateCreated == other.dateCreated
    }

    /**
     * Hashes the same three fields that equals compares, so equal files always share a hash.
     */
    override fun hashCode(): Int = Objects.hash(id, name, dateCreated)
}
