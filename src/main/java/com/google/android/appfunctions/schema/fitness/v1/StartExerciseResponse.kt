/*
 * Response object with no fields, so its instances are interchangeable.
 */
package com.google.android.appfunctions.schema.fitness.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Response from starting an exercise. */
@AppFunctionSerializable(isDescribedByKDoc = true)
class StartExerciseResponse {
    /**
     * Any instance of this type equals any other, because there are no properties.
     */
    override fun equals(other: Any?): Boolean = other is StartExerciseResponse

    override fun hashCode(): Int = Objects.hash()
}
