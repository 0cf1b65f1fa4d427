package com.miui.notes.safeguard

/**
 * Marks a method as a destructive operation. Retained at runtime.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Destructive
