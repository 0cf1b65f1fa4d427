/*
 * Immutable value for one message, in which id, type, body and sender are required while the
 * recipients, the three timestamps and the attachments are optional. Equality and hashing cover
 * every field except namespace, so two messages whose other fields all match compare equal even if
 * they come from different namespaces.
 */
package com.google.android.appfunctions.schema.common.v1.messages

import com.google.android.appfunctions.schema.common.v1.types.Attachment
import com.google.android.appfunctions.schema.common.v1.types.DateTime

import java.util.Objects

class Message(
    val namespace: String = "",
    val id: String,
    val messageType: String,
    val body: String,
    val senderId: String,
    val recipientsIds: List<String> = listOf(),
    val dateSent: DateTime? = null,
    val dateReceived: DateTime? = null,
    val dateRead: DateTime? = null,
    val messageAttachments: List<Attachment> = listOf(),
) {
    // namespace is not part of equality
    override fun equals(other: Any?): Boolean {
        // Lists compare in order, so the same attachments in a different order make two messages
        // unequal, and a null timestamp equals only another null.
        return other is Message &&
    	        id == other.id &&
    	        messageType == other.messageType &&
    	        body == other.body &&
    	        senderId == other.senderId &&
    	        recipientsIds == other.recipientsIds &&
    	        dateSent == other.dateSent &&
    	        dateReceived == other.dateReceived &&
    	        dateRead == other.dateRead &&
    	        messageAttachments == other.messageAttachments
    }

    override fun hashCode(): Int =
        Objects.hash(id, messageType, body, senderId, recipientsIds, dateSent, dateReceived, dateRead, messageAttachments)
}
