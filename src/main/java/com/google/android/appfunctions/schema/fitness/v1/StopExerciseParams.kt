/*
 * Request object with no fields, so all its instances are equal.
 */
package com.google.android.appfunctions.schema.fitness.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Parameters for exiting previously started exercise sessions. */
@AppFunctionSerializable(isDescribedByKDoc = true)
class StopExerciseParams {
    override fun equals(other: Any?): Boolean = other is StopExerciseParams

    /**
     * Objects.hash() with no arguments is constant, so every instance hashes the same, as equals
     * requires.
     */
    override fun hashCode(): Int = Objects.hash()
}
