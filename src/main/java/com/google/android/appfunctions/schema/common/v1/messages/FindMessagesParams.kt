/*
 * Immutable criteria for FindMessages in which every filter is optional, defaulting to null or an
 * empty recipient list, while maxCount must always be given; namespace and id are left out of
 * equality and hashing.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

class FindMessagesParams(
    val namespace: String = "",
    val id: String = "",
    val senderId: String? = null,
    val recipientsIds: List<String> = listOf(),
    val startTime: DateTime? = null,
    val endTime: DateTime? = null,
    val query: String? = null,
    val read: Boolean? = null,
    val maxCount: Int,
) {
    // namespace and id are not part of equality
    override fun equals(other: Any?): Boolean {
        return other is FindMessagesParams &&
            senderId == other.senderId &&
            recipientsIds == other.recipientsIds &&
            startTime == other.startTime &&
            endTime == other.endTime &&
            query == other.query &&
            read == other.read &&
            maxCount == other.maxCount
    }

    /**
     * Hashes the same seven fields that equals compares, so equal params always share a hash.
     */
    override fun hashCode(): Int =
        Objects.hash(senderId, recipientsIds, startTime, endTime, query, read, maxCount)
}
