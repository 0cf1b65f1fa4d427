package com.google.android.appfunctions.schema.fitness.v1

import androidx.appfunctions.AppFunctionSerializable

/** Parameters for opening the Fitness app to a screen with the requested metric. */
@AppFunctionSerializable(isDescribedByKDoc = true)
data class ShowFitnessMetricParams(
    /**
     * The fitness metric (steps, heart_rate, calories, distance, etc.). If not specified, the
     * Fitness app home screen is shown.
     */
    val metricType: String?
) {
    /**
     * The empty companion object gives extension functions a ShowFitnessMetricParams.Companion
     * receiver to attach to.
     */
    companion object
}
