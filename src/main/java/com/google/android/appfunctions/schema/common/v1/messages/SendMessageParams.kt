/*
 * Immutable input shared by SendMessage and CreateAndShowMessageDraft, made of a required body
 * plus recipient and attachment lists that default to empty.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.schema.common.v1.types.Attachment

import java.util.Objects

class SendMessageParams(
    val namespace: String = "",
    val id: String = "",
    val body: String,
    val recipientsIds: List<String> = listOf(),
    val messageAttachments: List<Attachment> = listOf(),
) {
    // namespace and id are not part of equality
    override fun equals(other: Any?): Boolean {
        return other is SendMessageParams &&
            body == other.body &&
            recipientsIds == other.recipientsIds &&
            messageAttachments == other.messageAttachments
    }

    /**
     * Hashes only body, recipientsIds and messageAttachments, matching equals, so params that
     * differ only by namespace or id share a hash.
     */
    override fun hashCode(): Int = Objects.hash(body, recipientsIds, messageAttachments)
}
