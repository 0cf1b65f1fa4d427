/*
 * Holds no fields, so any two instances are interchangeable.
 */
package com.google.android.appfunctions.schema.fitness.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Parameters for resuming a paused exercise. */
@AppFunctionSerializable(isDescribedByKDoc = true)
class ResumeExerciseParams {
    /**
     * Only the type is compared, since there is no state to compare.
     */
    override fun equals(other: Any?): Boolean = other is ResumeExerciseParams

    override fun hashCode(): Int = Objects.hash()
}
