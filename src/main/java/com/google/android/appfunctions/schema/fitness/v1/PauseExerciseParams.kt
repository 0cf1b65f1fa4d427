/*
 * Empty payload with no fields, so all instances compare equal.
 */
package com.google.android.appfunctions.schema.fitness.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Parameters for pausing an active exercise session. */
@AppFunctionSerializable(isDescribedByKDoc = true)
class PauseExerciseParams {
    override fun equals(other: Any?): Boolean = other is PauseExerciseParams

    /**
     * An empty argument list hashes to one constant, which keeps hashing consistent with equals.
     */
    override fun hashCode(): Int = Objects.hash()
}
