package com.google.android.appfunctions.schema.fitness.v1

import androidx.appfunctions.AppFunctionSerializable

/** Parameters for starting an exercise. */
@AppFunctionSerializable(isDescribedByKDoc = true)
data class StartExerciseParams(
    /**
     * The type of exercise to start. Recognized exercise types are: Walking, Running, Cycling, Yoga
     * and Stretching.
     */
    val exerciseType: String?,
    /** The target goal for the exercise. */
    val exerciseGoal: ExerciseGoal?,
) {
    /**
     * Empty, but lets extension members be declared on StartExerciseParams.Companion and called
     * through the class name.
     */
    companion object
}
