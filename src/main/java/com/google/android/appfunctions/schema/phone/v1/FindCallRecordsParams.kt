package com.google.android.appfunctions.schema.phone.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime
import java.util.Objects

/**
 * @property query A natural language query for the records.
 * @property contactId The ID of the contact to find records for. Only present when the records are
 *   being filtered by a specific contact.
 * @property startTime The time to start searching for call records.
 * @property endTime The time to stop searching for call records. If equal to startTime and they
 *   represent a date, all records for that date should be returned.
 * @property callType The types of call records to search.
 * @property maxCount The maximum number of call records to return. If unspecified, a reasonable number
 *   of results will be returned.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class FindCallRecordsParams(
  val query: String?,
  val contactId: String?,
  val startTime: DateTime?,
  val endTime: DateTime?,
  val callType: String?,
  val maxCount: Int,
) {
  /**
   * maxCount is a plain Int and is always compared; every other field may be null and then matches
   * only null.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is FindCallRecordsParams) return false
    return query == other.query &&
      contactId == other.contactId &&
      startTime == other.startTime &&
      endTime == other.endTime &&
      callType == other.callType &&
      maxCount == other.maxCount
  }

  /**
   * Objects.hash boxes maxCount; the field set must stay identical to equals so equal params hash
   * alike.
   */
  override fun hashCode(): Int =
    Objects.hash(query, contactId, startTime, endTime, callType, maxCount)
}
