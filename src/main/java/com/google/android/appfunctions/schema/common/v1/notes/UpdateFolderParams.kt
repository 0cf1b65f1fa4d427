package com.google.android.appfunctions.schema.common.v1.notes

import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import java.util.Objects

/**
 * Parameter of function common/v1/com.google.android.appfunctions.schema.common.v1.notes.UpdateFolder. Specifies the fields for updating an existing
 * folder.
 */
public class UpdateFolderParams(
    public val namespace: String = "",
    public val id: String = "",
    /** Unique identifier of the folder to be updated. */
    public val folderId: String,
    /** Describes how the folder's name is to be changed. */
    public val name: SetStringField? = null,
) {
    /**
     * Equality uses only folderId and name; namespace and id are ignored, so params differing only
     * there compare equal.
     */
    public override fun equals(other: Any?): Boolean {
        if (other is UpdateFolderParams) {
            return this.folderId == other.folderId && this.name == other.name
        }
        return false
    }

    /**
     * Hashes the same two fields equals compares, so equal params always hash alike.
     */
    public override fun hashCode(): Int {
        return Objects.hash(this.folderId, this.name)
    }
}
