package com.google.android.appfunctions

/**
 * Defines the type of data for a parameter or return value of a
 * [com.google.android.appfunctions.AppFunction].
 */
@Retention(AnnotationRetention.SOURCE)
annotation class AppFunctionDataType {
  companion object {
    const val UNIT = 0
    const val BOOLEAN = 1
    const val BYTES = 2
    const val DOCUMENT = 3
    const val DOUBLE = 4
    const val FLOAT = 5
    const val LONG = 6
    const val INT = 7
    const val STRING = 8
    const val PENDING_INTENT = 9
    const val REMOTE_VIEWS = 10
    const val BITMAP = 11
  }
}
