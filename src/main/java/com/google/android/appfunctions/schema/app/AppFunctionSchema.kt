/*
 * Tags functions with a schema category, name and version, kept in class files but not visible to
 * runtime reflection.
 */
package com.google.android.appfunctions.schema.app

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
public annotation class AppFunctionSchema(val category: String, val name: String, val version: Int)
