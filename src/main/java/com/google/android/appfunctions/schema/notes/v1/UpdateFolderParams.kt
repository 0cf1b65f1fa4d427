package com.google.android.appfunctions.schema.notes.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.SetField
import java.util.Objects

/**
 * Represents an active request to update a folder in a notetaking app.
 *
 * @property folderId ID of the folder to be updated.
 * @property name New name for the folder, if specified. If this is not specified, the name will not
 *   be updated.
 */
@AppFunctionSerializable(isDescribedByKDoc = true)
class UpdateFolderParams(
    val folderId: String,
    val name: SetField<String>? = null,
) {
    /**
     * A null name means leave it alone and a SetField means write it, so equality compares the
     * wrapper and treats these as different requests.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is UpdateFolderParams) return false
        return folderId == other.folderId && name == other.name
    }

    override fun hashCode(): Int {
        return Objects.hash(folderId, name)
    }
}
