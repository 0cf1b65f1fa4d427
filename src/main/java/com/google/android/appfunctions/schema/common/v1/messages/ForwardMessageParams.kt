/*
 * Immutable input for ForwardMessage that names one messageId and an optional recipient list,
 * which defaults to empty.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import java.util.Objects

class ForwardMessageParams(
    val namespace: String = "",
    val id: String = "",
    val messageId: String,
    val recipientsIds: List<String> = listOf(),
) {
    // namespace and id are not part of equality
    override fun equals(other: Any?): Boolean {
        return other is ForwardMessageParams &&
            messageId == other.messageId &&
            recipientsIds == other.recipientsIds
    }

    override fun hashCode(): Int = Objects.hash(messageId, recipientsIds)
}
