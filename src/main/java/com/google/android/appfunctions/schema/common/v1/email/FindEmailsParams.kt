package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * Represents the parameters used to search for emails, compatible with the
 * com.google.android.appfunctions.schema.common.v1.email.FindEmailsParams schema.
 *
 * @property namespace A unique identifier to avoid conflicts with automatically generated ids.
 */
public class FindEmailsParams
/**
 * Only maxCount is required. Nothing here checks that startTime precedes endTime or that maxCount
 * is positive.
 */
constructor(
  public val namespace: String = "",
  /** A unique identifier for this parameter object to avoid conflicts. */
  public val id: String = "",
  /** A free-form query to search emails. */
  public val query: String? = null,
  /** The start time for the search. */
  public val startTime: DateTime? = null,
  /** The end time for the search. */
  public val endTime: DateTime? = null,
  /** Controls whether to return only emails that the user has authored. */
  public val sent: Boolean? = null,
  /** Controls whether to return only emails that the user has read. */
  public val read: Boolean? = null,
  /** The ids of people expected as email senders. */
  public val senderIds: List<String> = listOf(),
  /** The ids of people who are expected as recipients. */
  public val recipientIds: List<String> = listOf(),
  /** A list of labels for the search. */
  public val labels: List<String> = listOf(),
  /** The maximum number of emails to return. */
  public val maxCount: Int,
) {
  // namespace and id are ignored, so requests with identical filters compare equal. Lists compare
  // by content and order, so reordered labels are unequal.
  @Suppress("GenericHashCodeCompareToCall")
  override fun equals(other: Any?): Boolean {
    return other is FindEmailsParams &&
      query == other.query &&
      startTime == other.startTime &&
      endTime == other.endTime &&
      sent == other.sent &&
      read == other.read &&
      senderIds == other.senderIds &&
      recipientIds == other.recipientIds &&
      labels == other.labels &&
      maxCount == other.maxCount
  }

  @Suppress("GenericHashCodeCompareToCall")
  override fun hashCode(): Int {
    // Hashes exactly the fields equals compares; keep the two in step.
    return Objects.hash(
      query,
      startTime,
      endTime,
      sent,
      read,
      senderIds,
      recipientIds,
      labels,
      maxCount,
    )
  }
}
