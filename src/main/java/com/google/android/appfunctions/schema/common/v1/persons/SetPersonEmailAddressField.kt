/*
 * Wraps a single PersonEmailAddress as a SetField value, the type that PersonEmailAddress.setField
 * returns.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

/**
 * SetPersonEmailAddressField represents a setting value for setting a field with the provided value.
 */
public class SetPersonEmailAddressField(
    public val namespace: String = "",
    public val id: String = "",
    public override val `value`: PersonEmailAddress,
) : SetField<PersonEmailAddress> {
    /**
     * Only the wrapped value is compared, so namespace and id play no part, and the value's own
     * equals also skips its id.
     */
    public override fun equals(other: Any?): Boolean {
        if (other is SetPersonEmailAddressField) {
            return this.`value` == other.`value`
        }
        return false
    }

    public override fun hashCode(): Int {
        return Objects.hash(this.`value`)
    }
}
