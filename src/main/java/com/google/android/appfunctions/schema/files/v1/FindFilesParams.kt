package com.google.android.appfunctions.schema.files.v1

import androidx.appfunctions.AppFunctionSerializable

/** Parameters for finding files matching certain criteria on the device. */
@AppFunctionSerializable(isDescribedByKDoc = true)
data class FindFilesParams(
    /** The free text search query. */
    val query: String?,
    /** The file type to filter by. */
    val fileType: String?,
    /** The result count to be returned. */
    val maxCount: Int,
) {
    /**
     * Kept empty so extension members can target FindFilesParams.Companion and be called on the
     * type.
     */
    companion object
}
