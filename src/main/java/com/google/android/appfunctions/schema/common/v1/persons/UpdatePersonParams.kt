/*
 * Bundles the inputs for updating the person named by personId, which is the only required
 * property. Each other update property is an optional SetField wrapper that defaults to null.
 * equals and hashCode cover the same eight properties, so equal params always hash alike.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetUriNullableField
import java.util.Objects

/**
 * A property left null differs from one set to a wrapper whose value is null, because a null
 * property never equals a non-null wrapper. The two params then compare unequal.
 */
class UpdatePersonParams(
  val namespace: String = "",
  val id: String = "",
  val personId: String,
  val displayName: SetStringField? = null,
  val givenName: SetStringNullableField? = null,
  val middleName: SetStringNullableField? = null,
  val familyName: SetStringNullableField? = null,
  val externalUri: SetUriNullableField? = null,
  val phoneNumbers: SetPersonPhoneNumberListField? = null,
  val emailAddresses: SetPersonEmailAddressListField? = null,
) {
  // Equality ignores namespace and id.
  override fun equals(other: Any?): Boolean =
    other is UpdatePersonParams &&
      personId == other.personId &&
      displayName == other.displayName &&
      givenName == other.givenName &&
      middleName == other.middleName &&
      familyName == other.familyName &&
      externalUri == other.externalUri &&
      phoneNumbers == other.phoneNumbers &&
      emailAddresses == other.emailAddresses

  override fun hashCode(): Int =
    Objects.hash(
      personId,
      displayName,
      givenName,
      middleName,
      familyName,
      externalUri,
      phoneNumbers,
      emailAddresses,
    )
}
