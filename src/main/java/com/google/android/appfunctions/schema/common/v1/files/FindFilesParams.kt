/*
 * Immutable search criteria passed to FindFiles; query and fileType may be null, and maxCount has
 * no default, so every caller must supply it.
 */
package com.google.android.appfunctions.schema.common.v1.files

import java.util.Objects

class FindFilesParams(
    val namespace: String = "",
    val id: String = "",
    val query: String? = null,
    val fileType: String? = null,
    val maxCount: Int,
) {
    // namespace and id are not part of equality
    override fun equals(other: Any?): Boolean {
        return other is FindFilesParams &&
            query == other.query &&
            fileType == other.fileType &&
            maxCount == other.maxCount
    }

    /**
     * Hashes exactly the three fields equals compares, keeping the equals and hashCode contract.
     */
    override fun hashCode(): Int = Objects.hash(query, fileType, maxCount)
}
