package com.google.android.appfunctions.internal

/** The implementations of [T] that the app registers; found by [utils.KClassUtil.findImpl]. */
internal interface ClassRegistry<T> {
    val registered: List<T>
}
