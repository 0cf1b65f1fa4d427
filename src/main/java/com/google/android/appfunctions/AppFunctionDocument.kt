package com.google.android.appfunctions

/**
   * Constructs an [AppFunctionDocument] using the [AppFunctionDocument.Builder] DSL.
   */
fun appFunctionDocument(block: AppFunctionDocument.Builder.() -> Unit): AppFunctionDocument {
  return AppFunctionDocument.Builder().apply(block).build()
}

/**
 * Suspending variant of [appFunctionDocument] whose builder block may suspend.
 */
suspend fun suspendAppFunctionDocument(
    block: suspend AppFunctionDocument.Builder.() -> Unit
): AppFunctionDocument {
  // Inline apply lets the suspending block run with the builder as receiver before build() is
  // called.
  return AppFunctionDocument.Builder().apply { block() }.build()
}
