package com.google.android.appfunctions.schema.fitness.v1

import androidx.appfunctions.AppFunctionSerializable
import java.util.Objects

/** Parameters for opening the Fitness app to the screen for the current exercise, if active. */
@AppFunctionSerializable(isDescribedByKDoc = true)
class ShowExerciseParams {
    /**
     * No fields to compare, so equality only checks the type.
     */
    override fun equals(other: Any?): Boolean = other is ShowExerciseParams

    /**
     * Every instance hashes to 1, as equals requires.
     */
    override fun hashCode(): Int = Objects.hash()
}
