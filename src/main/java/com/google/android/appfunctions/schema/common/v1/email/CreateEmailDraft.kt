/*
 * Declares a suspending operation that takes a call context and draft parameters and returns an
 * Email.
 */
package com.google.android.appfunctions.schema.common.v1.email

import com.google.android.appfunctions.AppFunctionContext

public interface CreateEmailDraft {
  /** Creates a new email draft. */
  public suspend fun createEmailDraft(
    appFunctionContext: AppFunctionContext,
    createEmailDraftParams: CreateEmailDraftParams,
  ): Email
}
