package com.google.android.appfunctions.schema.files.v1

import androidx.appfunctions.AppFunctionSerializable
import com.google.android.appfunctions.schema.types.v1.DateTime

/** Represents a general data file in the system. */
@AppFunctionSerializable(isDescribedByKDoc = true)
data class File(
    /** Uniquely identifies a file. */
    val id: String?,
    /** The name of the file. */
    val name: String?,
    /** The date the file was created. */
    val dateCreated: DateTime?,
) {
    /**
     * The empty companion object lets extension functions be declared on File.Companion and called
     * as File.name().
     */
    companion object
}
