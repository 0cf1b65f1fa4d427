package com.google.android.appfunctions.schema.fitness.v1

import androidx.appfunctions.AppFunctionSerializable

/** Specifies a target or goal for an exercise. */
@AppFunctionSerializable(isDescribedByKDoc = true)
data class ExerciseGoal(
    /** The target duration in milliseconds. */
    val durationMillis: Long?,
    /** The target distance in meters. */
    val distanceMeters: Long?,
    /** The target number of calories. */
    val calories: Long?,
)
