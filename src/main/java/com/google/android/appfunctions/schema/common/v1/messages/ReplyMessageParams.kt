/*
 * Immutable reply input holding the id of the message being answered, a required body and optional
 * attachments; unlike SendMessageParams, it carries no recipient list.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.schema.common.v1.types.Attachment

import java.util.Objects

class ReplyMessageParams(
    val namespace: String = "",
    val id: String = "",
    val originalMessageId: String,
    val body: String,
    val messageAttachments: List<Attachment> = listOf(),
) {
    // namespace and id are not part of equality
    override fun equals(other: Any?): Boolean {
        // Attachment lists compare element by element and in order, using Attachment's own equals.
        return other is ReplyMessageParams &&
    	    originalMessageId == other.originalMessageId &&
    	    body == other.body &&
    	    messageAttachments == other.messageAttachments
    }

    override fun hashCode(): Int =
        Objects.hash(originalMessageId, body, messageAttachments)
}
