package com.google.android.appfunctions.schema.messages.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime
import java.util.Objects

/** Parameters for finding messages. */
@AppFunctionSerializable(
  isDescribedByKDoc = true,
)
/**
 * Every filter but maxCount is nullable, so a caller can pass only the criteria it needs and must
 * always give maxCount.
 */
class FindMessagesParams(
  /**
   * The ID or handle of the sender to filter by.
   *
   * Use an identifier that the app understands for this sender. Leave this field empty if all
   * senders are acceptable.
   */
  val senderId: String?,
  /**
   * The IDs or handles of the recipients to filter by.
   *
   * Use identifiers that the app understands for these recipients. Leave this field empty if all
   * recipients are acceptable.
   */
  val recipientsIds: List<String>?,
  /** Start time to filter messages sent after. */
  val startTime: DateTime?,
  /** End time to filter messages sent before. */
  val endTime: DateTime?,
  /**
   * A query to find messages that contain all the keywords in this query.
   *
   * For example: "code in spanish". Leave this field empty if there is no need to query by keyword.
   */
  val query: String?,
  /** Filter messages by read status. */
  val read: Boolean?,
  /** The maximum number of messages to find. */
  val maxCount: Int,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is FindMessagesParams) return false
    // recipientsIds compares as lists, so order and duplicates count: ["a", "b"] does not equal
    // ["b", "a"].
    return senderId == other.senderId &&
      recipientsIds == other.recipientsIds &&
      startTime == other.startTime &&
      endTime == other.endTime &&
      query == other.query &&
      read == other.read &&
      maxCount == other.maxCount
  }

  /**
   * Covers the same seven fields as equals; a null field adds 0 inside Objects.hash.
   */
  override fun hashCode(): Int =
    Objects.hash(senderId, recipientsIds, startTime, endTime, query, read, maxCount)
}
