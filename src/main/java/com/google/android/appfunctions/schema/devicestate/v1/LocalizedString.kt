package com.google.android.appfunctions.schema.devicestate.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/**
 * Represents a string in both English and a localized form.
 *
 * @property english The English version of the string.
 * @property localized The localized version of the string, based on the device's current language
 *   setting.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class LocalizedString(val english: String?, val localized: String?) {
  /**
   * Both forms must match, so the same English text with a different localized translation is not
   * equal.
   */
  override fun equals(other: Any?): Boolean =
    other is LocalizedString && english == other.english && localized == other.localized

  override fun hashCode(): Int = Objects.hash(english, localized)
}
